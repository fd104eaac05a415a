package com.veltazo.main.tutorial;

import android.app.Dialog;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.MainActivity;
import com.veltazo.ui.CustomPwdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.viewer.helper.Navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    @Test
    public void firstRunAsksForAPinTwiceAndItLocksTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                Navigator.mainIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The compact mode's first page, in the main screen that hosts it.
        TutorialFragment tutorial = new TutorialFragment();
        activity.getSupportFragmentManager().beginTransaction().add(tutorial, "tutorial").commitNow();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.custom_dialog_negative);
        CustomPwdView pwd1 = dialog.findViewById(R.id.pwd1);
        CustomPwdView pwd2 = dialog.findViewById(R.id.pwd2);
        assertFalse(ok.isEnabled());
        pwd1.setText("1234");
        assertFalse(ok.isEnabled());
        pwd2.setText("4321");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(activity.getString(R.string.pwds_not_match), ((TextView) dialog.findViewById(R.id.error)).getText().toString());
        assertFalse(Preference.isPasswordSet());
        assertTrue(dialog.isShowing());

        pwd2.setText("");
        assertFalse(ok.isEnabled());
        pwd2.setText("1234");
        ok.performClick();
        assertEquals("1234", Preference.getPasswordProtection());
        assertFalse(dialog.isShowing());

        // The lock button asks for the PIN just saved.
        tutorial.getView().findViewById(R.id.lock).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, pin);
        assertTrue(pin.isShowing());
        ((CustomPwdView) pin.findViewById(R.id.pwd_view)).setText("1234");
        assertFalse(pin.isShowing());
    }
}
