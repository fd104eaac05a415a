/*
 * Builds the account and settings page from the fg_me layout. onViewCreated fills each row's fixed
 * icon and text once. Every onResume then recomputes visibility and row state from device
 * capabilities, remote config, stored preferences and the billing subscription state. A bus
 * subscriber is registered in onCreate and unregistered in onDestroy, and it re-runs the same
 * refresh methods when subscription, username and other events arrive. Click handlers either
 * navigate elsewhere or start permission requests through MePermissions, and placePending records
 * which location row started the request.
 */
package com.veltazo.main.me;

import com.veltazo.R;
import com.quarinor.main.me.AdvancedSettingsActivity;

import events.DataChangedEvent;
import events.EventBus;
import events.NewRecordingEvent;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.analytics.AppAnalytics;
import app.locationhistory.LocationHistoryManager;
import app.remote.ui.RemoteQuery;
import app.ringtone.ConfirmDialog;
import app.ringtone.RingtoneAlarm;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteConfigManager;
import com.veltazo.base.RosterManager;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.geofencing.GeoFencingDialogs;
import com.veltazo.login.Nickname;
import com.veltazo.main.devices.Device;
import com.veltazo.map.MapUtils;
import com.veltazo.ui.AssistStepView;
import com.veltazo.view.MeListItem;

import autoreset.AutoResetChecker;

import payment.RecurlyManager;

import permissions.dispatcher.PermissionRequest;

public class MeFragment extends BaseFragment {

    @BindView(R.id.ads_area) View _adsArea;
    @BindView(R.id.ads_icon) ImageView _adsIcon;
    @BindView(R.id.ads_title) TextView _adsTitle;
    @BindView(R.id.ads_detail) TextView _adsDetail;

    @BindView(R.id.try_title_tv) TextView _tryTitleTv;
    @BindView(R.id.try_detail_tv) TextView _tryDetailTv;
    @BindView(R.id.try_area) View _tryArea;

    @BindView(R.id.improve_area) View _improveArea;
    @BindView(R.id.tip_buzz_area) View _tipBuzzArea;
    @BindView(R.id.device_name_tv) TextView _deviceNameTv;
    @BindView(R.id.device_type_tv) TextView _deviceTypeTv;
    @BindView(R.id.username_tv) TextView _usernameTv;
    @BindView(R.id.plan_container) ViewGroup _planContainer;

    @BindView(R.id.upgrade_tv) TextView _upgradeTv;
    @BindView(R.id.subscription_list_item) MeListItem _subscriptionView;

    @BindView(R.id.control_group) ViewGroup _controlGroup;
    @BindView(R.id.detection_list_item) MeListItem _detectionView;
    @BindView(R.id.geofencing_list_item) MeListItem _geofencingView;
    @BindView(R.id.advanced_list_item) MeListItem _advancedView;
    @BindView(R.id.qrcode_item) MeListItem _qrcode;
    @BindView(R.id.history_list_item) MeListItem _historyView;

    @BindView(R.id.scroll) ScrollView _scroll;

    /**
     * These singletons and the own roster device are fetched once, when the fragment object is
     * constructed. The device object is later changed in place by the UsernameChanged handler.
     */
    private LocationHistoryManager historyManager = LocationHistoryManager.getInstance();
    private PurchaseManager billing = PurchaseManager.getInstance();
    private Device device = RosterManager.getInstance().getOwnDevice();

    /**
     * Set by updateAdsCard to whether the full promotion variant is on screen. adsClicked reads it
     * to pick which URL to open.
     */
    boolean showingAds = false;

