/*
 * Shows a plan comparison table. Its columns of feature cells line up with plans, and a set of
 * radio cells offers monthly and yearly products. The view keeps the checked radio, the product id
 * and the highlighted column in step. The constructor inflates and binds the layout, then fills
 * and groups the column cells. It then shows or hides rows and columns from DeviceInfo flags,
 * builds the radio list, picks a default radio and writes prices onto the radios. A radio click
 * unchecks the others, derives the product id, moves the column highlight through setSelectedPlan
 * and posts PlanSelectedEvent on the EventBus. Row header clicks open information dialogs.
 */
package com.veltazo.billing;

import com.veltazo.R;

import text.StringUtils;

import billing.BillingManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppAnalytics;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.RemoteConfigManager;
import com.veltazo.main.view.ChangeIconView;

import java.util.ArrayList;
import java.util.Locale;

import payment.RecurlyManager;
import events.EventBus;

//---------------------------------------------------------------------------------------------------------------------------------------------------
public class SubscriptionTableView extends LinearLayout
{
    /**
     * Holds four lists of CellContainer, one per column, in the order bindTableCells adds them:
     * cells ending in 2, 3, 4 and 5. setSelectedPlan reaches a list by position through
     * groupIndexForPlan.
     */
    ArrayList cellGroups = new ArrayList();
    /**
     * Radio cells offered to the user, built in setupRadioGroup; it stays null until then, so
     * uncheckAllRadios, updatePrices and selectDefaultRadio must not run earlier.
     */
    ArrayList radioCells;
    /**
     * Plan code whose column is checked; 0 means no column is checked yet, which lets
     * setSelectedPlan skip its uncheck step on the first call.
     */
    private int selectedPlan = 0;
    private CellContainer selectedRadio = null;
    /**
     * Empty until selectDefaultRadio runs during construction; after that it changes on each radio
     * click.
     */
    private String selectedProduct = "";
    /**
     * Field initializers run before the constructor body, so the billing singleton is ready when
     * initViews uses it.
     */
    private PurchaseManager billing = PurchaseManager.getInstance();

