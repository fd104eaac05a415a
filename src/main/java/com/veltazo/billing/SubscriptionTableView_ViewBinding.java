/*
 * Connects a SubscriptionTableView to the views of its inflated layout. The constructor finds each
 * required child of source by resource id, casts it to the field's declared type and assigns it
 * into the target's fields. Eight radio cells and ten row headers also get click listeners that
 * forward to methods on the target. The clickable views are kept in this object's own fields, so
 * that unbind can clear every target field and then detach those listeners. unbind may run only
 * once. A lookup throws during construction if its id is absent from source or the view has the
 * wrong type.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The binding holds the target only between construction and unbind, and a null target marks the
 * binding as already released.
 */
public class SubscriptionTableView_ViewBinding implements Unbinder {
  private SubscriptionTableView target;

  /**
   * Each view that gets a click listener is kept here rather than read back from target. Headers
   * such as camo and private mode have no target field, yet unbind must still reach them to remove
   * their listeners.
   */
  private View radioMsView;

  private View radioMgView;

  private View radioMtView;

  private View radioMpView;

  private View radioYsView;

  private View radioYgView;

  private View radioYtView;

  private View radioYpView;

  private View headerAdsView;

  private View headerMaxDevicesView;

  private View headerScreenOffView;

  private View headerCamoView;

  private View headerPrivateModeView;

  private View headerPauseTimelineView;

  private View headerLocationView;

  private View headerNoAdsView;

  private View headerHdVideoView;

  private View headerChangeIconView;

