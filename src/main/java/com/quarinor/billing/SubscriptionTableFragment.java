/*
 * Shows the current plan, a selectable table of plans, and buy, restore and manage buttons.
 * onViewCreated binds the views, fills the plan header and buy button, then registers a listener
 * for price, selection, restore, billing and device-state events until onDestroyView. Buying posts
 * a BuyEvent with the selected product id, which the hosting activity routes. Restoring shows
 * loading, sets restoreRequested and asks DeviceEvents to refresh plans; a 7 second timeout is
 * posted only when Recurly is off. The "PREF_RECURLY_MANAGABLE" preference decides both the manage
 * button and the expiry date.
 */
package com.quarinor.billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.main.devices.Device;

import k9.Analytics;

import l9.AccountSession;
import l9.BaseFragment;
import l9.DialogUtils;
import l9.FeatureFlags;

import m9.ProductManager;

import n9.DeviceEvents;

import nc.StringUtils;

import pa.ViewUtils;

import s9.EventBus;

/**
 * Display the subscription plans with BUY button.
 *
 * The buy button leads to in-app billing or to the recurly subscription page.
 */
public class SubscriptionTableFragment extends BaseFragment {

    @BindView(R.id.manage_btn) View _manageBtn;
    @BindView(R.id.sub_table) SubscriptionTableView _table;
    @BindView(R.id.expired_date_tv) TextView _expiredDateTv;

    @BindView(R.id.purchase_btn) TextView _upgradeBtn;
    @BindView(R.id.current_plan_tv) TextView _currentPlanTv;
    @BindView(R.id.plan_icon) ImageView _planIcon;
    @BindView(R.id.restore_bt) TextView _restoreBt;
    @BindView(R.id.subSummary1) TextView subSummary1;
    @BindView(R.id.subSummary2) TextView subSummary2;

    private Device device = new Device();

    private BillingManager planManager = BillingManager.getInstance();

    private ProductManager productManager = ProductManager.getInstance();

    /**
     * Carries the selected product id from onBuyClicked to the hosting activity's listener over
     * the EventBus.
     */
    public static class BuyEvent {
        public final String productId;

        public BuyEvent(String productId) {
            this.productId = productId;
        }
    }

    /**
     * Update buy button and summaries.  Shows try now or the price with the buy label
     * depending on the selected product and whether a trial is available.
     */
    private void updateBuyButton() {
        String product = _table.getSelectedProduct();
        String price = _table.getSelectedPrice();
        String buy;
        // "Try now" is used only for a trial product while a trial is still available; otherwise
        // the label is "Buy", prefixed with the price.
        if (BillingManager.isTrialProduct(product) && BillingManager.getInstance().isTrialAvailable()) {
            buy = getString(R.string.try_now);
        } else {
            // Show a price
            buy = getString(R.string.buy);
            if (StringUtils.isNotEmpty(price)) {
                // E.g. price "$4.99" gives "$4.99 " followed by the buy label; an empty price
                // leaves just the label.
                buy = price + " " + buy;
            }
        }
        String type;
        // Tier defaults to silver unless the product is gold or titanium; the period is yearly
        // unless the product is monthly.
        type=ResourceUtils.getString(R.string.silver);
        if(ProductManager.isGold(product))
            type=ResourceUtils.getString(R.string.gold);
        else if(ProductManager.isTitanium(product))
            type=ResourceUtils.getString(R.string.titanium);
        type=type+" ";
        String period;
        if(ProductManager.isMonthly(product))
            period=type+ResourceUtils.getString(R.string.monthly);
        else
            period=type+ResourceUtils.getString(R.string.yearly);

        subSummary1.setText(ResourceUtils.formatString(R.string.subscriptionSummary1,period));

        // The same variable is reused for the second summary, now holding only the month or year
        // word.
        period=ResourceUtils.getString(ProductManager.isMonthly(product) ? R.string.month : R.string.year);
        subSummary2.setText(ResourceUtils.formatString(R.string.subscriptionSummary2,price,period));
        _upgradeBtn.setEnabled(true);
        _upgradeBtn.setText(buy);

        ViewUtils.setVisible(_manageBtn, isManageable());

        // Show expiring date of plan if needed.
        ViewUtils.setVisible(_expiredDateTv, updateExpiredDate());
    }


    void setCurrentPlanText(String s) {
        _currentPlanTv.setText(s);
    }

    /**
     * Returns true, after writing the text, only for a plan that is neither basic nor trial and
     * whose preference is 0. A missing preference defaults to 1 and hides the date.
     */
    boolean updateExpiredDate() {

        // Don't show date if plan is not managable
        if(planManager.isBasic()) return false;

        if (planManager.getPlanState().isTrial()) return false;

        int managable = AccountSession.getPrefs().getInt("PREF_RECURLY_MANAGABLE", 1);
        if (managable == 0) {
            String prefix = getResources().getString(R.string.china_plan_expired_date);
            String date = AccountSession.getPrefs().getString("PREF_PLAN_EXPIRED_DATE", "");
            _expiredDateTv.setText(prefix + " " + date);
            return true;
        }
        return false;
    }

