/*
 * Animates a row's action panel horizontally between translationX 0 and a fixed offset, and sends
 * map, video and remote taps to the matching screens for its device. An expanded flag tracks which
 * end the panel is at. The show motion and resetPosition set the flag true and make the map button
 * visible, while the hide motion and snapCollapsed set it false and make the map invisible. In OTT
 * mode each of these changes also updates the buttons' focus. setDevice must come before
 * updateState and before a tap on an online device's button, since both read device fields.
 */
package com.quarinor.main.devices;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.AppSettings;
import com.quarinor.base.ResourceUtils;

import analytics.Analytics;

import core.FeatureFlags;

import product.ProductManager;

import utils.AnimatorUtils;
import utils.BrowserUtils;
import utils.ViewUtils;

public class DeviceSlider extends FrameLayout {

    /**
     * Computed once when the class loads, from the large-screen flag at that moment.
     */
    private static int SLIDER_OFFSET =
            ResourceUtils.getDimen(FeatureFlags.isLargeScreen() ? R.dimen.slider_offset_lg : R.dimen.slider_offset);

    @BindView(R.id.map_iv)
    ImageView mapIv;

    @BindView(R.id.video_iv)
    ImageView videoIv;

    @BindView(R.id.remote_iv)
    ImageView remoteIv;

    @BindView(R.id.container)
    View _container;

    private boolean online;
    private boolean hasRemoteAccess;
    private boolean hasVideo;
    private boolean mapEnabled = true;

    private Device device;

    private int layoutId = R.layout.view_device_slider;
    /**
     * Starts true, matching the panel's default translationX of 0 until something moves it.
     */
    private boolean expanded = true;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private Handler handler = new Handler();

    public DeviceSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        ButterKnife.bind(this);
        initAnimators();
    }

    private AnimatorUtils.AnimatorEndListener animatorListener = new AnimatorUtils.AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
        }
    };

    /**
     * The show motion runs from the offset back to 0 and the hide motion from 0 to the offset,
     * each over 250 ms on the panel's translationX.
     */
    private void initAnimators() {
        showAnimator = AnimatorUtils.createAnimator(_container, "translationX",
                SLIDER_OFFSET, 0, 0.5f, 0.25f);
        showAnimator.setDuration(250);

        hideAnimator = AnimatorUtils.createAnimator(_container, "translationX",
                0, SLIDER_OFFSET, 0.5f, 0.25f);
        hideAnimator.setDuration(250);
        hideAnimator.addListener(animatorListener);
    }

    public void collapse() {
        collapseAnimated(false);
    }

    /**
     * Without force it does nothing when the panel is already expanded; otherwise it starts the
     * show motion. The flag is set right away, not when the animation ends, so getExpanded reports
     * the target state during the motion.
     */
    public void collapseAnimated(boolean force) {
        if (!force && expanded) {
            return;
        }

        showAnimator.start();
        markExpanded();
    }

    void markExpanded() {
        expanded = true;

        mapIv.setVisibility(View.VISIBLE);

        if (FeatureFlags.isOtt()) {
            updateFocusable();
        }
    }

	public void resetPosition() {
		_container.setTranslationX(0);

		markExpanded();
    }

    /**
     * For an online device it sets the panel background and picks the video icon from hasVideo.
     * For an offline device it hides the panel, snapping it in OTT mode and otherwise animating it
     * out if it is showing. The map icon follows mapEnabled in both cases.
     */
    public void updateState(boolean isOnlie, boolean hasRemote, boolean vedio, boolean map) {
        online = isOnlie;
        hasRemoteAccess = hasRemote;
        hasVideo = vedio;
        mapEnabled = map;

        ViewUtils.setVisible(videoIv, true);

        if (online) {
            _container.setBackgroundResource(R.drawable.bg_slider);

            if (hasVideo) {
                videoIv.setImageResource(R.drawable.ic_video_ing);
            }
            else {
                videoIv.setImageResource(R.drawable.ic_monitor);
            }
        }
        else {
            if (FeatureFlags.isOtt()) {
                snapCollapsed();
            }
            else {
                expand();
            }
        }


        AppSettings.getInstance().getDeviceStatus(device.jid);
        mapIv.setImageResource(mapEnabled ?
                R.drawable.ic_map_btn : R.drawable.ic_map_disable_btn);
    }

    /**
     * Mirrors collapseAnimated without force: it returns when the panel is already collapsed,
     * otherwise it starts the hide motion and clears the flag at once.
     */
    public void expand() {
        if (!expanded) {
            return;
        }

        hideAnimator.start();
        markCollapsed();
    }

    public boolean getExpanded() {
        return expanded;
    }

    void markCollapsed() {
        expanded = false;

        mapIv.setVisibility(View.INVISIBLE);

        if (FeatureFlags.isOtt()) {
            updateFocusable();
        }
    }

    /**
     * Jumps straight to the offset with no animation.
     */
    public void snapCollapsed() {
        _container.setTranslationX(SLIDER_OFFSET);
        markCollapsed();
    }

    /**
     * Buttons are focusable only while the panel is shown. This is called only in OTT mode.
     */
    void updateFocusable() {
        videoIv.setFocusable(expanded);
        mapIv.setFocusable(expanded);
        remoteIv.setFocusable(expanded);
    }

    /**
     * Offline devices never reach the per-button actions: when the remote-access flag is set the
     * upgrade screen opens, otherwise a browser page opens. The context is cast to Activity, so
     * the slider must live in an Activity's view tree.
     */
    @OnClick({R.id.map_iv, R.id.video_iv, R.id.remote_iv, })
    public void onClick(View v) {
        Context ctx = getContext();

        if (!online) {
            if (hasRemoteAccess) {
                ProductManager.getInstance().showUpgrade((Activity)getContext());
            }
            else {
                BrowserUtils.openPage(getContext(), 0);
            }

            return;
        }

        switch (v.getId()) {
            case R.id.map_iv:
                Analytics.logEvent("BT_MAP", device.isOnline());
                // With the map disabled the tap is still logged, and a toast shows instead of the
                // map.
                if (mapEnabled) {
                    BrowserUtils.openMap((Activity) ctx, device);
                } else {
                    ResourceUtils.showToast(R.string.feature_not_support_pc);
                }
                break;

            case R.id.video_iv:
                Analytics.logEvent("BT_CALL2", device.isOnline());
                BrowserUtils.openVideo((Activity) ctx, device);
                break;

            case R.id.remote_iv:
                Analytics.logEvent("BT_SETTING", device.isOnline());
                BrowserUtils.openSettings((Activity) ctx, device);
                break;

            default:
                break;
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
