/*
 * Abstract frame layout whose empty onAlarmClick handler is bound by annotation to clicks on the
 * alarm view.
 */
package com.veltazo.main.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.OnClick;

import com.veltazo.R;

public abstract class HeaderAlarmView extends FrameLayout {

	protected HeaderAlarmView() {
		super(null);
	}

	@OnClick(R.id.alarm)
	void onAlarmClick(View v) {
	}
}
