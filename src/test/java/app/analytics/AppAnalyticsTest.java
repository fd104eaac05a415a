package app.analytics;

import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltazo.base.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import status.AdsStatus;

import static org.junit.Assert.*;

/** Analytics events reach the Firebase Analytics stand-in; remote config answers with its defaults. */
@RunWith(RobolectricTestRunner.class)
public class AppAnalyticsTest {
    @Test
    public void appEventsReachFirebaseWithTheirParameters() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(null);
        firebase.clearLoggedEvents();
        Preference.setLastEmail("me@mail.example");
        Preference.setLastNickname("Annav");

        AppAnalytics.do_logLogin();
        AppAnalytics.logEventWithCode("QR_LOGIN_RESULT", 2);
        AppAnalytics.logError("ERR_PROBE");
        AppAnalytics.logEvent("APP_PROBE");

        Map<String, Bundle> events = new HashMap<>();
        for (FirebaseAnalytics.LoggedEvent e : firebase.getLoggedEvents())
            events.put(e.name, e.params);
        assertEquals(4, events.size());
        Bundle login = events.get("LOGIN");
        assertEquals("Annav", login.getString("nick"));
        // the account goes out coded (under "user" + its first two characters), never as the plain address
        assertEquals(2, login.size());
        for (String key : login.keySet())
            assertNotEquals("me@mail.example", login.getString(key));
        assertEquals("2", events.get("QR_LOGIN_RESULT").getString("code"));
        assertTrue(events.containsKey("ERR_PROBE"));
        assertEquals("false", events.get("APP_PROBE").getString("isSelf"));
        assertEquals("0", events.get("APP_PROBE").getString("device"));
    }

    @Test
    public void remoteConfigAnswersWithDefaults() {
        assertTrue(AdsStatus.isEnabled());
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals(7, config.getLong("freeTrialDays"));
        assertEquals(5, config.getLong("ads_cooldown"));
        assertFalse(config.getBoolean("exit_banner"));
        assertEquals(0, config.getLong("no_such_key"));
    }
}
