package com.veltazo.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.me.MeTestSupport;
import com.veltazo.main.view.ChangeIconView;
import com.veltazo.main.view.ContactUsView;
import com.veltazo.ui.OptimizationMethodsView;
import com.veltazo.ui.WhitelistStepView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingWidgetsTest {

    private static Activity host() {
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return a;
    }

    private static CheckedTextRow row(Activity a, String id) {
        CheckedTextRow row = new CheckedTextRow(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, id).build());
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(row);
        return row;
    }

    /**
     * CheckedTextRow: a visible switch toggles and reports; with the buy icon shown the row opens the
     * subscription screen with the plan its XML id names; unsupported shows the not-supported dialog instead.
     */
    @Test
    public void checkedTextRowClickOrder() {
        Activity a = host();
        CheckedTextRow group = row(a, "@id/groupBox");
        final boolean[] reported = {false};
        group.setSwitchChangedListener((CompoundButton b, boolean checked) -> reported[0] = checked);
        MeTestSupport.click(group.findViewById(R.id.checkedBoxRow));
        assertTrue(reported[0]);

        group.setBuyButtonVis(true);
        MeTestSupport.clearStarted();
        MeTestSupport.click(group.findViewById(R.id.checkedBoxRow));
        Intent upsell = MeTestSupport.nextStarted();
        assertEquals("com.veltazo.billing.SubscriptionActivity", upsell.getComponent().getClassName());
        assertEquals(2, upsell.getIntExtra("com.HomeSafe.EXTRA_PLAN", 0));

        CheckedTextRow cloud = row(a, "@id/cloudbackupBox");
        cloud.setBuyButtonVis(true);
        MeTestSupport.click(cloud.findViewById(R.id.planIcon));
        assertEquals(3, MeTestSupport.nextStarted().getIntExtra("com.HomeSafe.EXTRA_PLAN", 0));

        cloud.setSupported(false);
        cloud.setNotSupportedText("no camera here");
        MeTestSupport.click(cloud.findViewById(R.id.checkedBoxRow));
        assertEquals(null, MeTestSupport.nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** ContactUsView: a category opens its list; ticking rows (CheckedBoxTextRow) gives the selection code. */
    @Test
    public void contactUsSelectionCode() {
        Activity a = host();
        ContactUsView contact = new ContactUsView(a);
        a.setContentView(contact);
        assertEquals("lDl ", contact.buildSelectionCode());
        MeTestSupport.click(contact.findViewById(R.id.issue));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.issue_details).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.how_to_details).getVisibility());
        assertEquals("lAl ", contact.buildSelectionCode());
        ViewGroup rows = contact.findViewById(R.id.issue_details_container);
        MeTestSupport.click(rows.getChildAt(0).findViewById(R.id.checkedBoxRow));
        MeTestSupport.click(rows.getChildAt(2).findViewById(R.id.checkedBoxRow));
        assertEquals("lA1l lA3l ", contact.buildSelectionCode());
        MeTestSupport.click(rows.getChildAt(2).findViewById(R.id.checkedBoxRow));
        assertFalse(((CheckedBoxTextRow) rows.getChildAt(2)).isChecked());
    }

    /** Each optimisation row does what its label says; WhitelistStepView step 1 opens battery settings; ChangeIconView names the email. */
    @Test
    public void optimisationRowsAndPanels() {
        Activity a = host();
        OptimizationMethodsView view = new OptimizationMethodsView(a, null);
        a.setContentView(view);
        MeTestSupport.clearStarted();
        MeTestSupport.click(view.findViewById(R.id.drawOver));
        Intent overlay = MeTestSupport.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + a.getPackageName(), overlay.getDataString());
        MeTestSupport.click(view.findViewById(R.id.disableAutoReset));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, MeTestSupport.nextStarted());

        WhitelistStepView steps = new WhitelistStepView(a);
        a.setContentView(steps);
        MeTestSupport.click(steps.findViewById(R.id.whitelist_step1));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, MeTestSupport.nextStarted().getAction());

        Preference.setLastEmail("ann@example.com");
        ChangeIconView icon = new ChangeIconView(a);
        assertTrue(((TextView) icon.findViewById(R.id.text3)).getText().toString().contains("ann@example.com"));
    }
}
