/*
 * Wires the image field, the subtitle field and the close button of ShowQRCodeActivity to views
 * found in a source view, and clears them again on unbind. The base binding handles the
 * superclass's own views through the super calls.
 */
package com.quarinor.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class ShowQRCodeActivity_ViewBinding extends VFragmentActivity_ViewBinding {

    private ShowQRCodeActivity target;
    private View closeView;

    /**
     * Each lookup is required, so a layout missing any of the three ids fails here rather than
     * later. The debounced listener forwards taps to close().
     */
    public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target, View source) {
        super(target, source);
        this.target = target;
        target._qrcodeIv = Utils.findRequiredViewAsType(source, R.id.qrcode_view, "field '_qrcodeIv'", ImageView.class);
        target._qrcodeSubTitle = Utils.findRequiredViewAsType(source, R.id.qrcode_sub_title, "field '_qrcodeSubTitle'", TextView.class);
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
        ShowQRCodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        this.target = null;
        target._qrcodeIv = null;
        target._qrcodeSubTitle = null;
        closeView.setOnClickListener(null);
        closeView = null;
        super.unbind();
    }
}
