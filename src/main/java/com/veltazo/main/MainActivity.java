package com.veltazo.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ump.FormError;
import com.veltazo.R;
import com.veltazo.ads.AdsManager;
import com.veltazo.base.ActivityUtils;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.FeedbackMailer;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.base.UpdateChecker;
import com.veltazo.base.VPagerActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.login.QrResultHandler;
import com.veltazo.main.devices.Device;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import events.AppSettings;
import events.DataChangedEvent;
import events.DisconnectedEvent;
import events.ErrorEvent;
import events.EventBus;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import viewer.main.wiring.DialogCancelListener;
import viewer.main.wiring.DialogDismissListener;
import viewer.main.wiring.DialogOkListener;
import viewer.main.wiring.MainActivityAdListener;
import viewer.main.wiring.MainActivityIndexTask;
import viewer.main.wiring.MainActivityLoadTask;
import viewer.main.wiring.MainActivityRefreshTask;
import viewer.main.wiring.MainActivityUpdateTask;
import viewer.main.wiring.MainPagerAdapter;

/**
 * The main screen: a pager of tabs (full mode Devices, Recordings, Messages, Me; compact mode
 * Tutorial, Me) above a strip of tab buttons. Navigator.mainIntent starts it with CLEAR_TOP and
 * SINGLE_TOP, so a later start arrives in onNewIntent, optionally with the tab extra.
 */
public class MainActivity extends VPagerActivity {
    public static final String EXTRA_MAIN_TAB = "com.HomeSafe.EXTRA_MAIN_TAB";

    /** The device of the last call; set by BaseVideoActivity. */
    public static Device device;

    /** Posted when the tab already shown is tapped again; the tab's page scrolls to its top. */
    public static class TabReselectEvent {
        public final int tabIndex;

        public TabReselectEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    /** Asks the banner hosts to load their ads again (after the consent answer). */
    public static class AdsRefreshEvent {
    }

    /** The QR login sent its request and waits for the confirmation. */
    public static class QrLoginStartEvent {
    }

    /** The QR login wait is over (the confirmation arrived). */
    public static class QrLoginCancelEvent {
    }

    private LinearLayout tabStrip;
    private final QrResultHandler qrResultHandler = new QrResultHandler();

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(DataChangedEvent event) {
            mainHandler.post(new MainActivityRefreshTask(MainActivity.this));
        }

        public void onEventMainThread(QrLoginStartEvent event) {
            showLoading();
        }

        public void onEventMainThread(QrLoginCancelEvent event) {
            dismissProgress();
        }

