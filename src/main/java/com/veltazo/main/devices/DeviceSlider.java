/*
 * An action strip with video, remote and map buttons that slides sideways inside a device row. The
 * container moves along translationX between 0 (expanded) and slideDistance (collapsed), either
 * through spring animators or instantly. The expanded flag, map icon visibility and, on
 * dual-camera devices, button focusability change as soon as a move starts. bindState sets the
 * feature flags and icons and collapses the strip when video support is off. onClick sends presses
 * either to a billing or subscription screen or to the screen for that button.
 */
package com.veltazo.main.devices;

import billing.BillingManager;

import app.analytics.AppAnalytics;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.RosterManager;
import com.veltazo.R;

import app.viewer.helper.AnimationHelper;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

public class DeviceSlider extends FrameLayout {
	
	@BindView(R.id.coordinatorLayout)
	View _container;
	@BindView(R.id.deviceVideo_iv)
	ImageView videoIv;
	@BindView(R.id.deviceRemote_iv)
	ImageView remoteIv;
	@BindView(R.id.deviceMap_iv)
	ImageView mapIv;
	
	private int layoutRes = R.layout.expand_menu;
	/**
	 * Static, so it is computed once from the offline-mode check when the class first loads and
	 * shared by every slider.
	 */
	private static int slideDistance = BaseApplication.resDimensionPixelSize(DeviceInfo.isOfflineMode() ?
			R.dimen.slide_distance_offline : R.dimen.slide_distance);
	
	private ObjectAnimator slideInAnimator;
	private ObjectAnimator slideOutAnimator;
	
	/**
	 * Starts true, matching the container's initial translation of 0.
	 */
	private boolean expanded = true;
	private boolean hasVideo;
	private boolean hasRemoteSupport = false;
	private boolean videoMode = false;
	private boolean mapEnabled = true;
	private Device device;
	private Handler handler = new Handler();
	
	private AnimationHelper.EmptyAnimatorListener animationListener = new AnimationHelper.EmptyAnimatorListener() {

		@Override
		public void onAnimationEnd(Animator animation) {
		}
		
	};
	
	public DeviceSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		ButterKnife.bind(this);
		
		setupAnimations();
	}
	
	/**
	 * Slide-in runs from slideDistance to 0 and slide-out from 0 to slideDistance, each over 250
	 * ms with the same spring parameters.
	 */
	private void setupAnimations() {
		
		slideInAnimator = AnimationHelper.createSpringAnimator(this._container,
				"translationX", slideDistance, 0,
				0.5F, 0.25F);
		slideInAnimator.setDuration(250);
		
		slideOutAnimator = AnimationHelper.createSpringAnimator(this._container,
				"translationX", 0, slideDistance,
				0.5F, 0.25F);
		slideOutAnimator.setDuration(250);
		
		slideOutAnimator.addListener(animationListener);
	}
	
	public void expand() {
		expandAnimated(false);
	}
	
	/**
	 * Skips if already expanded unless forceAnimation is set; the flag is updated right away, not
	 * when the animation ends.
	 */
	public void expandAnimated(boolean forceAnimation) {
		
		if (!forceAnimation && expanded) {
			return;
		}
		slideInAnimator.start();
		markExpanded();
	}
	
	void markExpanded() {
		expanded = true;
		mapIv.setVisibility(View.VISIBLE);
		if(DeviceInfo.supportsDualCamera()) {
			updateFocusable();
		}
	}
	
	/**
	 * Jumps to the expanded position without animating, for example when a row is rebound.
	 */
	public void resetPosition() {
		_container.setTranslationX(0);
		markExpanded();
	}
	
	/**
	 * Needs setDevice to have been called, because device.jid is dereferenced below. The video
	 * button is always made visible; without video support the strip collapses, instantly on
	 * dual-camera devices and animated otherwise.
	 */
	public void  bindState(boolean hasVideoSupport, boolean hasRemoteSupport, boolean videoMode, boolean hasMap) {
		
		this.hasVideo = hasVideoSupport;
		this.hasRemoteSupport = hasRemoteSupport;
		this.videoMode = videoMode;
		this.mapEnabled = hasMap;
		ViewUtils.setVisible(videoIv, true);
		
		if(hasVideoSupport) {
			_container.setBackgroundResource(R.drawable.bg_item_offline);
			if(videoMode) {
				videoIv.setImageResource(R.drawable.ic_radar);
			} else {
				videoIv.setImageResource(R.drawable.ic_video_call);
			}			
		} else {
			if(DeviceInfo.supportsDualCamera()) {
				collapseInstant();
			} else {
				collapse();
			}
		}

		RosterManager.getInstance().getDeviceInfo(device.jid);
		mapIv.setImageResource(mapEnabled ? R.drawable.map_on : R.drawable.map_disable);
	}
	
	/**
	 * A no-op when already collapsed, so repeated calls do not restart the slide-out animation.
	 */
	public void collapse() {
		
		if(!expanded) {
			return;
		}
		
		slideOutAnimator.start();
		markCollapsed();
	}
	
	public boolean getExpanded() {
		return expanded;
	}
	
	void markCollapsed() {
		expanded = false;
		mapIv.setVisibility(View.INVISIBLE);
		if(DeviceInfo.supportsDualCamera()) {
			updateFocusable();
		}
	}
	
	/**
	 * Moves straight to the collapsed offset and updates state, with no animation.
	 */
	public void collapseInstant() {
		
		_container.setTranslationX(slideDistance);
		markCollapsed();
	}
	
	/**
	 * Called only on dual-camera devices; collapsed buttons lose focus, so focus navigation skips
	 * hidden actions.
	 */
	void updateFocusable() {
		videoIv.setFocusable(expanded);
		mapIv.setFocusable(expanded);
		remoteIv.setFocusable(expanded);
	}
	
	/**
	 * The context is cast to Activity, so the slider must live in an Activity.
	 */
	@OnClick({R.id.deviceVideo_iv, R.id.deviceMap_iv, R.id.deviceRemote_iv})
	public void onClick(View view) {
		Context context = getContext();
		// Without video support, all three buttons go to the exit dialog when remote support is
		// set, and to the subscription screen otherwise.
		if (!hasVideo) {
			if(hasRemoteSupport) {
				BillingManager.getInstance().showExitDialog((Activity) getContext());
			} else {
				Navigator.openSubscription(getContext(), 0);
			}
			
			return;
		}
		switch (view.getId()) {
		case R.id.deviceRemote_iv:
		{
			AppAnalytics.logEnabledEvent("BT_SETTING", this.device.isOnline());
			Navigator.openConfig((Activity) context, device);
			break;
		}
		case R.id.deviceVideo_iv:
		{
			AppAnalytics.logEnabledEvent("BT_CALL2", this.device.isOnline());
			Navigator.openCallScreen((Activity) context, device);
			break;
		}
		case R.id.deviceMap_iv:
		{
			AppAnalytics.logEnabledEvent("BT_MAP", this.device.isOnline());
			// With the map disabled, the click is still logged but only shows a toast.
			if (mapEnabled) {
				Navigator.openShowMapIfEnabled((Activity) context, device);
			} else {
				BaseApplication.showToastRes(R.string.device_location_offline);
			}
			break;
		}
		default:
			break;
		}
	}
	
	public void setDevice(Device device) {
		this.device = device;
	}
}
