/*
 * Connects MeFragment to its inflated view. The constructor looks up each required view by id,
 * assigns it to the fragment's field with a type check, and attaches listeners that call the
 * fragment's handler methods. Every view that gets a listener is also kept in a private field.
 * unbind can then clear the fragment's view fields and detach those listeners without looking
 * anything up again. A binding can be released only once, and a second unbind throws
 * IllegalStateException.
 */
package com.veltazo.main.me;

import com.veltazo.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.view.MeListItem;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind. Null marks the binding as already
     * released.
     */
    private MeFragment target;

    /**
     * These hold one view per attached listener and are used only by unbind to remove the
     * listeners.
     */
    private View adsAreaView;
    private View subscriptionView;
    private View detectionView;
    private View geofencingView;
    private View advancedView;
    private View qrcodeView;
    private View historyView;
    private View connectivityView;
    private View tipBuzzView;
    private View freeTryView;
    private View adsCloseView;
    private View editNameView;
    private View avatarView;

    /**
     * Each required lookup fails with an error when the id is missing or the view has the wrong
     * type. The description string names the affected field or method in that error, so a layout
     * change that drops an id surfaces here.
     */
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        target._scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field '_scroll'", ScrollView.class);
        target._tryArea = Utils.findRequiredView(source, R.id.try_area, "field '_tryArea'");
        // One lookup serves both the _adsArea field and the adsClicked handler, and the same view
        // is also kept for unbind.
        view = Utils.findRequiredView(source, R.id.ads_area, "field '_adsArea' and method 'adsClicked'");
        target._adsArea = view;
        adsAreaView = view;
        // The debouncing listener ignores further clicks until the current one has been handled. A
        // fast double tap therefore calls adsClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adsClicked();
            }
        });
        target._adsIcon = Utils.findRequiredViewAsType(source, R.id.ads_icon, "field '_adsIcon'", ImageView.class);
        target._adsTitle = Utils.findRequiredViewAsType(source, R.id.ads_title, "field '_adsTitle'", TextView.class);
        target._adsDetail = Utils.findRequiredViewAsType(source, R.id.ads_detail, "field '_adsDetail'", TextView.class);
        target._tryTitleTv = Utils.findRequiredViewAsType(source, R.id.try_title_tv, "field '_tryTitleTv'", TextView.class);
        target._tryDetailTv = Utils.findRequiredViewAsType(source, R.id.try_detail_tv, "field '_tryDetailTv'", TextView.class);

        target._improveArea = Utils.findRequiredView(source, R.id.improve_area, "field '_improveArea'");
        target._tipBuzzArea = Utils.findRequiredView(source, R.id.tip_buzz_area, "field '_tipBuzzArea'");
        target._deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field '_deviceNameTv'", TextView.class);
        target._deviceTypeTv = Utils.findRequiredViewAsType(source, R.id.device_type_tv, "field '_deviceTypeTv'", TextView.class);
        target._usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field '_usernameTv'", TextView.class);

        target._planContainer = Utils.findRequiredViewAsType(source, R.id.plan_container, "field '_planContainer'", ViewGroup.class);
        target._upgradeTv = Utils.findRequiredViewAsType(source, R.id.upgrade_tv, "field '_upgradeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.subscription_list_item, "field '_subscriptionView' and method 'subscriptionClick'");
        // castView checks that the found view is a MeListItem before it is assigned to the field.
        target._subscriptionView = Utils.castView(view, R.id.subscription_list_item, "field '_subscriptionView'", MeListItem.class);
        subscriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.subscriptionClick();
            }
        });

        target._controlGroup = Utils.findRequiredViewAsType(source, R.id.control_group, "field '_controlGroup'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.detection_list_item, "field '_detectionView' and method 'detectionClick'");
        target._detectionView = Utils.castView(view, R.id.detection_list_item, "field '_detectionView'", MeListItem.class);
        detectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.detectionClick();
            }
        });
        // The geofencing row calls placeClick, which sets placePending before it requests
        // permissions.
        view = Utils.findRequiredView(source, R.id.geofencing_list_item, "field '_geofencingView' and method 'placeClick'");
        target._geofencingView = Utils.castView(view, R.id.geofencing_list_item, "field '_geofencingView'", MeListItem.class);
        geofencingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.placeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.advanced_list_item, "field '_advancedView' and method 'advancedClick'");
        target._advancedView = Utils.castView(view, R.id.advanced_list_item, "field '_advancedView'", MeListItem.class);
        advancedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.advancedClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.qrcode_item, "field '_qrcode' and method 'qrcodeClick'");
        target._qrcode = Utils.castView(view, R.id.qrcode_item, "field '_qrcode'", MeListItem.class);
        qrcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qrcodeClick();
            }
        });
        // Tapping the history row calls routeClick, the same flow the switch listener falls back
        // to.
        view = Utils.findRequiredView(source, R.id.history_list_item, "field '_historyView' and method 'routeClick'");
        target._historyView = Utils.castView(view, R.id.history_list_item, "field '_historyView'", MeListItem.class);
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.routeClick();
            }
        });
        // The remaining buttons have no field and are looked up only to attach their listener.
        view = Utils.findRequiredView(source, R.id.connectivity_btn, "method 'connectivityClick'");
        connectivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connectivityClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tip_buzz_btn, "method 'tipBuzzClick'");
        tipBuzzView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tipBuzzClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.free_try_btn, "method 'freeTry'");
        freeTryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.freeTry();
            }
        });
        view = Utils.findRequiredView(source, R.id.ads_close, "method 'adsCloseClicked'");
        adsCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.adsCloseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_name_button, "method 'editDeviceName'");
        editNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editDeviceName();
            }
        });
        // The background area gets a plain long-click listener without debouncing. It returns the
        // fragment's result, which is false, so the press is not consumed.
        view = Utils.findRequiredView(source, R.id.bg_area, "method 'avatarLongClick'");
        avatarView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.avatarLongClick();
            }
        });
    }

    @Override
    public void unbind() {
        MeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target._scroll = null;
        target._tryArea = null;
        target._adsArea = null;
        target._adsIcon = null;
        target._adsTitle = null;
        target._adsDetail = null;
        target._tryTitleTv = null;
        target._tryDetailTv = null;
        target._improveArea = null;
        target._tipBuzzArea = null;
        target._deviceNameTv = null;
        target._deviceTypeTv = null;
        target._usernameTv = null;
        target._planContainer = null;
        target._upgradeTv = null;
        target._subscriptionView = null;
        target._controlGroup = null;
        target._detectionView = null;
        target._geofencingView = null;
        target._advancedView = null;
        target._qrcode = null;
        target._historyView = null;

        // Listeners are detached from the stored views, so those views stop calling into the
        // fragment.
        adsAreaView.setOnClickListener(null);
        adsAreaView = null;
        subscriptionView.setOnClickListener(null);
        subscriptionView = null;
        detectionView.setOnClickListener(null);
        detectionView = null;
        geofencingView.setOnClickListener(null);
        geofencingView = null;
        advancedView.setOnClickListener(null);
        advancedView = null;
        qrcodeView.setOnClickListener(null);
        qrcodeView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        connectivityView.setOnClickListener(null);
        connectivityView = null;
        tipBuzzView.setOnClickListener(null);
        tipBuzzView = null;
        freeTryView.setOnClickListener(null);
        freeTryView = null;
        adsCloseView.setOnClickListener(null);
        adsCloseView = null;
        editNameView.setOnClickListener(null);
        editNameView = null;
        // The long-click listener is removed with its matching setter, not with
        // setOnClickListener.
        avatarView.setOnLongClickListener(null);
        avatarView = null;
    }
}
