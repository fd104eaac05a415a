/*
 * Shows a scrolling radio list of cancellation reasons and a payment link. getSelected turns the
 * checked radio button id back into a child position. The public index constants are computed from
 * the length of the reasonStrings array. Clicking the payment link opens a web page.
 */
package com.quarinor.billing;

import android.widget.RadioGroup;
import android.widget.ScrollView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.base.BaseApplication;

import com.veltazo.base.WebPageDialog;

import app.viewer.helper.Navigator;

/**
 * Displays list of reasons why a user might cancel their subscription.
 */
public class CancelReasonsView extends ScrollView {

    @BindView(R.id.res_group) RadioGroup _group;

    private static int[] reasonStrings = new int[]{
            R.string.cancel_reason_1,
            R.string.cancel_reason_2,
            R.string.cancel_reason_3,
            R.string.cancel_reason_4,
            R.string.already_bought_wanna_restore,
            R.string.others
    };
    /**
     * With six entries, length - 2 gives 4 and length - 1 gives 5, the positions of the restore
     * and "others" strings.
     */
    public static int alreadyBoughtIndex = reasonStrings.length - 2;
    public static int othersIndex = reasonStrings.length - 1;
    public static int noSelection = -1;

    protected CancelReasonsView() {
        super(null);
    }

    /**
     * Return selected index.  Returns -1 if no selections.
     */
    public int getSelected() {

        // RadioGroup reports -1 when nothing is checked, so no child id matches and the loop runs
        // through to n.
        int button = _group.getCheckedRadioButtonId();
        int n = _group.getChildCount();
        int i = 0;
        for (i = 0; i < n; i++) {
            int b = _group.getChildAt(i).getId();
            if (b == button) break;
        }
        // A loop that finds no match leaves i equal to n, which is mapped to noSelection (-1).
        if (i >= n) i = noSelection;

        return i;
    }


    @OnClick(R.id.payment_tv)
    public void onPaymentLinkClicked() {
        // The link comes from a string resource and goes through WebPageDialog.resolveUrl before
        // Navigator opens it.
        String link = BaseApplication.resString(R.string.google_fix_payment_link);
        Navigator.openUrl(getContext(), WebPageDialog.resolveUrl(link));
    }

}
