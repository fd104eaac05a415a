/*
 * Abstract scroll view declaring a RadioGroup field bound by annotation to the view with id
 * bandwidth_group.
 */
package com.veltazo.main.view;

import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;

import com.veltazo.R;

public abstract class MinBandwidthOptionsView extends ScrollView {

	@BindView(R.id.bandwidth_group)
	RadioGroup _group;

	protected MinBandwidthOptionsView() {
		super(null);
	}
}
