/*
 * Screen listing subscription plans, with a header for the current plan and buttons to buy, manage
 * and restore. onViewCreated binds the views, draws the header and buttons, and registers
 * eventListener, which redraws parts of the screen when the subscription, SKU prices, manage URL
 * or selected plan change. Buying only posts a BuyClickedEvent; the host activity starts the
 * payment. Restore shows progress, sets restoring and asks Recurly for the plan. The restore ends
 * with whichever comes first: a PlanQueriedEvent, or the 7-second timeout when Play Services are
 * in use. Both paths open the web dialog unless the plan has slots. onDestroyView undoes the
 * registration, the timeout and any open progress.
 */
package com.veltazo.billing;

import com.veltazo.R;

import billing.BillingManager;

import events.EventBus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AppAnalytics;
import app.viewer.helper.ViewUtils;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.WebPageDialog;
import com.veltazo.main.devices.Device;

import text.StringUtils;

import payment.RecurlyManager;

public class SubscriptionTableFragment extends BaseFragment 
{
    @BindView(R.id.table)
    SubscriptionTableView _table;
    @BindView(R.id.upgrade_btn)
    TextView _upgradeBtn;
    @BindView(R.id.manage_btn)
    View _manageBtn;
    @BindView(R.id.expired_date_tv)
    TextView _expiredDateTv;
    @BindView(R.id.restore_bt)
    TextView _restoreBt;
    @BindView(R.id.current_plan_tv)
    TextView _currentPlanTv;
    @BindView(R.id.sub_summary1)
    TextView subSummary1;
    @BindView(R.id.sub_summary2)
    TextView subSummary2;
    @BindView(R.id.plan_icon)
    ImageView _planIcon;
    private Device device;
    private PurchaseManager purchaseManager;
    private BillingManager billingManager;
    boolean restoring;
    Handler handler;
    Runnable restoreTimeout;
    EventBus.EventSubscriber eventListener;

