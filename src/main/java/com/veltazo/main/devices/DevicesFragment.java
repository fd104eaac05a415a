/*
 * Shows the user's devices in a ListView backed by a DevicesAdapter. An EmptyView takes its place
 * when the app is not connected, the session is invalid, the network is down or the list is empty.
 * Most event bus events go through onRefreshRequested, which reloads the adapter while connected
 * and then calls updateListState to pick list or empty view. A main-thread Handler runs three
 * delayed tasks: a start refresh, a billing check that raises plan tiers by device count, and a
 * network error message. The ad banner and its list footer are added once, after the first layout
 * pass.
 */
package com.veltazo.main.devices;

import events.DevicesLoadedEvent;
import events.EventBus;
import events.LoginChangedEvent;
import events.NetworkChangeEvent;
import events.NetworkStateEvent;
import events.StatusEvent;
import events.SyncEvent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.devicesync.MessageBuilder;
import app.viewer.helper.AppLog;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

import butterknife.BindView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltazo.R;
import com.veltazo.ads.AdsManager;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.RosterManager;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.main.MainActivity;
import com.veltazo.main.overlay.CrossPlatformTipView;
import com.veltazo.network.ApiRequestManager;
import com.veltazo.network.NetworkUtils;
import com.veltazo.remote.DeviceSettingsFragment;
import com.veltazo.ui.EmptyView;

import plans.PlanTiers;

import views.AdFooterView;

import java.util.UUID;

import presence.PresenceMonitor;