        public void onEventMainThread(DisconnectedEvent event) {
            dismissProgress();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        onContentReady();
        // Every tab keeps its view: a page rebuilt after leaving the offscreen range would push its
        // sub-fragments (Recordings' folder list) into the activity again, animating out a detached view.
        _pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabStrip = findViewById(R.id.tab_strip);
        buildTabs();
        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTabs();
                invalidateOptionsMenu();
                if (!ActivityUtils.isCompactMode() && position == 2) {
                    EventBus.post(new AppSettings());
                }
            }
        });
        EventBus.register(eventListener);
        qrResultHandler.register();
        handleIntent(getIntent());
        AdsManager.getInstance().requestConsent(this, new MainActivityAdListener(this));
        mainHandler.post(new MainActivityLoadTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_toolbarUser != null) {
            _toolbarUser.setText(Preference.getLastUsername());
        }
        refreshTabs();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(eventListener);
        qrResultHandler.unregister();
        qrResultHandler.disconnectMqtt();
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        int tab = intent == null ? -1 : intent.getIntExtra(EXTRA_MAIN_TAB, -1);
        if (tab >= 0) {
            mainHandler.post(new MainActivityIndexTask(this, tab));
        }
    }

    /** One button per page: the page title under its icon. */
    private void buildTabs() {
        tabStrip.removeAllViews();
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(pagerAdapter.getPageTitle(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        refreshTabs();
    }

    void refreshTabs() {
        if (tabStrip == null) return;
        MainPagerAdapter adapter = (MainPagerAdapter) pagerAdapter;
        int current = _pager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, adapter.getPageIcon(i), 0, 0);
            tab.setSelected(i == current);
        }
    }

    void onTabClicked(int index) {
        if (!ActivityUtils.isCompactMode()) {
            if (index == 1) {
                Preference.markRecordingTabClicked();
            } else if (index == 3) {
                Preference.markMeClicked();
            }
        }
        if (_pager.getCurrentItem() == index) {
            EventBus.post(new TabReselectEvent(index));
        } else {
            _pager.setCurrentItem(index);
        }
        refreshTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete-all belongs to the Messages tab of the full mode.
        MenuItem item = menu.findItem(R.id.action_delete_all);
        if (item != null) {
            item.setVisible(!ActivityUtils.isCompactMode() && _pager.getCurrentItem() == 2);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_all) {
            // MessageFragment asks for confirmation and deletes.
            EventBus.post(new ErrorEvent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logInfo("MainActivity.onActivityResult %d %d", requestCode, resultCode);
        if (requestCode == 4000) {
            // The QR scanner returns the scanned text; it starts the QR login.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("result") != null) {
                qrResultHandler.handleScanResult(data.getStringExtra("result"));
            }
            return;
        }
        if (requestCode == 2007) {
            // Back from the remote settings: the device list is refreshed.
            reloadDevices();
        }
        // Results of requests made through this activity (call 2000, playback 2002, map 2004,
        // config 2007, ...) are handed to the pages too; super already delivered the results of
        // the pages' own requests (their codes carry the fragment index in the upper bits).
        if ((requestCode & 0xffff0000) != 0) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super hands the results of the pages' own requests (MeFragment: 7 to 12) back to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // ---- permission callbacks (PermissionHelper) ----

    /** Camera granted: the QR scanner opens. */
    void openSettings() {
        Navigator.openTVCapture(this);
    }

    /** Storage granted: the contact mail with the logs is written. */
    void showLoginScreen() {
        FeedbackMailer.sendFeedbackEmail(this, "", true);
    }

    /** Storage granted on the retry: the device list is refreshed. */
    void reloadDevices() {
        EventBus.post(new RosterManager.RosterChangedEvent());
    }

    /** Background location granted (code 3). */
    void onSetupHook() {
        ((ViewerApplication) getApplication()).refreshLocation();
    }

    void onBgLocationDenied() {
        showDeniedDialog();
    }

    void onBgLocationNeverAskAgain() {
        showSettingsDialog();
    }

    void onContactUsDenied() {
        showDeniedDialog();
    }

    void onContactUsNeverAskAgain() {
        showSettingsDialog();
    }

    void onScanDenied() {
        showDeniedDialog();
    }

    void onScanNeverAskAgain() {
        showSettingsDialog();
    }

    /** Camera rationale. */
    void onStatusChangedEvent(PermissionRequest request) {
        showRationaleDialog(request, BaseApplication.formatString(R.string.require_permission, BaseApplication.resString(R.string.grant_camera_permission)));
    }

    /** Storage rationale. */
    void onStatusEvent(PermissionRequest request) {
        showRationaleDialog(request, BaseApplication.formatString(R.string.require_permission, BaseApplication.resString(R.string.storage_permission)));
    }

    private void showRationaleDialog(final PermissionRequest request, String message) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(this);
        dialog.setTextMessage(message);
        dialog.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                request.proceed();
                d.dismiss();
            }
        });
        dialog.setPositiveButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                request.cancel();
                d.dismiss();
            }
        });
        dialog.showIfActive(this);
    }

    private void showDeniedDialog() {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(this);
        dialog.setMessageResId(R.string.permission_prompt);
        dialog.setNegativeButtonRes(R.string.ok, new DialogOkListener(dialog));
        dialog.showIfActive(this);
    }

    private void showSettingsDialog() {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(this);
        dialog.setMessageResId(R.string.permission_prompt);
        dialog.setNegativeButtonRes(R.string.open_app_settings, new DialogCancelListener(this));
        dialog.setPositiveButtonRes(R.string.cancel, new DialogDismissListener());
        dialog.showIfActive(this);
    }

    // ---- static handlers for the viewer.main.wiring shims ----

    /** Settings button of the "never ask again" dialog: app settings open. */
    public static void onCancelClick(MainActivity activity, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Navigator.openAppSettings(activity);
    }

    public static void onDismissClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public static void onConfirmClick(ConfirmDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /** Consent answered (error null) or failed: the ads start either way where they may. */
    public static void onConsentResult(MainActivity activity, FormError error) {
        if (error != null) {
            AppLog.logWarning("consent: " + error.getMessage());
        }
        if (Navigator.isActivityUnavailable(activity)) return;
        if (AdsManager.getInstance().canRequestAds()) {
            AdsManager.getInstance().initialize(activity);
        }
        EventBus.post(new AdsRefreshEvent());
    }

    public static void selectPage(MainActivity activity, int index) {
        if (activity._pager != null && index >= 0 && index < activity.pagerAdapter.getCount()) {
            activity._pager.setCurrentItem(index);
            activity.refreshTabs();
        }
    }

    /** First run after the screen is built: the long service and, later, the update prompt. */
    public static void load(MainActivity activity) {
        if (Navigator.isActivityUnavailable(activity)) return;
        Navigator.startLongService(activity);
        // Location history records in the background, which needs the background location grant
        // from API 29 on; the answer comes back under code 3 (onSetupHook).
        String[] background = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        if (!DeviceInfo.belowApi29 && Preference.isLocationEnabled()
                && !PermissionUtils.hasSelfPermissions(activity, background)) {
            ActivityCompat.requestPermissions(activity, background, 3);
        }
        activity.mainHandler.postDelayed(new MainActivityUpdateTask(activity), 3000);
    }

    public static void refresh(MainActivity activity) {
        activity.refreshTabs();
    }

    public static void runUpdate(MainActivity activity) {
        if (Navigator.isActivityUnavailable(activity)) return;
        UpdateChecker.getInstance().showUpdateDialog(activity);
    }
}