    public SubscriptionTableFragment() 
    {
        device = new Device();
        purchaseManager = PurchaseManager.getInstance();
        billingManager = BillingManager.getInstance();
        // Bound to the main looper, so restoreTimeout runs on the UI thread, where dismissing
        // progress and opening a dialog are allowed.
        handler = new Handler(Looper.getMainLooper());
        // Runs only if no plan arrives first. It clears restoring and skips all UI work when the
        // fragment is no longer attached.
        restoreTimeout = new Runnable() 
        {
            public void run() 
            {
                restoring = false;
                if (getActivity() == null) 
                {
                    return;
                }
                ((VFragmentActivity)getActivity()).dismissProgress();
                WebPageDialog.showWebDialog(getActivity());
            }
        };
        eventListener = new EventBus.EventSubscriber() 
        {
            // A subscription change redraws the plan header, the buttons and the table's trial
            // promo.
            public void onEventMainThread(PurchaseManager.SubscriptionChangedEvent event) 
            {
                refreshPlan();
                updateButtons();
                _table.updateFreeTrialPromo();
            }

            public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent event) 
            {
                _table.updateFreeTrialPromo();
            }

            public void onEventMainThread(SubscriptionTableView.PlanSelectedEvent event) 
            {
                updateButtons();
            }

            public void onEventMainThread(PurchaseManager.SkuMapUpdatedEvent event) 
            {
                // New SKU data means the table's price labels may be stale.
                _table.updatePrices();
            }

            // Acts only during a restore started by onRestoreClicked. restoring is cleared first
            // so later plan queries do not replay this. More than zero slots shows a toast; zero
            // opens the web dialog, as the timeout does.
            public void onEventMainThread(RecurlyManager.PlanQueriedEvent event) 
            {
                if (!restoring)
                    return;
                restoring = false;
                ((VFragmentActivity)getActivity()).dismissProgress();
                // Cancels the timeout so it cannot open a second dialog after this result.
                handler.removeCallbacks(restoreTimeout);
                if (purchaseManager.subscription.getMaxSlots() > 0) 
                {
                    BaseApplication.showToastRes(2131755670);
                } else 
                {
                    WebPageDialog.showWebDialog(getActivity());
                }
            }
        };
    }

    /**
     * Derives the button and summary texts from the table's selected product. An active SKU with
     * premium unlocked gets a fixed label. Otherwise the price is prefixed: price P and label L
     * give "P L", and an empty price leaves L alone.
     */
    private void updateButtons() 
    {
        String selectedProduct = _table.getSelectedProduct();
        String price = _table.getSelectedPrice();
        String upgrageText;
        if (PurchaseManager.isSkuActive(selectedProduct) && PurchaseManager.getInstance().isPremiumUnlocked()) 
        {
            upgrageText = getString(2131755706);
        } 
        else 
        {
            upgrageText = getString(2131755111);
            if (StringUtils.isNotEmpty(price)) {
                upgrageText = price + " " + upgrageText;
            }
        }
        String text = BaseApplication.resString(2131755653);
        // The checks run in the order gold, titanium, platinum, and the first match wins. A
        // product matching none keeps the default string.
        if (BillingManager.isGold(selectedProduct)) 
        {
            text = BaseApplication.resString(2131755282);
        } 
        else if (BillingManager.isTitanium(selectedProduct)) 
        {
            text = BaseApplication.resString(2131755698);
        } 
        else if (BillingManager.isPlatinum(selectedProduct)) 
        {
            text = BaseApplication.resString(2131755533);
        }

        // The tier word and a period word (the monthly one, or the other one for any non-monthly
        // product) are joined with a space and formatted into the summary.
        String timeWord = ((text + " ")) + (BillingManager.isMonthly(selectedProduct) ? BaseApplication.resString(2131755408) : BaseApplication.resString(2131755753));
        subSummary1.setText(BaseApplication.formatString(2131755664, timeWord));
        _upgradeBtn.setEnabled(true);
        _upgradeBtn.setText(upgrageText);
        // For an existing subscription that is not allowed, canManage and shouldShowExpiredDate
        // read the same preference in opposite ways, so exactly one of the manage button and the
        // expiry line shows.
        boolean manageable = canManage();
        ViewUtils.setVisibleOrGone(_manageBtn, manageable);
        boolean alreadyExpired = shouldShowExpiredDate();
        ViewUtils.setVisibleOrGone(_expiredDateTv, alreadyExpired);
    }

    void setCurrentPlanText(String s) {
        _currentPlanTv.setText(s);
    }

    @OnClick(R.id.upgrade_btn)
    public void onBuyClicked() 
    {
        String productId = _table.getSelectedProduct();
        AppAnalytics.logEventWithDays("BT_BUY", productId);
        // The purchase is started by SubscriptionActivity's listener for this event, which picks
        // Recurly or Google Play.
        EventBus.post(new BuyClickedEvent(productId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        layoutResId = 2131492981;
    }

    @OnClick(R.id.current_plan_tv)
    public void onCurrentPlanClicked() 
    {
        // Assumes the fragment's context is its Activity, which holds when it is hosted by an
        // activity.
        purchaseManager.launchPurchaseFlow((Activity)getContext());
    }

    @Override
    public void onDestroyView() 
    {
        // Stops events and cancels the timeout. If a restore was still running, it hides the
        // progress it opened so that progress is not left on screen.
        EventBus.unregister(eventListener);
        handler.removeCallbacks(restoreTimeout);
        if (restoring && getActivity() != null)
        {
            ((VFragmentActivity)getActivity()).dismissProgress();
        }
        restoring = false;
        super.onDestroyView();
    }

    @OnClick(R.id.restore_bt)
    public void onRestoreClicked() 
    {
        AppAnalytics.logEventWithCode("BT_RESTORE", purchaseManager.getSubscriptionState());
        ((VFragmentActivity)getActivity()).showLoading();
        // restoring must be set before the query so the PlanQueriedEvent handler acts on its
        // result.
        restoring = true;
        // Without Play Services no timeout is armed, and the restore ends only when a
        // PlanQueriedEvent arrives.
        if (!DeviceInfo.shouldSkipPlayServices()) 
        {
            // Removing first leaves a single pending timeout when restore is tapped again.
            handler.removeCallbacks(restoreTimeout);
            handler.postDelayed(restoreTimeout, 7000);
        }
        RecurlyManager.getInstance().queryPlanWithRetry("restore");
    }

    @OnClick(R.id.manage_btn)
    public void onUnsubClicked() 
    {
        AppAnalytics.logEventWithCode("BT_UNSUBSCRIBE", PurchaseManager.getInstance().getSubscriptionState());
        PurchaseManager.getInstance().launchPurchaseFlow(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        refreshPlan();
        updateButtons();
        // Registered after the first refresh, so handlers touch only views that are already bound.
        EventBus.register(eventListener);
    }

    /**
     * Returns true only for an existing subscription that is not allowed, and only when
     * PREF_RECURLY_MANAGABLE is 0 (default 1). As a side effect it fills the label with a resource
     * string and the stored expiry date, which is empty if none was stored.
     */
    boolean shouldShowExpiredDate() 
    {
        boolean shouldShow;
        if (purchaseManager.isNoSubscription())
            return false;
        if (purchaseManager.getCurrentSubscription().isAllowed()) 
        {
            return false;
        }
        if (Preference.getAppPrefs().getInt("PREF_RECURLY_MANAGABLE", 1) == 0) 
        {
            String resString = getResources().getString(2131755150);
            String tName = Preference.getAppPrefs().getString("PREF_PLAN_EXPIRED_DATE", "");
            _expiredDateTv.setText(resString + " " + tName);
            shouldShow = true;
        } 
        else 
        {
            shouldShow = false;
        }
        return shouldShow;
    }

    /**
     * No subscription gives false, an allowed one gives true, and any other subscription depends
     * on PREF_RECURLY_MANAGABLE being non-zero.
     */
    boolean canManage() 
    {
        boolean should;
        if (purchaseManager.isNoSubscription())
            return false;
        if (purchaseManager.getCurrentSubscription().isAllowed()) {
            should = true;
        } 
        else 
        {
            should = Preference.getAppPrefs().getInt("PREF_RECURLY_MANAGABLE", 1) != 0;
        }
        return should;
    }

    void refreshPlan() 
    {
        updatePlanIcon();
        updatePlanText();
    }

    void updatePlanIcon() 
    {
        int iconId = purchaseManager.getDrawableResId(purchaseManager.getSubscriptionState());
        _planIcon.setImageResource(iconId);
        // A resource id of 0 hides the icon; only positive ids show it.
        ViewUtils.setVisibleOrGone(_planIcon, iconId > 0);
    }

    void updatePlanText() 
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(purchaseManager.getIconResId(purchaseManager.getSubscriptionState())));
        // The tier text is appended only for a level above zero.
        if (purchaseManager.getSubscriptionLevel() > 0) 
        {
            stringBuilder.append(" " + getString(purchaseManager.getTierResId(purchaseManager.getSubscriptionLevel())));
        }
        setCurrentPlanText(stringBuilder.toString());
        // The plan text is clickable only when the subscription can be managed.
        _currentPlanTv.setClickable(canManage());
    }

    /**
     * Carries the selected product id from onBuyClicked over the event bus to
     * SubscriptionActivity.
     */
    public static class BuyClickedEvent {
        public final String productId;

        public BuyClickedEvent(String productId) {
            this.productId = productId;
        }
    }
}