    /**
     * For a plan that is neither basic nor trial this is the opposite of updateExpiredDate: the
     * manage button shows exactly when the expiry date is hidden.
     */
    boolean isManageable() {

        if (planManager.isBasic()) {
            // Basic is not manageable
            return false;
        } else if (planManager.getPlanState().isTrial()) {
            // Currently on Try
            return true;
        }

        int managable = AccountSession.getPrefs().getInt("PREF_RECURLY_MANAGABLE", 1);
        if (managable == 0) {
            return false;
        }
        return true;
    }

    void refreshPlan() {
        updatePlanIcon();
        updatePlanText();
    }

    void updatePlanIcon() {
        int icon = planManager.getPlanIcon(planManager.getCurrentPlanIndex());
        _planIcon.setImageResource(icon);
        // A resource id of 0 means no icon, so the view is hidden.
        ViewUtils.setVisible(_planIcon, icon > 0);
    }

    void updatePlanText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(planManager.getPlanNameRes(planManager.getCurrentPlanIndex())));
        // A period of 0 or below adds no period name, leaving only the plan name.
        if (planManager.getCurrentPeriod() > 0) {
            sb.append(" " + getString(planManager.getPeriodRes(planManager.getCurrentPeriod())));
        }
        setCurrentPlanText(sb.toString());

        // Show disclosure button if the user can manage this plan.
        _currentPlanTv.setClickable(isManageable());
    }

    @OnClick(R.id.purchase_btn)
    public void onBuyClicked() {
        String productId = _table.getSelectedProduct();
        Analytics.logButton("BT_BUY", productId);
        EventBus.post(new BuyEvent(productId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = R.layout.fragment_sub_table;
    }

    @OnClick(R.id.current_plan_tv)
    public void onCurrentPlanClicked() {
        // The cast requires the fragment's context to be an Activity.
        planManager.manageSubscription((Activity)getContext());
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(eventListener);
        super.onDestroyView();
    }

    @OnClick(R.id.restore_bt)
    public void onRestoreClicked() {
        // Show pending dialog
        Analytics.logButtonIndex("BT_RESTORE", planManager.getCurrentPlanIndex());
        ((VFragmentActivity)getActivity()).showLoading();
        // This flag gates the RestoreCompletedEvent handler below, so restore results not started
        // here are ignored.
        restoreRequested = true;

        // Launch restoration calls
        if (!FeatureFlags.useRecurly()) {
            // Removing before posting keeps one timeout pending even after repeated taps.
            handler.removeCallbacks(restoreTimeoutTask);
            final long restoreTimeout = 7 * 1000;
            handler.postDelayed(restoreTimeoutTask, restoreTimeout);
        }
        DeviceEvents.getInstance().refreshPlans("restore");
    }

    @OnClick(R.id.manage_btn)
    public void onUnsubClicked() {
        int plan = BillingManager.getInstance().getCurrentPlanIndex();
        Analytics.logButtonIndex("BT_UNSUBSCRIBE", plan);

        BillingManager.getInstance().manageSubscription(getActivity());
    }


    boolean restoreRequested;

    /**
     * Bound to the main looper so the timeout runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable restoreTimeoutTask = new Runnable() {
        @Override
        public void run() {
            restoreRequested = false;
            // restoreRequested is cleared first so a late completion is ignored even when the
            // fragment is no longer attached.
            if (getActivity() == null) return;
            ((VFragmentActivity)getActivity()).dismissProgressDialog();
            DialogUtils.showRestoreFailedDialog(getActivity());
        }
    };

    /** Main thread only event listener */
    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        /* We received new prices, update UI now */
        public void onEventMainThread(BillingManager.PriceUpdateEvent e) {

            _table.updatePrices();
        }

        /* User selecting a new plan */
        public void onEventMainThread(SubscriptionTableView.SelectionChangedEvent e) { updateBuyButton(); }

        /**
         * The user get the restored plan result
         */
        public void onEventMainThread(DeviceEvents.RestoreCompletedEvent e) {

            // The flag is reset on the first matching event, so one tap handles at most one
            // result.
            if (!restoreRequested) {
                return;
            } else {
                restoreRequested = false;
            }

            ((VFragmentActivity)getActivity()).dismissProgressDialog();
            // Cancels the timeout so the failure dialog isn't shown after a real result.
            handler.removeCallbacks(restoreTimeoutTask);

            // If there are restored plans, save and refresh
            if (planManager.restoredPlans.count() > 0) {
                ResourceUtils.showToast(R.string.success_restore_plan);
            } else {
                DialogUtils.showRestoreFailedDialog(getActivity());
            }
        }

        // A billing change refreshes the plan header, the buy button and the table together.
        public void onEventMainThread(BillingManager.BillingUpdateEvent e) {
            refreshPlan();
            updateBuyButton();
            _table.refresh();
        }

        public void onEventMainThread(DeviceEvents.DeviceStateEvent e) {
            // Show the updated plan in UI
            _table.refresh();
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        refreshPlan();
        updateBuyButton();

        // Registered only after the views are bound and filled, matching the unregister in
        // onDestroyView.
        EventBus.register(eventListener);
    }
}
