/*
 * Fragment offering one product through two payment paths: Google Play billing via BillingManager,
 * or a Recurly checkout via RecurlyManager. onCreate reads the productId argument and derives the
 * product type and tier from it. onViewCreated binds the views, fills the plan label and promo,
 * and then registers a listener that re-evaluates the promo on each ManageUrlChangedEvent.
 * onDestroyView unregisters that listener.
 */
package com.veltazo.billing;

import com.veltazo.R;

import billing.BillingManager;

import events.EventBus;

import android.os.Bundle;
import android.text.Html;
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

import payment.RecurlyManager;

public class SelectPaymentFragment extends BaseFragment 
{
    @BindView(R.id.plan_icon)
    ImageView _planIcon;
    @BindView(R.id.plan_text)
    TextView _planText;
    @BindView(R.id.play_btn)
    View _playBtn;
    @BindView(R.id.other_btn)
    View _otherBt;
    @BindView(R.id.platinum_promo)
    View _platinumPromo;

    private PurchaseManager catalog = PurchaseManager.getInstance();
    private BillingManager billingHelper = BillingManager.getInstance();
    String productId;
    int productType;
    int priceIndex;

    /**
     * Builds an HTML label from the plan label, the SKU price and the tier label. With a non-USD
     * currency, a break and the Recurly price are inserted: label L, price P and Recurly price R
     * give "L P<br>(R) tier", and Html.fromHtml renders the break.
     */
    void updatePlanInfo() {
        _planIcon.setImageResource(catalog.getDrawableResId(productType));
        String label = BaseApplication.resString(catalog.getLabelResId(productType));
        boolean usd = billingHelper.isUsdCurrency();
        String text = label + " " + catalog.getSkuPrice(productId);
        if (!usd) {
            String price = RecurlyManager.getInstance().getPriceLabel(productId);
            text += "<br>(" + price + ")";
        }
        text += " " + BaseApplication.resString(catalog.getTierResId(priceIndex));
        _planText.setText(Html.fromHtml(text));
    }

    EventBus.EventSubscriber planChangeListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent event) 
        {
            updatePromoVisibility();
        }
    };

    public void updatePromoVisibility() {
        boolean show = catalog.isPremiumUnlocked() && productType == PurchaseManager.getTypeId();
        ViewUtils.setVisibleOrGone(_platinumPromo, show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        layoutResId = 2131492980;
        // The arguments must carry a "productId" string, and getArguments() returns null if none
        // were set, so this line then throws.
        productId = getArguments().getString("productId");
        productType = PurchaseManager.getSkuType(productId);
        priceIndex = catalog.getSkuTier(productId);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so events stop reaching the listener once
        // the views are gone.
        EventBus.unregister(planChangeListener);
        super.onDestroyView();
    }

    @OnClick(R.id.other_btn)
    public void onPayWithOtherClicked() 
    {
        // The tracking id is set first so the log line that follows reads it back with
        // getTrackingId.
        RecurlyManager.getInstance().setTrackingId("Select");
        AppAnalytics.logEventWithUser("BT_BUY_RECURLY", RecurlyManager.getInstance().getTrackingId() + " " + productId);
        RecurlyManager.getInstance().pay(getActivity(), productId);
    }

    @OnClick(R.id.play_btn)
    public void onPayWithPlayClicked() 
    {
        AppAnalytics.logEventWithDays("BT_BUY_GOOGLE", "Select " + productId);
        billingHelper.startPurchaseFlow(getActivity(),productId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        updatePlanInfo();
        updatePromoVisibility();
        EventBus.register(planChangeListener);
    }
}
