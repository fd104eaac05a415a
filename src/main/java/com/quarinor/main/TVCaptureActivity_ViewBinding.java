/*
 * Binds the scanner view field of TVCaptureActivity and attaches a debounced click listener to the
 * close button that calls close(). unbind reverses both.
 */
package com.quarinor.main;

import android.view.View;

import app.cybrook.viewer.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.base.VFragmentActivity_ViewBinding;
import com.mylhyl.zxing.scanner.ScannerView;

public class TVCaptureActivity_ViewBinding extends VFragmentActivity_ViewBinding {

    private TVCaptureActivity target;
    private View closeView;

    public TVCaptureActivity_ViewBinding(TVCaptureActivity target, View source) {
        super(target, source);
        this.target = target;
        // Required lookups throw right away if the layout lacks scanner_view or bt_close.
        target._scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field '_scannerView'", ScannerView.class);
        closeView = Utils.findRequiredView(source, R.id.bt_close, "method 'close'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        TVCaptureActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a repeated unbind hit the IllegalStateException
        // above. The listener is detached so the button no longer calls into the activity.
        this.target = null;
        target._scannerView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        super.unbind();
    }
}