public class DevicesFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * AdsManager places the banner in this container; adView holds that banner and is null until
     * addAdFooter creates it and again after onDestroyView.
     */
    @BindView(R.id.container)
    protected ViewGroup _adViewContainer;

    protected View adView;

    protected AdsManager adManager = AdsManager.getInstance();

    @BindView(R.id.vmLV)
    ListView _listVw;

    @BindView(R.id.emptyVw)
    EmptyView _emptyVw;

    @BindView(R.id.coordinatorLayout)
    protected ViewGroup _rootView;

    private ViewerApplication app;
    private DevicesAdapter adapter;

    /**
     * Every delayed runnable is posted on this main-looper handler, so each runs on the UI thread
     * and can be cancelled with removeCallbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered at the end of onViewCreated, after the adapter exists, and unregistered in
     * onDestroyView.
     */
    EventBus.EventSubscriber eventSubscriber = new EventBus.EventSubscriber() {

        public void onEventMainThread(MainActivity.TabReselectEvent e) {
            // Reselecting tab 0 scrolls the list back to the top; other tab indexes are ignored.
            if(e.tabIndex == 0) {
                if(_listVw != null) {
                    _listVw.smoothScrollToPosition(0);
                }
            }
        }

        public void onEventMainThread(PresenceMonitor.DeviceStatusEvent ev) {
            // Only "unavailable" statuses remove a device. With Play Services, a device whose
            // nickname still has a sync document stays listed. Without Play Services, every
            // unavailable device is removed.
            if("unavailable".equals(ev.type)) {
                String jid = ev.jid;
                if(DeviceInfo.canUsePlayServices()) {
                    String deviceName = RosterManager.getInstance().getNickname(jid);
                    if(DeviceSyncManager.getInstance().getDocByDname(deviceName) == null) {
                        onUnavailable(jid);
                    }
                } else {
                    onUnavailable(jid);
                }
            }
        }

        public void onEventMainThread(DeviceSettingsFragment.DeviceRemovedEvent e) {
            onRefreshRequested("deviceRemoved");
        }

        public void onEventMainThread(DevicesLoadedEvent e) {
            // Resets the empty view to the default no-device message, with its button wired to
            // emptyClickListener.
            if(_emptyVw != null)
                _emptyVw.show(true, 0, R.string.tab_devices, R.string.info_noDeviceAdded, R.string.try_again, emptyClickListener);
        }

        public void onEventMainThread(StatusEvent e) {
            AppLog.logAnalytics("LMStatusReceivedEvent: %s %s", e.type, e.value);
            applyStatusFlags(e.value);
        }

        public void onEventMainThread(ApiRequestManager.InvalidTokenEvent e) {
            onRefreshRequested("invalidrt");
        }

        public void onEventMainThread(NetworkChangeEvent e) {
            onRefreshRequested("networkchange");
        }

        public void onEventMainThread(SyncEvent e) {
            onRefreshRequested("anydocmodified");
        }

        public void onEventMainThread(RosterManager.RosterChangedEvent e) {
            onRefreshRequested("roster");
        }

        // A positive type counts as an upgrade: tiers 1 and 2 are switched on if they are off, and
        // the tips are rebuilt. Ad visibility and the list are refreshed for every type.
        public void onEventMainThread(PurchaseManager.SubscriptionChangedEvent evt) {

            AppLog.logInfo("DevicesFragment PlanChanged " + evt.type);
            if(evt.type > 0) {
                if(!PlanTiers.isTier1Active()) {
                    PlanTiers.activateTier1();
                }
                if(!PlanTiers.isTier2Active()) {
                    PlanTiers.activateTier2();
                }
                refreshAdapter();
            }

            AdsManager.getInstance().updateViewVisibility(adView);

            onRefreshRequested("planchange");
        }

        public void onEventMainThread(LoginChangedEvent evt) {
            onRefreshRequested("loginchange");
        }

        public void onEventMainThread(NetworkStateEvent e) {
            // A pending network error message is cancelled first. If the device is still offline,
            // the failure is only logged as an analytics event.
            handler.removeCallbacks(networkErrorRunnable);
            if(!NetworkUtils.isOnline()) {
                // notify network error
                AppAnalytics.logStringEvent("ERR_UI", "NETWORK_STATE_WRONG");
            }
        }

        public void onEventMainThread(PlanTiers.TierChangedEvent e) {
            refreshAdapter();
        }

        public void onEventMainThread(CrossPlatformTipView.CloseEvent e) {
            refreshAdapter();
        }

        public void onEventMainThread(MainActivity.AdsRefreshEvent e) {
            loadAdView();
        }
    };

    /**
     * Runs when the empty view's button is pressed. It logs the user out and finishes the host, so
     * getContext must return an Activity.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity a = (Activity) getContext();
            Navigator.logoutAndFinish(a);
        }
    };

    private Runnable checkBillingRunnable = new Runnable() {
        @Override
        public void run() {
            checkBillingState();
        }
    };

    /**
     * Posted from onStart and cancelled in onStop, so onStartRefresh runs only if the fragment
     * stays started for the whole delay.
     */
    Runnable deferredStartRunnable = new Runnable() {
        @Override
        public void run() {
            onStartRefresh();
        }
    };

    /**
     * Posted by updateListState one second after it finds the device offline. Checking again here
     * means a drop that recovers within that second shows no error.
     */
    Runnable networkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            // Show the network error if still offline
            if(!NetworkUtils.isOnline()) {
                hideListView();
                _emptyVw.show(false, R.drawable.ic_plug_inline, R.string.info_checkConnection, R.string.error_networkDown, R.string.try_again, emptyClickListener);
            }
        }
    };

    /**
     * Reads the status value as an integer bit set: 1 sets nstValid, 2 vanishAnnounced and 4
     * nst2Warning. For example, "5" sets the first and third. A null or non-numeric value leaves
     * all three false, and the adapter is still updated.
     */
    private void applyStatusFlags(String value) {
        boolean nstValid = false;
        boolean vanishAnnounced = false;
        boolean nst2Warning = false;
        try {
            int flags = Integer.parseInt(value);
            if((flags & 1) != 0)
                nstValid = true;
            if((flags & 2) != 0)
                vanishAnnounced = true;
            if((flags & 4) != 0)
                nst2Warning = true;
        } catch (Exception e) {
        }
        adapter.setTipFlags(nstValid, vanishAnnounced, nst2Warning);
    }

    /**
     * Devices are reloaded only while the app is connected, but the list state is always
     * recomputed, so a disconnect still shows the matching empty message.
     */
    private void onRefreshRequested(String reason) {
        if(app.isConnected() && adapter != null) {
            adapter.refreshDevices();
        }
        updateListState(reason);
    }

    private void onUnavailable(String deviceJid) {
        if(adapter != null) {
            adapter.removeDevice(deviceJid);
        }
    }


    /**
     * Does nothing until onViewCreated has built the adapter. Otherwise it sends the roster tagged
     * "OnStart" and notifies MessageBuilder.
     */
    private void onStartRefresh() {
        if(adapter == null){
            return;
        }
        RosterManager.getInstance().sendRosterToGcm("OnStart");
        MessageBuilder.getInstance().notifyStart();
    }

    private void refreshAd() {
        adManager.updateViewVisibility(adView);
    }

    /**
     * Enables the adapter's upgrade footer only for a user with no subscription who has tier 1 but
     * neither tier 2 nor tier 3.
     */
    private void showUpgradePrompt() {
        if(PlanTiers.isTier3Active() || PlanTiers.isTier2Active() ||
        !PurchaseManager.getInstance().isNoSubscription()) {
            return;
        }
        if(!PlanTiers.isTier1Active()) {
            return;
        }
        adapter.enableFooter();
    }

    private void refreshAdIfFree() {
        if(!PurchaseManager.getInstance().isNoSubscription()) {
            return;
        }
        refreshAdSlot();
    }

    /**
     * Fixes the layout height at the current height so the banner keeps it. Skipped while the view
     * has not been laid out and its height is still 0.
     */
    private void adjustAdHeight(View adView) {
        if(adView.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        lp.height = adView.getHeight();
        adView.setLayoutParams(lp);
    }

    private void refreshAdapter() {
        adapter.refreshTips();
    }

    private void hideListView() {
        ViewUtils.setVisibleOrGone(_listVw, false);
    }

    private void showEmptyState() {
        ViewUtils.setVisibleOrGone(_listVw, true);
        _emptyVw.hide();
    }

    /**
     * Posted 3500 ms after each onViewCreated. Skipped when multi-camera is supported. One or more
     * devices turns on tier 1, and two or more turns on tier 2. A user with no subscription, at
     * most two devices and neither tier 4 nor tier 3 then gets the prompt, tier 3 and an ad
     * refresh. Example: one device activates tier 1 and enables the footer. Two devices activate
     * tier 2, so showUpgradePrompt adds no footer, yet tier 3 is still set. Once tier 3 is set,
     * later runs return early.
     */
    private void checkBillingState() {
        if(DeviceInfo.supportsMultiCamera()) return;

        int onlineDevices = adapter.getDeviceCount();
        if(onlineDevices > 0 && !PlanTiers.isTier1Active()) {
            PlanTiers.activateTier1();
        }
        if(onlineDevices > 1 && !PlanTiers.isTier2Active()) {
            PlanTiers.activateTier2();
        }
        if(PlanTiers.isTier4Active() || !PurchaseManager.getInstance().isNoSubscription()
                || onlineDevices > 2)
        {
            return;
        }
        if (PlanTiers.isTier3Active())
            return;
        showUpgradePrompt();
        PlanTiers.activateTier3();
        refreshAdIfFree();
    }

    /**
     * Does nothing before addAdFooter has created the banner. For a collapsible banner, each load
     * sends AdMob's collapsible extras anchored at the bottom with a new random request id. Each
     * impression then fixes the banner height through adjustAdHeight.
     */
    void loadAdView() {
        if(adView != null) {
            if(AdsManager.getInstance().collapsibleBanner) {
                Bundle extras = new Bundle();
                extras.putString("collapsible", "bottom");
                extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                ((AdView) adView).loadAd(adRequest);

                ((AdView) adView).setAdListener(new AdListener() {

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        adjustAdHeight(adView);
                    }
                });
            } else {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                ((AdView) adView).loadAd(adRequest);
            }
        }
    }

    /**
     * Always cancels a pending network error, then acts only once both the adapter and the list
     * exist. When not connected, the empty view shows either an invalid-session message with the
     * logout button or the plain no-device message. When offline, the error is rescheduled for one
     * second later. A connected app with zero devices also hides the list.
     */
    public void updateListState(String reason) {
        handler.removeCallbacks(networkErrorRunnable);
        if(adapter != null && _listVw != null) {
            boolean hasNetwork = NetworkUtils.isOnline();

            boolean showList = app.isConnected();
            if(!showList) {
                if(!ApiRequestManager.getSessionValid()) {
                    _emptyVw.show(false, R.drawable.ic_warn_inline, R.string.error_invalidSession, R.string.msg_pleaseSignInAgain, R.string.try_again, emptyClickListener);
                }else {
                    if(app.isLoggedIn()){
                        _emptyVw.show(true, 0, R.string.tab_devices, R.string.info_noDeviceAdded, 0, null);
                    }else {
                        _emptyVw.show(true, 0, R.string.tab_devices, R.string.info_noDeviceAdded, 0, null);
                    }
                }
            }

            if(!hasNetwork) {
                handler.postDelayed(networkErrorRunnable, 1000);
            }

            if(showList && adapter.getDeviceCount() == 0) {
                int str1 = 0;

                // The heading differs by whether tier 1 is active.
                str1 = PlanTiers.isTier1Active()? R.string.noCameraHdr2 : R.string.noCameraHdr;

                // The flag ends up false only when the default is disabled and tier 1 is active;
                // in every other case it is true.
                boolean autoaddMoreDevices = DeviceInfo.isDefaultEnabled();
                if(!autoaddMoreDevices && PlanTiers.isTier1Active()) {
                    autoaddMoreDevices = false;
                } else {
                    autoaddMoreDevices = true;
                }
                _emptyVw.show(autoaddMoreDevices, false, R.drawable.ic_warn_inline, str1, 0, 0, null);
                showList = false;
            }
            if(showList) {
                showEmptyState();
            } else {
                hideListView();
            }
        }
    }

    void refreshAdSlot() {
        refreshAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutResId = R.layout.frag_devices;

        // Keeps the application as a ViewerApplication for the connection, login and start checks
        // used elsewhere.
        app = (ViewerApplication) getActivity().getApplication();
    }

    @Override
    public void onDestroyView() {
        // The banner is removed and the billing check cancelled before the view is torn down.
        // deferredStartRunnable is cancelled separately in onStop.
        AdsManager.getInstance().removeBanner(_adViewContainer, adView);
        adView = null;
        handler.removeCallbacks(checkBillingRunnable);
        EventBus.unregister(eventSubscriber);
        super.onDestroyView();
    }

    /**
     * Runs after a layout pass. The listener removes itself, so the footer and the first ad load
     * happen once per view.
     */
    @Override
    public void onGlobalLayout() {
        addAdFooter();
        loadAdView();
        refreshAdSlot();
        requireView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the visible rows each time the fragment resumes.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logAnalytics("DevicesFragment.onStart");
        // Only after the app reports it has started: the start refresh waits 500 ms while no
        // device is known by jid, otherwise 50 ms.
        if(app.isStarted()) {
            RosterManager rm = RosterManager.getInstance();
            if(rm.getDevicesByJid().isEmpty()) {
                handler.postDelayed(deferredStartRunnable, 500);
            } else {
                handler.postDelayed(deferredStartRunnable, 50);
            }
        }
        refreshAdSlot();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(deferredStartRunnable);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Until the first refresh, the list stays hidden and the empty view shows either the
        // no-device or the network-down message, with no button.
        if(NetworkUtils.isOnline()) {
            _emptyVw.show(true, 0, R.string.tab_devices, R.string.info_noDeviceAdded, 0, null);
        } else {
            _emptyVw.show(false, R.drawable.ic_plug_inline, R.string.info_checkConnection, R.string.error_networkDown, 0, null);
        }

        hideListView();

        adapter = new DevicesAdapter(getActivity(), _listVw);
        // Gives the adapter a back reference to this fragment.
        adapter.fragment = DevicesFragment.this;
        _listVw.setAdapter(adapter);

        _listVw.setOnItemClickListener(adapter.itemClickListener);
        _listVw.setOnItemLongClickListener(adapter.itemLongClickListener);

        // With dual-camera support, rows may hold focusable children, so the list itself is made
        // non-focusable.
        if(DeviceInfo.supportsDualCamera()) {
            _listVw.setItemsCanFocus(true);
            _listVw.setFocusable(false);
        }
        // Cancelled in onDestroyView if the view goes away before the 3500 ms elapse.
        handler.postDelayed(checkBillingRunnable, 3500);
        // The first refresh runs before the subscriber is registered, so no event can reach it
        // first.
        onRefreshRequested("init");
        EventBus.register(eventSubscriber);
    }

    /**
     * Creates the banner at most once per view and starts it hidden until refreshAdSlot updates
     * its visibility. The list gets an AdFooterView only when a banner was actually created.
     */
    void addAdFooter() {
        if(adView != null) {
            return;
        }
        adView = AdsManager.getInstance().createBanner(_adViewContainer);
        ViewUtils.setVisibleOrGone(adView, false);
        if(adView != null) {
            _listVw.addFooterView(new AdFooterView(getActivity()));
            _listVw.setFooterDividersEnabled(false);
        }
    }

}
