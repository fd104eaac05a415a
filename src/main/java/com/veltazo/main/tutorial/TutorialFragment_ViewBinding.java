/*
 * Connects TutorialFragment's three click handlers to its layout. The constructor finds the lock,
 * connectivity and tip_buzz views in the source view. It gives each one a
 * DebouncingOnClickListener that calls the matching fragment method. The views are kept in fields
 * so unbind can detach their listeners later.
 */
package com.veltazo.main.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;

public class TutorialFragment_ViewBinding implements Unbinder {
    private TutorialFragment target;

    private View lockView;
    private View connectivityView;
    private View tipBuzzView;

    public TutorialFragment_ViewBinding(final TutorialFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // handler in that error.
        view = Utils.findRequiredView(source, R.id.lock, "method 'lockClick'");
        lockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lockClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.connectivity, "method 'connectivityClick'");
        connectivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connectivityClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tip_buzz, "method 'tipBuzzClick'");
        tipBuzzView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tipBuzzClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled on the first call, so a second unbind throws. Removing the listeners
        // drops the anonymous classes that capture the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        lockView.setOnClickListener(null);
        lockView = null;
        connectivityView.setOnClickListener(null);
        connectivityView = null;
        tipBuzzView.setOnClickListener(null);
        tipBuzzView = null;
    }
}
