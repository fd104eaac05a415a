/*
 * Hosts the lock-password screen and makes the user choose a password when none is saved yet. In
 * onCreate it sets the layout and, if Preference reports no password, builds a ConfirmDialog that
 * cannot be cancelled. The dialog holds two CustomPwdView inputs, and their listeners enable the
 * confirm button only once both are complete. Confirming runs savePassword, which stores the
 * password only when the two entries match and otherwise shows an error. Three click handlers,
 * bound by annotation, open the PIN dialog, the connectivity screen and the ringtone policy
 * settings.
 */
package com.veltazo.main.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.me.ConnectivityActivity;
import com.veltazo.ui.CustomPwdView;

import app.ringtone.ConfirmDialog;
import app.ringtone.RingtoneAlarm;

public class TutorialFragment extends BaseFragment {
    private ViewerApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_lock_password;
        // The cast assumes the application object is a ViewerApplication.
        application = (ViewerApplication) getActivity().getApplication();

        // Runs during onCreate, so the dialog is built with the activity as its context before
        // this fragment's own view exists.
        showPasswordDialogIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * The cast requires the host activity to be a VFragmentActivity.
     */
    @OnClick(R.id.lock)
    void lockClick() {
        ((VFragmentActivity) getActivity()).showPinDialog();
    }


    @OnClick(R.id.connectivity)
    void connectivityClick() {
        startActivity(new Intent(getContext(), ConnectivityActivity.class));
    }

    @OnClick(R.id.tip_buzz)
    void tipBuzzClick() {
        RingtoneAlarm.openPolicySettings(getContext());
    }

    private void showPasswordDialogIfNeeded() {
        // Returns early when a password is already stored, so the dialog only appears while none
        // is set.
        if (Preference.isPasswordSet()) return;

        showPasswordDialog();
    }

    private void showPasswordDialog() {
        final FragmentActivity activity = getActivity();
        final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.AppCompatCancelAlertDialogStyle);
        View v = View.inflate(activity, R.layout.password_dialog, null);
        final CustomPwdView pwd = v.findViewById(R.id.pwd1);
        final CustomPwdView pwd2 = v.findViewById(R.id.pwd2);
        pwd.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                // Marks the first field complete and enables confirm only if the second field is
                // complete too. Focus then moves to the second field even when confirm stays
                // disabled.
                pwd.setInputComplete(true);

                if (pwd2.getInputComplete())
                    dialog.enableNegative(); // allow confirm

                pwd2.requestFocus();
            }

            @Override
            public void onInputCleared() {
                dialog.disableNegative();// do not allow confirm
            }
        });
        pwd2.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                pwd2.setInputComplete(true);

                // Confirm is enabled only when both fields are complete. Input on the second field
                // is finished in that same case.
                if (pwd.getInputComplete()) {
                    dialog.enableNegative(); // allow confirm
                    pwd2.finishInput();
                }
            }

            @Override
            public void onInputCleared() {
                dialog.disableNegative();// do not allow confirm
            }
        });
        final TextView error = v.findViewById(R.id.error);
        dialog.setPaddedContent(v, 0);
        dialog.setTitle(R.string.choose_a_password);
        // Back presses and outside taps cannot dismiss the dialog, so it stays until a matching
        // pair is saved.
        dialog.setCancelable(false);
        // The negative button carries the OK label and acts as confirm. It starts disabled on the
        // next line, and the field listeners toggle it.
        dialog.setNegativeButtonRes(R.string.ok,
                (dialogInterface, which) -> savePassword(pwd, pwd2, error, activity, dialog, dialogInterface, which));
        dialog.disableNegative(); // do not allow confirm

        // Paired with DeviceInfo.setAdjustResize in savePassword, which runs only after a
        // successful save.
        DeviceInfo.setAdjustPanDialog(dialog);
        dialog.show();
    }

    private static void savePassword(CustomPwdView pwd, CustomPwdView pwd2, TextView error, Activity activity, ConfirmDialog dialog, DialogInterface dialogInterface, int which) {
        // String equality of the two entries. On a mismatch it writes pwds_not_match into the
        // error view and returns before saving or dismissing anything.
        if (!pwd.getText().equals(pwd2.getText())) {
            error.setText(R.string.pwds_not_match);
            return;
        }
        // Only the first field's text is stored, since both are equal at this point.
        Preference.setPasswordProtection(pwd.getText());

        DeviceInfo.setAdjustResize(activity);
        dialog.dismiss();
    }
}
