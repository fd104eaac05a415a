package app.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import app.viewer.helper.Navigator;

import com.veltazo.base.Preference;
import com.veltazo.main.devices.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.veltazo.call.CallTestSupport.idle;
import static org.junit.Assert.*;

/** The "buzz": this phone rings at full volume for 8 s, then its volume comes back. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneAlarmTest {

    @Test
    public void buzzOnOwnDeviceRingsEightSecondsAtFullVolume() {
        Context app = RuntimeEnvironment.getApplication();
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/raw/ring");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Preference.setLastNickname("myphone");
        Device own = new Device();
        own.userId = "myphone";

        // the buzz button of the device settings, for this phone itself
        Navigator.handleBuzz(own);
        assertTrue(RingtoneAlarm.getPlayer().isPlaying() && RingtoneAlarm.getPlayer().isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(7000);
        assertTrue("loops past the sound's own length", RingtoneAlarm.getPlayer().isPlaying());
        idle(1000);
        assertFalse(RingtoneAlarm.getPlayer().isPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a buzz while ringing starts the 8 s again; it can be stopped by hand, and the volume comes back
        RingtoneAlarm.startAlarm();
        idle(5000);
        RingtoneAlarm.startAlarm();
        idle(5000);
        assertTrue(RingtoneAlarm.getPlayer().isPlaying());
        RingtoneAlarm.stopRinging();
        assertFalse(RingtoneAlarm.getPlayer().isPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
