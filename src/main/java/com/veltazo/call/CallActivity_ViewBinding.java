/*
 * Adds a debounced click listener on the image_pip view that calls CallActivity.OnImagePIPClick.
 * unbind removes that listener, then delegates to the base unbind, which clears the shared fields.
 */
package com.veltazo.call;

import com.veltazo.R;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CallActivity_ViewBinding extends BaseVideoActivity_ViewBinding {
    private CallActivity target2;

    private View pipView;

    public CallActivity_ViewBinding(CallActivity target, View source) {
        super(target, source);

        this.target2 = target;

        View view = Utils.findRequiredView(source, R.id.image_pip, "method 'OnImagePIPClick'");
        pipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImagePIPClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target2 is checked and nulled first, so a second unbind throws before pipView is
        // touched.
        if (target2 == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        pipView.setOnClickListener(null);
        pipView = null;

        super.unbind();
    }

}
