package com.veltazo.main.me;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsOwnNameAndEditDialogStoresIt() {
        MainActivity main = MeTestSupport.startSignedIn("ann@example.com", "Kitchen~");
        MeFragment me = MeTestSupport.openMeTab(main);
        TextView name = me.getView().findViewById(R.id.device_name_tv);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Kitchen"));

        me.getView().findViewById(R.id.edit_name_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("Hall");
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hall", Preference.getDefaultValue());
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
