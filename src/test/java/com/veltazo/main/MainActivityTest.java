package com.veltazo.main;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.veltazo.R;
import com.veltazo.base.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.viewer.helper.Navigator;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() {
        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
    }

    @Test
    public void stepsThroughPagesThenNewIntent() {
        Intent intent = Navigator.mainIntent(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout strip = activity.findViewById(R.id.tab_strip);
        for (int i = 0; i < 4; i++) {
            strip.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }
        controller.newIntent(Navigator.mainIntentWithTab(activity, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }
}