    /**
     * Handles the history row's switch. When AutoResetChecker.check() fails, the toggle is not
     * applied and is routed through routeClick's permission flow instead.
     */
    CompoundButton.OnCheckedChangeListener historySwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!AutoResetChecker.check()) {
                routeClick();
                return;
            }
            AppAnalytics.logEnabledLocalEvent("ENABLE_LOC", isChecked, true);
            if (isChecked) {
                // When MapUtils reports status 0, the switch is reverted and the location settings
                // dialog is shown. History stays off and the subtext is left unchanged.
                if (MapUtils.getLocationStatus(getContext()) == 0) {
                    _historyView.setSwitchChecked(false);
                    GeoFencingDialogs.showLocationSettingsDialog(getContext());
                    return;
                }

                // Runs only on the first enable: it stores the marker and posts DataChangedEvent
                // so subscribers can refresh. Later enables skip both steps.
                if (!Preference.isFirstTlr()) {
                    Preference.markFirstTlr();
                    EventBus.post(new DataChangedEvent());
                }

                _historyView.setSubText(R.string.settings_location_history_detail_active);
                historyManager.turnOn();
            } else {
                _historyView.setSubText(R.string.settings_location_history_detail_inactive);
                historyManager.turnOff();
            }
        }
    };

    /**
     * Pairs with the register call in onCreate, so the subscriber lives exactly as long as the
     * fragment.
     */
    @Override public void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    /**
     * Registers the bus subscriber for the fragment's whole lifetime, not only while its view
     * exists.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutResId = R.layout.fg_me;
        EventBus.register(eventListener);
    }

    /**
     * Hands results to MePermissions together with this fragment. The permission flows started by
     * the click handlers continue there.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void openDetection() {
        startActivity(new Intent(getContext(), DetectionActivity.class));
    }

    void startDetection() {
        openDetection();
    }

    /**
     * Sets each row's fixed content. The detection row appears only on devices that have a camera
     * but lack multi-camera support. The geofencing row's subtext embeds the own userId with its
     * last character trimmed. The qrcode row and the whole control group are hidden when
     * isDefaultEnabled() is true.
     */
    @Override public void onViewCreated(View rootView, Bundle savedInstanceState) {
        _subscriptionView.setIcon(R.drawable.ic_subs);
        _subscriptionView.setText(R.string.activity_upgrade_title);
        _subscriptionView.showSubIcon();

        _detectionView.setIcon(R.drawable.ic_dete);
        _detectionView.setText(R.string.settings_auto_record);
        boolean isCameraDeviceOnly = !DeviceInfo.supportsMultiCamera() && DeviceInfo.hasCamera();
        ViewUtils.setVisibleOrGone(_detectionView, isCameraDeviceOnly);

        if (DeviceInfo.isFeatureReady()) {
            _geofencingView.setIcon(R.drawable.ic_geo);
            _geofencingView.setText(R.string.settings_geofenc);
            _geofencingView.setSubText(BaseApplication.formatString(R.string.geofencing_type_description_fmt, Nickname.trimLastChar(device.userId)));
            ViewUtils.setVisibleOrGone(_geofencingView, true);
        } else {
            ViewUtils.setVisibleOrGone(_geofencingView, false);
        }

        _advancedView.setIcon(R.drawable.ic_adv);
        _advancedView.setText(R.string.settings_advanced);

        _qrcode.setIcon(R.drawable.ic_qr);
        _qrcode.setText(R.string.setting_qrcode);
        ViewUtils.setVisibleOrGone(_qrcode, !DeviceInfo.isDefaultEnabled());

        _historyView.setIcon(R.drawable.ic_home);
        _historyView.setText(R.string.settings_location_history);
        _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ?
                R.string.settings_location_history_detail_active : R.string.settings_location_history_detail_inactive);
        _historyView.setSwitchClicked(historySwitchListener);

        ViewUtils.setVisibleOrGone(_controlGroup, !DeviceInfo.isDefaultEnabled());
    }

    /**
     * refreshHistoryRow runs twice, once on its own and once inside refreshPlanViews.
     * refreshHistorySwitch repeats syncHistorySwitch's check and also sets the subtext. Both
     * repeats leave the same result because they read the same state.
     */
    @Override public void onResume() {
        super.onResume();
        updateAdsVisibility();
        refreshPlanViews();
        syncHistorySwitch();
        refreshImproveAreas();
        refreshDeviceInfo();
        refreshHistoryRow();
        refreshHistorySwitch();
    }

    /**
     * Low-end devices never show the card. Otherwise the card shows when either promotion flag is
     * on, PREF_ADS_CLOSED is false and the device lacks dual-camera support. For example,
     * promoteBoth=false and promoteTeamLink=true, with the card not closed and no dual camera,
     * shows the card in its local variant.
     */
    void updateAdsVisibility() {
        if (DeviceInfo.isLowEndDevice()) {
            ViewUtils.setVisibleOrGone(_adsArea, false);
            return;
        }

        boolean promoteBoth = RemoteConfigManager.getInstance().getBoolean("promoteBoth");
        boolean promoteTeamLink = RemoteConfigManager.getInstance().getBoolean("promoteTeamLink");
        boolean closed = Preference.getAppPrefs().getBoolean("PREF_ADS_CLOSED", false);
        boolean showAds = (promoteBoth || promoteTeamLink) && !closed && !DeviceInfo.supportsDualCamera();
        ViewUtils.setVisibleOrGone(_adsArea, showAds);

        if (showAds) updateAdsCard(promoteBoth);
    }

    /**
     * With promoteBoth set, the variant alternates between resumes by negating the stored flag,
     * which defaults to true. The first visit reads true and shows the local variant; the next
     * reads false and shows the full one. With promoteBoth false, showingAds is false and false is
     * stored, so the next promoteBoth visit shows the full variant.
     */
    void updateAdsCard(boolean promoteBoth) {
        SharedPreferences sp = Preference.getAppPrefs();
        boolean showing = sp.getBoolean("PREF_ADS_LAST_LIFECIRCLE", true);
        showingAds = promoteBoth && !showing;
        Preference.putBooleanPref("PREF_ADS_LAST_LIFECIRCLE", showingAds);

        _adsIcon.setImageResource(showingAds ? R.drawable.product_ads : R.drawable.product_ads_small);
        _adsTitle.setText(showingAds ? R.string.promotion_title_fully : R.string.promotion_title_local);
        _adsDetail.setText(showingAds ? R.string.promotion_detail_fully : R.string.promotion_detail_local);
    }

    /**
     * Both areas follow isLegacyDevice(). The method is re-run when RingtoneAlarm.SettingsFallback
     * is posted.
     */
    void refreshImproveAreas() {
        ViewUtils.setVisibleOrGone(_improveArea, DeviceInfo.isLegacyDevice());
        ViewUtils.setVisibleOrGone(_tipBuzzArea, DeviceInfo.isLegacyDevice());
    }

    /**
     * The name shows a fixed string in default mode and the trimmed userId otherwise. Builds that
     * are not a server release get " (daily)" appended. The username line reads device.name, which
     * the UsernameChanged handler updates before calling here.
     */
    void refreshDeviceInfo() {
        String name = DeviceInfo.isDefaultEnabled() ? BaseApplication.resString(R.string.internal_camera) : Nickname.trimLastChar(device.userId);
        if (!Preference.isServerRelease()) name += " (daily)";
        _deviceNameTv.setText(name);
        _deviceTypeTv.setText(RosterManager.getDeviceName());
        _usernameTv.setText(device.name);
    }

    /**
     * In compact mode the plan container is hidden and the subscription row is not refreshed. The
     * try, history and geofencing rows are refreshed in both modes because they also depend on
     * billing.
     */
    void refreshPlanViews() {
        if (DeviceInfo.isCompactMode()) {
            ViewUtils.setVisibleOrGone(_planContainer, false);
        } else {
            refreshSubscriptionRow();
        }
        refreshTryArea();
        refreshHistoryRow();
        refreshGeofencingRow();
    }

    /**
     * States 1, 2, 3 and 5 each get their own sub icon plus the manage label. Any other value
     * clears the icon by passing 0 and shows the upgrade label.
     */
    void refreshSubscriptionRow() {
        switch (billing.getSubscriptionState()) {
            case 1:
                _subscriptionView.setSubIcon(R.drawable.pay_ic_check);
                _upgradeTv.setText(R.string.activity_upgrade_manage);
                break;
            case 2:
                _subscriptionView.setSubIcon(R.drawable.ext_ic_error);
                _upgradeTv.setText(R.string.activity_upgrade_manage);
                break;
            case 3:
                _subscriptionView.setSubIcon(R.drawable.pay_ic_local);
                _upgradeTv.setText(R.string.activity_upgrade_manage);
                break;
            case 5:
                _subscriptionView.setSubIcon(R.drawable.ic_plus);
                _upgradeTv.setText(R.string.activity_upgrade_manage);
                break;
            default:
                _subscriptionView.setSubIcon(0);
                _upgradeTv.setText(R.string.activity_upgrade_button);
                break;
        }
    }

    /**
     * The try area is visible exactly when isPremiumUnlocked returns true.
     */
    void refreshTryArea() {
        boolean visible = billing.isPremiumUnlocked();
        ViewUtils.setVisibleOrGone(_tryArea, visible);
    }

    /**
     * The row is hidden on incompatible devices. Below state 3 it shows a plus sub icon in place
     * of the switch; at 3 and above it shows the switch. The arrow is hidden in both cases.
     */
    void refreshHistoryRow() {
        if (!DeviceInfo.isCompatible()) {
            ViewUtils.setVisibleOrGone(_historyView, false);
        } else {
            ViewUtils.setVisibleOrGone(_historyView, true);

            if (billing.getSubscriptionState() < 3) {
                _historyView.hideSwitch();
                _historyView.showSubIcon();
                _historyView.setSubIcon(R.drawable.ic_plus);
                _historyView.hideArrow();
            } else {
                _historyView.showSwitch();
                _historyView.hideSubIcon();
                _historyView.hideArrow();
            }
        }
    }

    /**
     * Uses the same threshold as the history row. Below 3 the row shows the plus sub icon and no
     * arrow; otherwise it shows the arrow and no sub icon.
     */
    void refreshGeofencingRow() {
        if (billing.getSubscriptionState() < 3) {
            _geofencingView.showSubIcon();
            _geofencingView.setSubIcon(R.drawable.ic_plus);
            _geofencingView.hideArrow();
        } else {
            _geofencingView.showArrow();
            _geofencingView.hideSubIcon();
        }
    }

    /**
     * Rereads the manager's enabled flag for both the switch and the subtext. It also runs after
     * RemoteQuery.ParamError, so the row shows the manager's state again.
     */
    void refreshHistorySwitch() {
        _historyView.setSwitchChecked(LocationHistoryManager.getInstance().isEnabled());
        _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ?
                R.string.settings_location_history_detail_active : R.string.settings_location_history_detail_inactive);
    }

    /**
     * Asks the application to refresh location first. Below state 3 it opens the subscription
     * screen; otherwise it logs an event and toggles the switch.
     */
    void handleHistoryTap() {
        ((ViewerApplication) getActivity().getApplication()).refreshLocation();
        if (billing.getSubscriptionState() < 3) {
            Navigator.openSubscription(getActivity(), 1);
        } else {
            AppAnalytics.logSimpleEvent("LOCATION_HISTORY_LOCAL_BT");
            _historyView.clickSwitch();
        }
    }

    void syncHistorySwitch() {
        _historyView.setSwitchChecked(historyManager.isEnabled());
    }

    void onHistoryToggled() {
        // nothing to do
    }

    void openDeviceSettings() {
        ((ViewerApplication) getActivity().getApplication()).refreshLocation();
        Navigator.openGeoFencing(getActivity(), device, true);
    }

    /**
     * Picks the request from placePending and the API level. The geofencing flow asks for location
     * permission. The history flow asks for fine location below API 30 and for activity permission
     * from API 30 on.
     */
    void requestRouteLocation() {
        if (placePending) {
            MePermissions.requestLocationPermission(this);
        } else if (DeviceInfo.belowApi30) {
            MePermissions.requestFineLocationPermission(this);
        } else {
            MePermissions.requestActivityPermission(this);
        }
    }

    void requestLocationPermission() {
        MePermissions.requestFineLocationPermission(this);
    }

    boolean placePending = false;
    /**
     * Marks the geofencing flow for requestRouteLocation. Below API 29 it requests plain location
     * permission, and from API 29 on it requests background location.
     */
    @OnClick(R.id.geofencing_list_item) void placeClick() {
        placePending = true;
        if (DeviceInfo.belowApi29) {
            MePermissions.requestLocationPermission(this);
        } else {
            MePermissions.requestBackgroundLocationPermission(this);
        }
    }

    /**
     * Also reached from historySwitchListener when the auto-reset check fails. Clearing
     * placePending selects the history path in requestRouteLocation.
     */
    @OnClick(R.id.history_list_item) void routeClick() {
        placePending = false;
        if (DeviceInfo.belowApi29) {
            MePermissions.requestFineLocationPermission(this);
        } else {
            MePermissions.requestBackgroundLocationPermission(this);
        }
    }

    /**
     * Opens the URL that matches the variant updateAdsCard last chose.
     */
    @OnClick(R.id.ads_area) void adsClicked() {
        AppAnalytics.logSimpleEvent("BT_ADS_CLICKED");
        if (showingAds) {
            Navigator.openConfiguredUrl(getContext());
        } else {
            Navigator.openUrlU(getContext());
        }
    }

    /**
     * Hides the card at once and stores PREF_ADS_CLOSED, so updateAdsVisibility keeps it hidden on
     * later resumes.
     */
    @OnClick(R.id.ads_close) void adsCloseClicked() {
        ViewUtils.setVisibleOrGone(_adsArea, false);
        AppAnalytics.logSimpleEvent("BT_ADS_CLOSED");
        Preference.putBooleanPref("PREF_ADS_CLOSED", true);
    }

    @OnClick(R.id.tip_buzz_btn) void tipBuzzClick() {
        RingtoneAlarm.openPolicySettings(getContext());
    }

    @OnClick(R.id.subscription_list_item) void subscriptionClick() {
        Navigator.openSubscription(getContext(), 1);
    }

    @OnClick(R.id.free_try_btn) void freeTry() {
        Navigator.openSubscription(getContext(), 1);
    }

    /**
     * Supported devices get the in-place assist dialog. Other devices open ConnectivityActivity.
     */
    @OnClick(R.id.connectivity_btn) void connectivityClick() {
        if (DeviceInfo.isSupportedDevice()) {
            showConnectivityAssist();
        } else {
            startActivity(new Intent(getContext(), ConnectivityActivity.class));
        }
    }

    /**
     * Below API 30 it requests storage permissions; from API 30 on it requests camera permissions.
     */
    @OnClick(R.id.detection_list_item) void detectionClick() {
        if (DeviceInfo.belowApi30) {
            MePermissions.requestStoragePermissions(this);
        } else {
            MePermissions.requestCameraPermissions(this);
        }
    }

    @OnClick(R.id.advanced_list_item) void advancedClick() {
        startActivity(new Intent(getContext(), AdvancedSettingsActivity.class));
    }

    @OnClick(R.id.qrcode_item) void qrcodeClick() {
        Navigator.openTVCapture(getActivity());
    }

    @OnClick(R.id.edit_name_button) void editDeviceName() {
        UserNameHelper.showNameDialog(getContext());
    }

    /**
     * Opens the debug screen only when the last saved email contains a fixed substring. It returns
     * false, so the long press is never consumed.
     */
    @OnLongClick(R.id.bg_area) boolean avatarLongClick() {
        String email = Preference.getLastEmail();
        if (!TextUtils.isEmpty(email) && email.contains("acmeco")) Navigator.openDebug(getContext());
        return false;
    }

    public static class Placeholder {
    }

    /**
     * Shows a dialog with a prepared AssistStepView as its body. The negative button opens the
     * assist flow and dismisses the dialog, and the positive button has no listener.
     */
    void showConnectivityAssist() {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(getActivity());
        AssistStepView stepView = new AssistStepView(getActivity());
        stepView.prepare();

        dialog.setPaddedContent(stepView, 0);
        dialog.setNegativeButtonRes(R.string.question_no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                AssistStepView.openAssist(getActivity());
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonRes(R.string.remote_action_ok, null);
        dialog.showIfActive(getActivity());
    }

    /**
     * Each handler re-runs the refresh that matches its event. Subscription and manage-URL changes
     * redraw all plan-dependent rows.
     */
    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(PurchaseManager.SubscriptionChangedEvent event) {
            refreshPlanViews();
        }
        public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent event) {
            refreshPlanViews();
        }
        public void onEventMainThread(RemoteQuery.ParamError error) {
            refreshHistorySwitch();
        }
        public void onEventMainThread(UserNameHelper.JidHolder holder) {
            // Acts only when the holder's jid equals the login jid.
            if (holder.jid.equals(ViewerApplication.getLoginJid())) onHistoryToggled();
        }
        public void onEventMainThread(Preference.UsernameChanged event) {
            // Copies the stored username into the shared device object before redrawing, because
            // refreshDeviceInfo reads device.name.
            device.name = Preference.getLastUsername();
            refreshDeviceInfo();
        }
        public void onEventMainThread(NewRecordingEvent event) {
            // Scrolls to the bottom of the page whenever a new recording is posted.
            _scroll.fullScroll(View.FOCUS_DOWN);
        }
        public void onEventMainThread(RingtoneAlarm.SettingsFallback event) {
            refreshImproveAreas();
        }
    };

    /**
     * Each of these close methods lets its pending permission request continue by calling
     * proceed().
     */
    void closeSubscriptionDialog(PermissionRequest dialog) {
        dialog.proceed();
    }

    void closePlaceDialog(PermissionRequest dialog) {
        dialog.proceed();
    }

    void closeRouteDialog(PermissionRequest dialog) {
        dialog.proceed();
    }

    void closeTipDialog(PermissionRequest dialog) {
        dialog.proceed();
    }
}
