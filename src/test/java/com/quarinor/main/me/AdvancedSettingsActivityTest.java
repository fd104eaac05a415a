package com.quarinor.main.me;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinor.activity.EntryActivity;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.MainActivity;
import com.veltazo.main.me.MeFragment;
import com.veltazo.main.me.MeTestSupport;
import com.veltazo.ui.CustomPwdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    private static AdvancedSettingsActivity openFromMeTab() {
        MainActivity main = MeTestSupport.startSignedIn("ann@example.com", "Kitchen~");
        MeFragment me = MeTestSupport.openMeTab(main);
        MeTestSupport.clearStarted();
        MeTestSupport.click(me.getView().findViewById(R.id.advanced_list_item));
        Intent intent = MeTestSupport.nextStarted();
        return Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup().get();
    }

    private static CompoundButton rowSwitch(android.app.Activity a, int rowId) {
        return a.findViewById(rowId).findViewById(R.id.checkBox);
    }

    /** Tapping the mute row stores the setting; a new settings screen reads it back. */
    @Test
    public void rowChangeIsStoredAndReadBack() {
        AdvancedSettingsActivity settings = openFromMeTab();
        assertFalse(Preference.isMuteNotif());
        MeTestSupport.click(settings.findViewById(R.id.mute_alert_cb).findViewById(R.id.checkedBoxRow));
        assertTrue(Preference.isMuteNotif());
        MeTestSupport.click(settings.findViewById(R.id.alert_cb).findViewById(R.id.checkedBoxRow));
        assertTrue(Preference.isAlarmMode());
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.device_info).getVisibility());
        // the change-icon row swaps the launcher entry for its alias
        MeTestSupport.click(settings.findViewById(R.id.change_icon_cb).findViewById(R.id.checkedBoxRow));
        PackageManager pm = settings.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(settings, "com.quarinor.activity.EntryActivityAlias")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(settings, EntryActivity.class)));

        AdvancedSettingsActivity again = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        assertTrue(rowSwitch(again, R.id.change_icon_cb).isChecked());
        assertTrue(rowSwitch(again, R.id.mute_alert_cb).isChecked());
        assertTrue(rowSwitch(again, R.id.alert_cb).isChecked());
        assertFalse(rowSwitch(again, R.id.audio_only_cb).isChecked());
    }

    /** The PIN is stored only when both entries match, and then notifications are muted; cancel unchecks the row. */
    @Test
    public void pinProtectionNeedsMatchingEntries() {
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        MeTestSupport.click(settings.findViewById(R.id.pwd_protect_cb).findViewById(R.id.checkedBoxRow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomPwdView pwd = dialog.findViewById(R.id.password);
        CustomPwdView confirm = dialog.findViewById(R.id.password_confirm);
        pwd.setText("1234");
        confirm.setText("4321");
        MeTestSupport.click(dialog.findViewById(R.id.custom_dialog_negative));
        assertEquals(settings.getString(R.string.pin_code_not_match),
                ((TextView) dialog.findViewById(R.id.err_hint)).getText().toString());
        assertFalse(Preference.isPinProtected());

        confirm.setText("1234");
        MeTestSupport.click(dialog.findViewById(R.id.custom_dialog_negative));
        assertTrue(Preference.isPinProtected());
        assertTrue(Preference.isMuteNotif());
        assertTrue(rowSwitch(settings, R.id.mute_alert_cb).isChecked());

        MeTestSupport.click(settings.findViewById(R.id.pwd_protect_cb).findViewById(R.id.checkedBoxRow));
        assertFalse(Preference.isPinProtected());
        MeTestSupport.click(settings.findViewById(R.id.pwd_protect_cb).findViewById(R.id.checkedBoxRow));
        MeTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertFalse(rowSwitch(settings, R.id.pwd_protect_cb).isChecked());
        assertFalse(Preference.isPinProtected());
    }

    /** A new language is stored and restarts the main screen; choosing the stored one again does nothing. */
    @Test
    public void languageChoiceStoredAndRestartsMain() {
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        MeTestSupport.clearStarted();
        for (int round = 0; round < 2; round++) {
            MeTestSupport.click(settings.findViewById(R.id.language_layout));
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioGroup group = dialog.findViewById(R.id.options_group);
            for (int i = 0; i < group.getChildCount(); i++) {
                if ("Deutsch".contentEquals(((RadioButton) group.getChildAt(i)).getText())) {
                    ((RadioButton) group.getChildAt(i)).setChecked(true);
                }
            }
            MeTestSupport.click(dialog.findViewById(R.id.custom_dialog_positive));
            Intent restart = MeTestSupport.nextStarted();
            if (round == 0) {
                assertEquals("de", Preference.getLanguage().key);
                assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
                assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            } else {
                assertNull(restart);
            }
        }
    }
}
