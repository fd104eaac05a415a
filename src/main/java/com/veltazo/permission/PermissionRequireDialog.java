/*
 * Shows the storage permission explanation as a full-screen dialog fragment. onCreateView inflates
 * the layout and binds three views, which onViewCreated then needs: it fills the text, shows the
 * location block only on legacy platforms and makes the continue button dismiss the dialog. On
 * dismissal the hosting activity is told, if it implements DialogInterface.OnDismissListener.
 */
package com.veltazo.permission;

import com.veltazo.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.viewer.helper.ViewUtils;

import com.veltazo.base.DeviceInfo;

public class PermissionRequireDialog extends DialogFragment {
	/****View Widget Binds****/
	@BindView(R.id.permissionRequire) TextView _permissionRequire;
	@BindView(R.id.locationContainer) ViewGroup _locationContainer;
	@BindView(R.id.continueBtn) TextView _continueBtn;
	
	/****Dialog Interfaces****/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes.
		setStyle(0, R.style.PermissionRequireDialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.dialog_permission_require, container, false);
		// Fills the @BindView fields; it must run before onViewCreated, which uses them.
		ButterKnife.bind(this, rootView);

		_continueBtn.requestFocus();
		
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

    	final FragmentActivity activity = getActivity();
    	// Lets the activity react to the dialog closing without holding a reference to this
    	// fragment.
    	if(activity instanceof DialogInterface.OnDismissListener)
    		((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();
		// getDialog is null when the fragment is not shown as a dialog; otherwise the window is
		// stretched to fill the screen.
		if (dialog != null)
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_permissionRequire.setText(getString(R.string.require_permission, getString(R.string.storage_permission)));

		ViewUtils.setVisibleOrGone(_locationContainer, DeviceInfo.isLegacyPlatform());

		_continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
