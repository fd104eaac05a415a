/*
 * Payment-choice screen for one product, whose id arrives in the fragment arguments under
 * "productId". onCreate derives the plan index and period from that id. onViewCreated binds the
 * views, fills the plan icon and price text, sets the promo visibility, then registers a listener
 * that rechecks the promo on each device-state event until onDestroyView. One button starts the
 * DeviceEvents purchase flow with source "Select"; the other launches the ProductManager purchase.
 */
package com.quarinor.billing;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;

import k9.Analytics;

import l9.BaseFragment;

import m9.ProductManager;

import n9.DeviceEvents;

import pa.ViewUtils;

import s9.EventBus;

/**
 * Fragment for selecting payment options
 */
public class SelectPaymentFragment extends BaseFragment {


    private BillingManager planManager = BillingManager.getInstance();

    private ProductManager productManager = ProductManager.getInstance();

    @BindView(R.id.plan_icon) ImageView _planIcon;
    @BindView(R.id.plan_text) TextView _planText;
    @BindView(R.id.pay_play) View _playBtn;
    @BindView(R.id.pay_other) View _otherBt;
    @BindView(R.id.platinum_promo) View _platinumPromo;

    int planIndex;
    int planPeriod;
    /**
     * The productId passed by calling activity
     */
    String productId;

    /**
     * Builds an HTML string for Html.fromHtml: plan title, price text, then the period name. A
     * <br> and a second price from DeviceEvents are inserted only when ProductManager billing is
     * not ready.
     */
    void updatePlanInfo() {

        _planIcon.setImageResource(planManager.getPlanIcon(planIndex));

        // Plan name
        String productName = ResourceUtils.getString(planManager.getPlanTitleRes(planIndex));

        boolean recurly = productManager.isBillingReady();

        // Show text depending on platform
        String ab =  productName + " " + planManager.getPriceText(productId) + (recurly ? "" : ("<br>" + "(" + DeviceEvents.getInstance().getPrice(productId)) + ")");

        // Show text of the period
        String cycleString = ResourceUtils.getString(planManager.getPeriodRes(planPeriod));

        ab += " " + cycleString;
        _planText.setText(Html.fromHtml(ab));

    }

    public void updatePromoVisibility() {
        // The promo shows only while a trial is available and this product maps to the platinum
        // plan index.
        boolean show = planManager.isTrialAvailable() && planIndex == BillingManager.getPlatinumIndex();
        ViewUtils.setVisible(_platinumPromo, show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = R.layout.fragment_select_payment;
        // getArguments() returns null unless the fragment was given a bundle, in which case this
        // line throws.
        productId = getArguments().getString("productId");
        planIndex = BillingManager.getPlanIndex(productId);
        planPeriod = planManager.getPeriod(productId);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated so events after the view is gone don't reach
        // the cleared views.
        EventBus.unregister(eventListener);
        super.onDestroyView();
    }

    @OnClick(R.id.pay_other)
    public void onPayWithOtherClicked() {
        // The source is set before logEvent reads it back through getPurchaseSource.
        DeviceEvents.getInstance().setPurchaseSource("Select");
        Analytics.logEvent("BT_BUY_RECURLY", DeviceEvents.getInstance().getPurchaseSource() + " " + productId);
        DeviceEvents.getInstance().startPurchase(getActivity(), productId);
    }

    @OnClick(R.id.pay_play)
    public void onPayWithPlayClicked() {
        // Launch purchase
        Analytics.logButton("BT_BUY_GOOGLE", "Select " + productId);
        productManager.launchPurchase(getActivity(), productId);
    }

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(DeviceEvents.DeviceStateEvent e) { updatePromoVisibility(); }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        updatePlanInfo();
        updatePromoVisibility();
        // Registered after the first fill, so events only ever update views that are already
        // bound.
        EventBus.register(eventListener);
    }

}
