/*
 * Finds the required view with id alarm in the source view and attaches a
 * DebouncingOnClickListener. The listener forwards each accepted click, with the clicked view, to
 * the target's onAlarmClick.
 */
package com.veltazo.main.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;

public class HeaderAlarmView_ViewBinding implements Unbinder {
    private View alarmView;

    public HeaderAlarmView_ViewBinding(final HeaderAlarmView target, View source) {
        // Throws when the source holds no view with this id.
        alarmView = Utils.findRequiredView(source, R.id.alarm, "method 'onAlarmClick'");
                alarmView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onAlarmClick(p0);
                    }
                });
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