    /**
     * Filled by ButterKnife.bind in initViews; every bound view is null before that call.
     */
    @BindView(R.id.cell_2_2) CellContainer _cell22;
    @BindView(R.id.cell_2_3) CellContainer _cell23;
    @BindView(R.id.cell_2_4) CellContainer _cell24;
    @BindView(R.id.cell_2_5) CellContainer _cell25;
    @BindView(R.id.cell_3_2) CellContainer _cell32;
    @BindView(R.id.cell_3_3) CellContainer _cell33;
    @BindView(R.id.cell_3_4) CellContainer _cell34;
    @BindView(R.id.cell_3_5) CellContainer _cell35;
    @BindView(R.id.cell_4_2) CellContainer _cell42;
    @BindView(R.id.cell_4_3) CellContainer _cell43;
    @BindView(R.id.cell_4_4) CellContainer _cell44;
    @BindView(R.id.cell_4_5) CellContainer _cell45;
    @BindView(R.id.cell_8_2) CellContainer _cell82;
    @BindView(R.id.cell_8_3) CellContainer _cell83;
    @BindView(R.id.cell_8_4) CellContainer _cell84;
    @BindView(R.id.cell_8_5) CellContainer _cell85;
    @BindView(R.id.cell_9_2) CellContainer _cell92;
    @BindView(R.id.cell_9_3) CellContainer _cell93;
    @BindView(R.id.cell_9_4) CellContainer _cell94;
    @BindView(R.id.cell_9_5) CellContainer _cell95;
    @BindView(R.id.cell_a_2) CellContainer _cellA2;
    @BindView(R.id.cell_a_3) CellContainer _cellA3;
    @BindView(R.id.cell_a_4) CellContainer _cellA4;
    @BindView(R.id.cell_a_5) CellContainer _cellA5;
    @BindView(R.id.cell_b_2) CellContainer _cellB2;
    @BindView(R.id.cell_b_3) CellContainer _cellB3;
    @BindView(R.id.cell_b_4) CellContainer _cellB4;
    @BindView(R.id.cell_b_5) CellContainer _cellB5;
    @BindView(R.id.cell_c_2) CellContainer _cellC2;
    @BindView(R.id.cell_c_3) CellContainer _cellC3;
    @BindView(R.id.cell_c_4) CellContainer _cellC4;
    @BindView(R.id.cell_c_5) CellContainer _cellC5;
    @BindView(R.id.cell_d_2) CellContainer _cellD2;
    @BindView(R.id.cell_d_3) CellContainer _cellD3;
    @BindView(R.id.cell_d_4) CellContainer _cellD4;
    @BindView(R.id.cell_d_5) CellContainer _cellD5;
    @BindView(R.id.cell_e_3) CellContainer _cellE3;
    @BindView(R.id.cell_e_4) CellContainer _cellE4;
    @BindView(R.id.cell_e_5) CellContainer _cellE5;
    @BindView(R.id.radiobutton_mt) CellContainer _radioMT;
    @BindView(R.id.radiobutton_ms) CellContainer _radioMS;
    @BindView(R.id.radiobutton_mg) CellContainer _radioMG;
    @BindView(R.id.radiobutton_mp) CellContainer _radioMP;
    @BindView(R.id.radiobutton_yt) CellContainer _radioYT;
    @BindView(R.id.radiobutton_ys) CellContainer _radioYS;
    @BindView(R.id.radiobutton_yg) CellContainer _radioYG;
    @BindView(R.id.radiobutton_yp) CellContainer _radioYP;
    @BindView(R.id.header_titanium) TextView _headerTitanium;
    @BindView(R.id.header_gold) View _headerGold;
    @BindView(R.id.header_silver) View _headerSilver;
    @BindView(R.id.header_platinum) TextView _headerPlatinum;
    @BindView(R.id.location_row) LinearLayout _locationRow;
    @BindView(R.id.hd_video_row) LinearLayout _hdVideoRow;
    @BindView(R.id.power_saving_row) LinearLayout _powerSavingRow;
    @BindView(R.id.app_lock_row) LinearLayout _appLockRow;
    @BindView(R.id.private_mode_row) LinearLayout _privateModeRow;
    @BindView(R.id.geofence_row) LinearLayout _geofenceRow;
    @BindView(R.id.no_ads_row) LinearLayout _noAdsRow;
    @BindView(R.id.change_icon_row) LinearLayout _changeIconRow;
    @BindView(R.id.sender_row) LinearLayout _senderRow;
    @BindView(R.id.table_remote_settings) View _tableRemoteSettings;
    @BindView(R.id.header_max_devices) TextView _headerMaxDevices;
    @BindView(R.id.header_screen_off) TextView _headerScreenOff;
    @BindView(R.id.header_ads) TextView _headerAds;