  /**
   * Lookups run in a fixed order. The first missing or mistyped view aborts construction with an
   * exception, and the target fields assigned before it stay set with their listeners attached.
   */
  public SubscriptionTableView_ViewBinding(SubscriptionTableView target, View source) {
    this.target = target;

    // view is reused for every lookup that needs both a field and a listener, and each result is
    // copied into its own field before the next lookup overwrites it.
    View view;
    // The description string is used only in the exception message when the id is absent, and it
    // names both the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.radiobutton_ms, "field '_radioMS' and method 'onRadioButtonClicked'");
    // castView checks the found view against CellContainer, so if the layout changes this id to
    // another widget type it fails here rather than at first use.
    target._radioMS = Utils.castView(view, R.id.radiobutton_ms, "field '_radioMS'", CellContainer.class);
    radioMsView = view;
    // The debouncing listener lets the first click through and ignores further clicks until it
    // re-enables itself on a later main-thread pass, so a rapid double tap reaches
    // onRadioButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam re-checks v as CellContainer because onRadioButtonClicked takes that type
        // while the listener receives a plain View. Passing the clicked cell lets one handler
        // serve all eight radio cells.
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    // The remaining radio cells repeat the same find, cast, store and listen sequence, each with
    // its own id, target field and kept view.
    view = Utils.findRequiredView(source, R.id.radiobutton_mg, "field '_radioMG' and method 'onRadioButtonClicked'");
    target._radioMG = Utils.castView(view, R.id.radiobutton_mg, "field '_radioMG'", CellContainer.class);
    radioMgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_mt, "field '_radioMT' and method 'onRadioButtonClicked'");
    target._radioMT = Utils.castView(view, R.id.radiobutton_mt, "field '_radioMT'", CellContainer.class);
    radioMtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_mp, "field '_radioMP' and method 'onRadioButtonClicked'");
    target._radioMP = Utils.castView(view, R.id.radiobutton_mp, "field '_radioMP'", CellContainer.class);
    radioMpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_ys, "field '_radioYS' and method 'onRadioButtonClicked'");
    target._radioYS = Utils.castView(view, R.id.radiobutton_ys, "field '_radioYS'", CellContainer.class);
    radioYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_yg, "field '_radioYG' and method 'onRadioButtonClicked'");
    target._radioYG = Utils.castView(view, R.id.radiobutton_yg, "field '_radioYG'", CellContainer.class);
    radioYgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_yt, "field '_radioYT' and method 'onRadioButtonClicked'");
    target._radioYT = Utils.castView(view, R.id.radiobutton_yt, "field '_radioYT'", CellContainer.class);
    radioYtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_yp, "field '_radioYP' and method 'onRadioButtonClicked'");
    target._radioYP = Utils.castView(view, R.id.radiobutton_yp, "field '_radioYP'", CellContainer.class);
    radioYpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    // Row headers are stored as TextView and hand the raw View to onRowHeaderClicked, so their
    // listeners need no parameter cast.
    view = Utils.findRequiredView(source, R.id.header_ads, "field '_headerAds' and method 'onRowHeaderClicked'");
    target._headerAds = Utils.castView(view, R.id.header_ads, "field '_headerAds'", TextView.class);
    headerAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    // Fields without a handler use findRequiredViewAsType, which does the lookup and the cast in
    // one call. No local reference is kept because there is no listener to remove later.
    target._freeTrialDayTv = Utils.findRequiredViewAsType(source, R.id.free_trial_day, "field '_freeTrialDayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_max_devices, "field '_headerMaxDevices' and method 'onRowHeaderClicked'");
    target._headerMaxDevices = Utils.castView(view, R.id.header_max_devices, "field '_headerMaxDevices'", TextView.class);
    headerMaxDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_screen_off, "field '_headerScreenOff' and method 'onRowHeaderClicked'");
    target._headerScreenOff = Utils.castView(view, R.id.header_screen_off, "field '_headerScreenOff'", TextView.class);
    headerScreenOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    // _headerSilver and _headerGold are assigned as plain View, so unlike the titanium and
    // platinum headers their widget type is not checked.
    target._headerSilver = Utils.findRequiredView(source, R.id.header_silver, "field '_headerSilver'");
    target._headerGold = Utils.findRequiredView(source, R.id.header_gold, "field '_headerGold'");
    target._headerTitanium = Utils.findRequiredViewAsType(source, R.id.header_titanium, "field '_headerTitanium'", TextView.class);
    target._headerPlatinum = Utils.findRequiredViewAsType(source, R.id.header_platinum, "field '_headerPlatinum'", TextView.class);
    // Each _cellXY field takes the view whose id is cell_x_y, for example _cellA2 from cell_a_2,
    // and every one is checked as CellContainer.
    target._cell22 = Utils.findRequiredViewAsType(source, R.id.cell_2_2, "field '_cell22'", CellContainer.class);
    target._cell23 = Utils.findRequiredViewAsType(source, R.id.cell_2_3, "field '_cell23'", CellContainer.class);
    target._cell24 = Utils.findRequiredViewAsType(source, R.id.cell_2_4, "field '_cell24'", CellContainer.class);
    target._cell25 = Utils.findRequiredViewAsType(source, R.id.cell_2_5, "field '_cell25'", CellContainer.class);
    target._cell32 = Utils.findRequiredViewAsType(source, R.id.cell_3_2, "field '_cell32'", CellContainer.class);
    target._cell33 = Utils.findRequiredViewAsType(source, R.id.cell_3_3, "field '_cell33'", CellContainer.class);
    target._cell34 = Utils.findRequiredViewAsType(source, R.id.cell_3_4, "field '_cell34'", CellContainer.class);
    target._cell35 = Utils.findRequiredViewAsType(source, R.id.cell_3_5, "field '_cell35'", CellContainer.class);
    target._cell42 = Utils.findRequiredViewAsType(source, R.id.cell_4_2, "field '_cell42'", CellContainer.class);
    target._cell43 = Utils.findRequiredViewAsType(source, R.id.cell_4_3, "field '_cell43'", CellContainer.class);
    target._cell44 = Utils.findRequiredViewAsType(source, R.id.cell_4_4, "field '_cell44'", CellContainer.class);
    target._cell45 = Utils.findRequiredViewAsType(source, R.id.cell_4_5, "field '_cell45'", CellContainer.class);
    target._cell82 = Utils.findRequiredViewAsType(source, R.id.cell_8_2, "field '_cell82'", CellContainer.class);
    target._cell83 = Utils.findRequiredViewAsType(source, R.id.cell_8_3, "field '_cell83'", CellContainer.class);
    target._cell84 = Utils.findRequiredViewAsType(source, R.id.cell_8_4, "field '_cell84'", CellContainer.class);
    target._cell85 = Utils.findRequiredViewAsType(source, R.id.cell_8_5, "field '_cell85'", CellContainer.class);
    target._cell92 = Utils.findRequiredViewAsType(source, R.id.cell_9_2, "field '_cell92'", CellContainer.class);
    target._cell93 = Utils.findRequiredViewAsType(source, R.id.cell_9_3, "field '_cell93'", CellContainer.class);
    target._cell94 = Utils.findRequiredViewAsType(source, R.id.cell_9_4, "field '_cell94'", CellContainer.class);
    target._cell95 = Utils.findRequiredViewAsType(source, R.id.cell_9_5, "field '_cell95'", CellContainer.class);
    target._cellA2 = Utils.findRequiredViewAsType(source, R.id.cell_a_2, "field '_cellA2'", CellContainer.class);
    target._cellA3 = Utils.findRequiredViewAsType(source, R.id.cell_a_3, "field '_cellA3'", CellContainer.class);
    target._cellA4 = Utils.findRequiredViewAsType(source, R.id.cell_a_4, "field '_cellA4'", CellContainer.class);
    target._cellA5 = Utils.findRequiredViewAsType(source, R.id.cell_a_5, "field '_cellA5'", CellContainer.class);
    target._cellB2 = Utils.findRequiredViewAsType(source, R.id.cell_b_2, "field '_cellB2'", CellContainer.class);
    target._cellB3 = Utils.findRequiredViewAsType(source, R.id.cell_b_3, "field '_cellB3'", CellContainer.class);
    target._cellB4 = Utils.findRequiredViewAsType(source, R.id.cell_b_4, "field '_cellB4'", CellContainer.class);
    target._cellB5 = Utils.findRequiredViewAsType(source, R.id.cell_b_5, "field '_cellB5'", CellContainer.class);
    target._cellC2 = Utils.findRequiredViewAsType(source, R.id.cell_c_2, "field '_cellC2'", CellContainer.class);
    target._cellC3 = Utils.findRequiredViewAsType(source, R.id.cell_c_3, "field '_cellC3'", CellContainer.class);
    target._cellC4 = Utils.findRequiredViewAsType(source, R.id.cell_c_4, "field '_cellC4'", CellContainer.class);
    target._cellC5 = Utils.findRequiredViewAsType(source, R.id.cell_c_5, "field '_cellC5'", CellContainer.class);
    target._cellD2 = Utils.findRequiredViewAsType(source, R.id.cell_d_2, "field '_cellD2'", CellContainer.class);
    target._cellD3 = Utils.findRequiredViewAsType(source, R.id.cell_d_3, "field '_cellD3'", CellContainer.class);
    target._cellD4 = Utils.findRequiredViewAsType(source, R.id.cell_d_4, "field '_cellD4'", CellContainer.class);
    target._cellD5 = Utils.findRequiredViewAsType(source, R.id.cell_d_5, "field '_cellD5'", CellContainer.class);
    target._cellE3 = Utils.findRequiredViewAsType(source, R.id.cell_e_3, "field '_cellE3'", CellContainer.class);
    target._cellE4 = Utils.findRequiredViewAsType(source, R.id.cell_e_4, "field '_cellE4'", CellContainer.class);
    target._cellE5 = Utils.findRequiredViewAsType(source, R.id.cell_e_5, "field '_cellE5'", CellContainer.class);
    // _platinumPromo and _tableRemoteSettings are untyped View, while the row fields that follow
    // are checked as LinearLayout.
    target._platinumPromo = Utils.findRequiredView(source, R.id.platinum_promo, "field '_platinumPromo'");
    target._tableRemoteSettings = Utils.findRequiredView(source, R.id.table_remote_settings, "field '_tableRemoteSettings'");
    target._privateModeRow = Utils.findRequiredViewAsType(source, R.id.private_mode_row, "field '_privateModeRow'", LinearLayout.class);
    target._appLockRow = Utils.findRequiredViewAsType(source, R.id.app_lock_row, "field '_appLockRow'", LinearLayout.class);
    target._powerSavingRow = Utils.findRequiredViewAsType(source, R.id.power_saving_row, "field '_powerSavingRow'", LinearLayout.class);
    target._locationRow = Utils.findRequiredViewAsType(source, R.id.location_row, "field '_locationRow'", LinearLayout.class);
    target._geofenceRow = Utils.findRequiredViewAsType(source, R.id.geofence_row, "field '_geofenceRow'", LinearLayout.class);
    target._noAdsRow = Utils.findRequiredViewAsType(source, R.id.no_ads_row, "field '_noAdsRow'", LinearLayout.class);
    target._hdVideoRow = Utils.findRequiredViewAsType(source, R.id.hd_video_row, "field '_hdVideoRow'", LinearLayout.class);
    target._changeIconRow = Utils.findRequiredViewAsType(source, R.id.change_icon_row, "field '_changeIconRow'", LinearLayout.class);
    target._senderRow = Utils.findRequiredViewAsType(source, R.id.sender_row, "field '_senderRow'", LinearLayout.class);
    // These headers are bound only for their click handler. The description names only the method,
    // and after construction the view is reachable only through this binding's own field.
    view = Utils.findRequiredView(source, R.id.header_camo, "method 'onRowHeaderClicked'");
    headerCamoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_private_mode, "method 'onRowHeaderClicked'");
    headerPrivateModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_pause_timeline, "method 'onRowHeaderClicked'");
    headerPauseTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_location, "method 'onRowHeaderClicked'");
    headerLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_no_ads, "method 'onRowHeaderClicked'");
    headerNoAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_hd_video, "method 'onRowHeaderClicked'");
    headerHdVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    // The change-icon header calls onChangeIconHeaderClicked with no arguments, so the clicked
    // view is not cast or passed on.
    view = Utils.findRequiredView(source, R.id.header_change_icon, "method 'onChangeIconHeaderClicked'");
    headerChangeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeIconHeaderClicked();
      }
    });
  }

  /**
   * unbind may be called once per binding, and a second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SubscriptionTableView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared before anything else, so any later call to unbind fails at the null
    // check without touching the views again.
    this.target = null;

    // Nulling each injected field means the target no longer holds the child views after
    // unbinding, so any later use of these fields on the target sees null.
    target._radioMS = null;
    target._radioMG = null;
    target._radioMT = null;
    target._radioMP = null;
    target._radioYS = null;
    target._radioYG = null;
    target._radioYT = null;
    target._radioYP = null;
    target._headerAds = null;
    target._freeTrialDayTv = null;
    target._headerMaxDevices = null;
    target._headerScreenOff = null;
    target._headerSilver = null;
    target._headerGold = null;
    target._headerTitanium = null;
    target._headerPlatinum = null;
    target._cell22 = null;
    target._cell23 = null;
    target._cell24 = null;
    target._cell25 = null;
    target._cell32 = null;
    target._cell33 = null;
    target._cell34 = null;
    target._cell35 = null;
    target._cell42 = null;
    target._cell43 = null;
    target._cell44 = null;
    target._cell45 = null;
    target._cell82 = null;
    target._cell83 = null;
    target._cell84 = null;
    target._cell85 = null;
    target._cell92 = null;
    target._cell93 = null;
    target._cell94 = null;
    target._cell95 = null;
    target._cellA2 = null;
    target._cellA3 = null;
    target._cellA4 = null;
    target._cellA5 = null;
    target._cellB2 = null;
    target._cellB3 = null;
    target._cellB4 = null;
    target._cellB5 = null;
    target._cellC2 = null;
    target._cellC3 = null;
    target._cellC4 = null;
    target._cellC5 = null;
    target._cellD2 = null;
    target._cellD3 = null;
    target._cellD4 = null;
    target._cellD5 = null;
    target._cellE3 = null;
    target._cellE4 = null;
    target._cellE5 = null;
    target._platinumPromo = null;
    target._tableRemoteSettings = null;
    target._privateModeRow = null;
    target._appLockRow = null;
    target._powerSavingRow = null;
    target._locationRow = null;
    target._geofenceRow = null;
    target._noAdsRow = null;
    target._hdVideoRow = null;
    target._changeIconRow = null;
    target._senderRow = null;

    // Each anonymous listener captures the constructor's target parameter, not this.target, so
    // clearing the field alone would not stop clicks from reaching the handlers. Removing the
    // listener does, and nulling the kept view then drops this binding's own reference.
    radioMsView.setOnClickListener(null);
    radioMsView = null;
    radioMgView.setOnClickListener(null);
    radioMgView = null;
    radioMtView.setOnClickListener(null);
    radioMtView = null;
    radioMpView.setOnClickListener(null);
    radioMpView = null;
    radioYsView.setOnClickListener(null);
    radioYsView = null;
    radioYgView.setOnClickListener(null);
    radioYgView = null;
    radioYtView.setOnClickListener(null);
    radioYtView = null;
    radioYpView.setOnClickListener(null);
    radioYpView = null;
    headerAdsView.setOnClickListener(null);
    headerAdsView = null;
    headerMaxDevicesView.setOnClickListener(null);
    headerMaxDevicesView = null;
    headerScreenOffView.setOnClickListener(null);
    headerScreenOffView = null;
    headerCamoView.setOnClickListener(null);
    headerCamoView = null;
    headerPrivateModeView.setOnClickListener(null);
    headerPrivateModeView = null;
    headerPauseTimelineView.setOnClickListener(null);
    headerPauseTimelineView = null;
    headerLocationView.setOnClickListener(null);
    headerLocationView = null;
    headerNoAdsView.setOnClickListener(null);
    headerNoAdsView = null;
    headerHdVideoView.setOnClickListener(null);
    headerHdVideoView = null;
    // The change-icon header is detached last like the others. Each step touches only its own
    // view, so these steps have no required order.
    headerChangeIconView.setOnClickListener(null);
    headerChangeIconView = null;
  }
}
