/*
 * Binds BaseVideoActivity's layout to its fields with ButterKnife. The constructor looks up each
 * required view by id, casts it to the field's type and assigns it, and attaches debounced click
 * listeners that call OnStopCallClick and OnImageHDClick. unbind reverses this: it clears every
 * field and both listeners, then calls the parent unbind, and it may run only once per binding.
 * CallActivity_ViewBinding calls this constructor first and chains its own unbind to this one.
 */
package com.veltazo.call;

import com.veltazo.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.ads.ComboBannerView;
import com.veltazo.base.VFragmentActivity_ViewBinding;
import com.veltazo.call.view.CallLeftBar;

public class BaseVideoActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    /**
     * A null value marks the binding as already cleared; unbind checks it.
     */
    private BaseVideoActivity target;

    /**
     * Kept so unbind can remove the click listener after the target's field has been nulled.
     */
    private View stopCallView;


    /**
     * Held for the same reason as stopCallView, for the HD button.
     */
    private View imageHDView;

    public BaseVideoActivity_ViewBinding(BaseVideoActivity target, View source) {
        // The parent binds its own fields before this class binds the video views.
        super(target, source);

        this.target = target;

        // The quoted description is used only in the error raised when the id is missing from the
        // layout.
        target._bottomBarWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_bar_wrapper, "field '_bottomBarWrapper'", FrameLayout.class);
        target._loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field '_loadingContainer'");
        target._loadingPb = Utils.findRequiredView(source, R.id.loading_pb, "field '_loadingPb'");
        target._loadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field '_loadingTv'", TextView.class);
        // The view is fetched once as a plain View so that the same object can be both cast into
        // the field and given the click handler.
        View view = Utils.findRequiredView(source, R.id.stop_call_bt, "field '_stopCallBt' and method 'OnStopCallClick'");
        target._stopCallBt = Utils.castView(view, R.id.stop_call_bt, "field '_stopCallBt'", ImageButton.class);
        stopCallView = view;
        // The debouncing listener drops rapid repeat taps, so one double tap does not stop the
        // call twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the constructor parameter, not the field, so the call still reaches the
                // activity after this.target is nulled; unbind removes the listener anyway.
                target.OnStopCallClick();
            }
        });

        target._bgCallNotifyTv = Utils.findRequiredViewAsType(source, R.id.bg_call_notify_tv, "field '_bgCallNotifyTv'", TextView.class);
        target._remoteCtn = Utils.findRequiredViewAsType(source, R.id.remote_ctn, "field '_remoteCtn'", FrameLayout.class);
        target._windowVw = Utils.findRequiredViewAsType(source, R.id.window_vw, "field '_windowVw'", ViewGroup.class);
        target._leftBarWrapper = Utils.findRequiredViewAsType(source, R.id.leftbar_wrapper, "field '_leftBarWrapper'", FrameLayout.class);
        target._leftBar = Utils.findRequiredViewAsType(source, R.id.leftbar, "field '_leftBar'", CallLeftBar.class);
        target._localCtn = Utils.findRequiredViewAsType(source, R.id.local_ctn, "field '_localCtn'", FrameLayout.class);
        target._recIv = Utils.findRequiredView(source, R.id.rec_iv, "field '_recIv'");
        target._timerTv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field '_timerTv'", TextView.class);
        target._timerTv2 = Utils.findRequiredViewAsType(source, R.id.timer_tv2, "field '_timerTv2'", TextView.class);
        target._micTip = Utils.findRequiredView(source, R.id.mic_tip, "field '_micTip'");

        // The view variable is reused for the HD button.
        view = Utils.findRequiredView(source, R.id.image_hd, "field '_imageHD' and method 'OnImageHDClick'");
        target._imageHD = Utils.castView(view, R.id.image_hd, "field '_imageHD'", ImageView.class);
        imageHDView = view;

        imageHDView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnImageHDClick();
            }
        });

        target._imagePIP = Utils.findRequiredViewAsType(source, R.id.image_pip, "field '_imagePIP'", ImageView.class);
        target._comboBanner = Utils.findRequiredViewAsType(source, R.id.comboBanner, "field '_comboBanner'", ComboBannerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally so the field can be nulled first; a second unbind then
        // finds null and throws.
        BaseVideoActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._bottomBarWrapper = null;
        target._loadingContainer = null;
        target._loadingPb = null;
        target._loadingTv = null;
        target._stopCallBt = null;

        target._bgCallNotifyTv = null;
        target._remoteCtn = null;
        target._windowVw = null;
        target._leftBarWrapper = null;
        target._leftBar = null;
        target._localCtn = null;
        target._recIv = null;
        target._timerTv = null;
        target._timerTv2 = null;
        target._micTip = null;
        target._imageHD = null;
        target._imagePIP = null;
        target._comboBanner = null;

        // Removing the listeners releases the anonymous classes that hold the activity, so the
        // views stop referencing it.
        stopCallView.setOnClickListener(null);
        stopCallView = null;

        imageHDView.setOnClickListener(null);
        imageHDView = null;

        // The parent clears its own bindings last.
        super.unbind();
    }

}