    @BindView(R.id.free_trial_day) TextView _freeTrialDayTv;
    @BindView(R.id.platinum_promo) View _platinumPromo;


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public static class PlanSelectedEvent
    {
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public SubscriptionTableView(
        Context context,
        AttributeSet attrs )
    {
        // This two-argument form is the constructor the layout inflater calls when the view is
        // declared in XML.
        super( context, attrs );

        initViews();
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    private void initViews()
    {
        // Inflating with attachToRoot true adds the layout's children to this view, so
        // ButterKnife.bind(this) can find their ids.
        setOrientation( LinearLayout.VERTICAL );
        LayoutInflater.from( getContext() ).inflate( R.layout.subscription_table_view, this, true );
        ButterKnife.bind( this );

        // Order matters: bindTableCells fills cellGroups and sets selectedPlan, which
        // selectDefaultRadio reads inside setupRadioGroup; setupRadioGroup creates radioCells,
        // which updatePrices iterates.
        bindTableCells();
        updateFreeTrialPromo();
        setupRadioGroup();
        updatePrices();

        ViewUtils.setVisibleOrGone( _tableRemoteSettings, DeviceInfo.canShowAds() );

        ViewUtils.setVisibleOrGone( _noAdsRow, DeviceInfo.isFeatureEnabled() );

        // These rows are shown unconditionally; the rows around them follow DeviceInfo flags.
        ViewUtils.setVisibleOrGone( _privateModeRow, true );
        ViewUtils.setVisibleOrGone( _appLockRow, true );
        ViewUtils.setVisibleOrGone( _powerSavingRow, true );
        ViewUtils.setVisibleOrGone( _locationRow, DeviceInfo.isLayoutEnabled() );
        ViewUtils.setVisibleOrGone( _geofenceRow, DeviceInfo.isFeatureReady() );
        ViewUtils.setVisibleOrGone( _hdVideoRow, true );
        ViewUtils.setVisibleOrGone( _changeIconRow, DeviceInfo.isLegacyRuntime() );

        // The silver header follows the same isDemoMode flag as the silver cells and silver
        // radios. The platinum header follows canUseCamera, the flag that also governs the cells
        // ending in 5.
        ViewUtils.setVisibleOrGone( _headerSilver, DeviceInfo.isDemoMode() );
        ViewUtils.setVisibleOrGone( _headerPlatinum, DeviceInfo.canUseCamera() );
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void uncheckAllRadios()
    {
        // Only radios in radioCells are cleared, so silver radios left out outside demo mode keep
        // their state.
        for( Object item: radioCells ) {
            CellContainer it = (CellContainer) item;
            it.setChecked( false );
        }

    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //  Plan 2 uses the third column group, plan 5 the fourth, every other plan the last one
    private int groupIndexForPlan(
            int plan )
    {
        // Returns a position in cellGroups. Plan 2 gives 1, the cells ending in 3. Plan 5 gives 2,
        // the cells ending in 4. Any other code gives 3, the cells ending in 5; for example the
        // default plan 3 gives 3.
        switch( plan ) {
        case 2:
            return 1;
        case 5:
            return 2;
        default:
            return 3;
        }
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public String productIdFor(
            CellContainer checkedRadio )
    {
        // Starts from silver and yearly, and each branch overwrites the prefix and period. Radios
        // are compared by reference. Any radio matched by no earlier branch, null included, falls
        // into the platinum branch, which is monthly only for _radioMP.
        String  product = "silver_";
        String  period = "yearly";
        boolean isMonthly = false;

        if( checkedRadio == _radioMS || checkedRadio == _radioYS ) {
            isMonthly = checkedRadio == _radioMS;
        }
        else if( checkedRadio == _radioMG || checkedRadio == _radioYG ) {
            product   = "gold_";
            isMonthly = checkedRadio == _radioMG;
        }
        else if( checkedRadio == _radioMT || checkedRadio == _radioYT ) {
            product   = "titanium_";
            isMonthly = checkedRadio == _radioMT;
        }
        else {
            product   = "platinum_";
            isMonthly = checkedRadio == _radioMP;
        }

        if( isMonthly ) {
            period = "monthly";
        }

        // Example: _radioYG yields "gold_" + "yearly" + BillingManager.suffixFor("gold_", false);
        // the suffix lookup receives the prefix with its trailing underscore.
        return product + period + BillingManager.suffixFor( product, isMonthly );
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //  period: 1 selects the monthly radio, anything else the yearly one
    CellContainer findRadioFor(
            int product,
            int period )
    {
        // Product 1 maps to the silver radios, 2 to gold, 5 to the T-named radios, and every other
        // code to the P-named radios. For example, findRadioFor(5, 1) returns _radioMT and
        // findRadioFor(3, 0) returns _radioYP.
        switch( product ) {
        case 1:
            return period == 0 ? _radioYS : (period == 1 ? _radioMS : _radioYS );
        case 2:
            return period == 0 ? _radioYG : (period == 1 ? _radioMG : _radioYG );
        case 5:
            return period == 0 ? _radioYT : (period == 1 ? _radioMT : _radioYT );
        default:
            return period == 0 ? _radioYP : (period == 1 ? _radioMP : _radioYP );
        }
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void bindTableCells()
    {
        // Each row sets its four cells one by one: showCheckedState marks a cell, hideText blanks
        // it.
        _cell22.showCheckedState();
        _cell23.showCheckedState();
        _cell24.showCheckedState();
        _cell25.showCheckedState();

        // The cells whose ids start with 3 show numbers from PurchaseManager constants as text
        // instead of a mark.
        _cell32.setText( Integer.toString( PurchaseManager.LOW_THRESHOLD ) );
        _cell33.setText( Integer.toString( PurchaseManager.GOLD_LIMIT ) );
        _cell34.setText( Integer.toString( PurchaseManager.SHORT_DURATION ) );
        _cell35.setText( Integer.toString( PurchaseManager.MEDIUM_DURATION ) );

        _cell42.hideText();
        _cell43.hideText();
        _cell44.showCheckedState();
        _cell45.showCheckedState();

        _cell82.hideText();
        _cell83.showCheckedState();
        _cell84.showCheckedState();
        _cell85.showCheckedState();

        _cell92.hideText();
        _cell93.showCheckedState();
        _cell94.showCheckedState();
        _cell95.showCheckedState();

        _cellA2.hideText();
        _cellA3.hideText();
        _cellA4.showCheckedState();
        _cellA5.showCheckedState();

        _cellB2.hideText();
        _cellB3.hideText();
        _cellB4.showCheckedState();
        _cellB5.showCheckedState();

        _cellC2.hideText();
        _cellC3.hideText();
        _cellC4.showCheckedState();
        _cellC5.showCheckedState();

        _cellD2.hideText();
        _cellD3.hideText();
        _cellD4.hideText();
        _cellD5.showCheckedState();

        // Row E has no cell ending in 2, so the silver list gets nine cells and the other three
        // lists get ten.
        _cellE3.hideText();
        _cellE4.hideText();
        _cellE5.showCheckedState();

        // The lists must be added in this order, because groupIndexForPlan returns fixed positions
        // 1 to 3.
        ArrayList silverCells = new ArrayList();
        silverCells.add( _cell22 );
        silverCells.add( _cell32 );
        silverCells.add( _cell42 );
        silverCells.add( _cell82 );
        silverCells.add( _cell92 );
        silverCells.add( _cellA2 );
        silverCells.add( _cellB2 );
        silverCells.add( _cellC2 );
        silverCells.add( _cellD2 );
        cellGroups.add( silverCells );

        // The silver column is shown only in demo mode.
        setCellsVisible( silverCells, DeviceInfo.isDemoMode() );

        ArrayList goldCells = new ArrayList();
        goldCells.add( _cell23 );
        goldCells.add( _cell33 );
        goldCells.add( _cell43 );
        goldCells.add( _cell83 );
        goldCells.add( _cell93 );
        goldCells.add( _cellA3 );
        goldCells.add( _cellB3 );
        goldCells.add( _cellC3 );
        goldCells.add( _cellD3 );
        goldCells.add( _cellE3 );
        cellGroups.add( goldCells );

        ArrayList platinumCells = new ArrayList();
        platinumCells.add( _cell24 );
        platinumCells.add( _cell34 );
        platinumCells.add( _cell44 );
        platinumCells.add( _cell84 );
        platinumCells.add( _cell94 );
        platinumCells.add( _cellA4 );
        platinumCells.add( _cellB4 );
        platinumCells.add( _cellC4 );
        platinumCells.add( _cellD4 );
        platinumCells.add( _cellE4 );
        cellGroups.add( platinumCells );

        ArrayList titaniumCells = new ArrayList();
        titaniumCells.add( _cell25 );
        titaniumCells.add( _cell35 );
        titaniumCells.add( _cell45 );
        titaniumCells.add( _cell85 );
        titaniumCells.add( _cell95 );
        titaniumCells.add( _cellA5 );
        titaniumCells.add( _cellB5 );
        titaniumCells.add( _cellC5 );
        titaniumCells.add( _cellD5 );
        titaniumCells.add( _cellE5 );
        cellGroups.add( titaniumCells );

        // The column ending in 5 is shown only when DeviceInfo.canUseCamera is true.
        setCellsVisible( titaniumCells, DeviceInfo.canUseCamera() );

        // This must come after all four lists are in cellGroups, since setSelectedPlan indexes
        // into it. With selectedPlan still 0, it only checks: plan 3 checks list 3 on legacy
        // devices, otherwise plan 5 checks list 2.
        setSelectedPlan( DeviceInfo.isLegacyDevice() ? 3 : 5 ); //  default selection
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void setupRadioGroup()
    {
        // Monthly radios come first, then yearly ones, and the silver pair is added only in demo
        // mode, so the list ends with 6 or 8 radios. The initial capacity of 6 grows as needed.
        radioCells = new ArrayList( 6 );
        if( DeviceInfo.isDemoMode() ) {
            radioCells.add( _radioMS );
        }

        radioCells.add( _radioMG );
        radioCells.add( _radioMT );
        radioCells.add( _radioMP );

        if( DeviceInfo.isDemoMode() ) {
            radioCells.add( _radioYS );
        }

        radioCells.add( _radioYG );
        radioCells.add( _radioYT );
        radioCells.add( _radioYP );

        for( Object item : radioCells ) {
            CellContainer it = (CellContainer) item;
            it.setShowOverlayWhenChecked( true );
        }

        // This must follow the list build, because selectDefaultRadio tests membership in
        // radioCells.
        selectDefaultRadio();
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public String getSelectedPrice()
    {
        // Asks billing for the current product's price. Unlike updatePrices, it has no fallback
        // for an empty or zero price.
        return billing.getSkuPrice( selectedProduct );
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public String getSelectedProduct()
    {
        return selectedProduct;
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void setCellsVisible(
            ArrayList cellGroup,
            boolean   isVisible )
    {
        for( Object item: cellGroup ) {
            CellContainer it = (CellContainer) item;
            ViewUtils.setVisibleOrGone( it, isVisible );
        }
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void updatePrices()
    {
        // For each offered radio, this derives the product id and writes its price into the radio
        // cell.
        for( Object    item      : radioCells ) {
            CellContainer radio     = (CellContainer) item;
            String        productId = productIdFor( radio );
            String        price     = billing.getSkuPrice( productId );

            // Only an empty price or the exact text "$0.0" triggers the fallback. The event
            // records the default locale string, such as en_US, and the label then comes from
            // RecurlyManager.
            if( StringUtils.isEmpty( price ) || price.equals( "$0.0" ) ) {
                AppAnalytics.logStringEvent( "ERR_PRICE_ZERO", Locale.getDefault().toString() );
                price = RecurlyManager.getInstance().getPriceLabel( productId );
            }

            radio.setText( price );
        }
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void showResourceDialog(
            int titleId,
            int messageId )
	{
        // Resolves the message resource to text and delegates to showDialog.
        showDialog( titleId, getResources().getString( messageId ) );
	}
	
	
    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void showDialog(
            int    titleId,
            String text )
	{
        ConfirmDialog dialog = DialogFactory.createDefaultDialog( getContext() );
		dialog.setTitle( titleId );
        dialog.setTextMessage( text );
		dialog.setNegativeButtonRes( R.string.ok, null );
		dialog.show();
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    void selectDefaultRadio()
    {
        // Called only during construction, when selectedPlan is 3 or 5. The subscription level
        // serves as the period, so plan 5 with level 1 yields _radioMT.
        selectedRadio = findRadioFor( selectedPlan, billing.getSubscriptionLevel() );

        // Pick default type

        if( !radioCells.contains( selectedRadio )) {
            // This fallback applies when the found radio is not offered, such as a silver radio
            // outside demo mode. Both fallback radios are always in radioCells.
            selectedRadio = DeviceInfo.isLegacyDevice() ? _radioYP : _radioYT;
        }

        selectedRadio.setChecked( true );
        // Deriving the product here means getSelectedProduct returns a real id as soon as the view
        // is constructed.
        selectedProduct = productIdFor( selectedRadio );
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public void updateFreeTrialPromo()
    {
        // The promo and its day count are shown only to premium-unlocked users. The day count is
        // read from remote config as a long, narrowed to int and formatted into the days_free
        // string.
        boolean isPremiumUser = billing.isPremiumUnlocked();

        ViewUtils.setVisibleOrGone( _platinumPromo, isPremiumUser );
        if( isPremiumUser ) {
            int  days = (int)RemoteConfigManager.getInstance().getLong( "freeTrialDays" );
            _freeTrialDayTv.setText( BaseApplication.formatString( R.string.days_free, days ));
        }
    }


    //----- OnClick' ------------------------------------------------------------------------------------------------------------------------------------

    @OnClick(R.id.header_change_icon)
    void onChangeIconHeaderClicked()
    {
        Context        context    = getContext();
        ConfirmDialog  dialog     = DialogFactory.createDefaultDialog( context );
        // A fresh ChangeIconView is built on every click and laid out full width with wrapped
        // height.
        ChangeIconView changePane = new ChangeIconView( context );

        dialog.setContentView( changePane, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        dialog.setTitle( R.string.title_change_app_icon );
        dialog.setNegativeButtonRes( R.string.ok, null );
        dialog.show();
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    @OnClick({
             R.id.radiobutton_ms, R.id.radiobutton_mg, R.id.radiobutton_mt, R.id.radiobutton_mp,
             R.id.radiobutton_ys, R.id.radiobutton_yg, R.id.radiobutton_yt, R.id.radiobutton_yp,
         })
     void onRadioButtonClicked(
             CellContainer v )
     {
        // Returning here means tapping the already checked radio neither recomputes the selection
        // nor posts another PlanSelectedEvent.
        if( v.isChecked() ) { // Is this already checked?
            return;
        }

        // Clearing every offered radio first leaves v as the only checked one.
        uncheckAllRadios();
        v.setChecked( true );

        selectedProduct = productIdFor( v );
        // The SKU type becomes the plan code; setSelectedPlan does nothing if it equals the
        // current plan.
        setSelectedPlan( PurchaseManager.getSkuType( selectedProduct ));

        // The event is posted after selectedProduct is updated, so handlers calling
        // getSelectedProduct or getSelectedPrice see the new choice.
        EventBus.post( new PlanSelectedEvent() );
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    @OnClick({
            R.id.header_ads, R.id.header_max_devices, R.id.header_private_mode, R.id.header_screen_off,
            R.id.header_camo, R.id.header_location,
            R.id.header_no_ads, R.id.header_hd_video, R.id.header_pause_timeline,
        })
    void onRowHeaderClicked(
            View view )
	{
        // A titleId of 0 means no dialog is shown.
        int    titleId   = 0;
        int    messageId = 0;
        String longText  = null;

        // Some cases set a message resource; the others build longText, either by formatting one
        // string with another or by joining two strings with a space.
        switch( view.getId() ) {
        case R.id.header_camo:
            titleId   = R.string.title_fingerprint;
            messageId = R.string.fingerprint_info_message;
            break;

        case R.id.header_pause_timeline:
            longText  = BaseApplication.formatString( R.string.power_saving_info, BaseApplication.resString( R.string.power_saving_mode ));
            titleId   = R.string.power_saving;
            break;

        case R.id.header_ads:
            titleId   = R.string.removing_ads;
            messageId = R.string.removal_ads_sub1;
            break;

        case R.id.header_no_ads:
            longText  = BaseApplication.formatString( R.string.geofence_details, BaseApplication.resString( R.string.app_name ));
            titleId   = R.string.geofence_note;
            break;

        case R.id.header_hd_video:
            titleId   = R.string.hd_video;
            messageId = R.string.hd_video_info;
            break;

        case R.id.header_location:
            titleId   = R.string.location_tracking;
            messageId = R.string.location_tracking_info;
            break;

        case R.id.header_max_devices:
            longText  = getResources().getString( R.string.max_devices_sub ) + " " + getResources().getString( R.string.max_devices_message );
            titleId   = R.string.max_devices;
            break;

        case R.id.header_private_mode:
            titleId = R.string.private_mode;
            messageId = R.string.private_mode_info;
            break;

        case R.id.header_screen_off:
            titleId   = R.string.title_screen_off;
            messageId = R.string.screen_off_sub;
            break;
        }

        // Every case sets a title plus either messageId or longText. messageId is checked first,
        // so resource text wins when it is set.
        if( titleId != 0 ) {
            if( messageId != 0 ) {
                showResourceDialog( titleId, messageId );
            }
            else {
                showDialog( titleId, longText );
            }
        }
    }


    //----- GETTERS' / SETTERS' -------------------------------------------------------------------------------------------------------------------------

    public void setSelectedPlan(
            int product )
    {
        // Without this return, the same column would be checked and then unchecked by the steps
        // below, leaving it blank.
        if( selectedPlan == product ) {
            return;
        }

        // The new column is checked before the old one is unchecked.
        ArrayList productList = (ArrayList) cellGroups.get( groupIndexForPlan( product ));
        for( Object item: productList ) {
            CellContainer it = (CellContainer) item;
            it.setChecked( true );
        }

        // Skipped on the first call, while selectedPlan is still 0. For example, moving from 5 to
        // 2 checks list 1, then unchecks list 2, then stores 2.
        if( selectedPlan > 0 ) {
            productList = (ArrayList) cellGroups.get( groupIndexForPlan( selectedPlan ));
            for( Object item : productList ) {
                CellContainer it = (CellContainer) item;
                it.setChecked( false );
            }
        }

        selectedPlan = product;
    }
}
