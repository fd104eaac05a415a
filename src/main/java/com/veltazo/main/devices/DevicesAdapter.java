/*
 * Keeps a ListView's device rows: devices from the roster are merged with cloud device documents,
 * viewer clients are dropped, and the list is sorted by userId, with an optional tip row after the
 * last device. refreshDevices rebuilds the list through buildDeviceList and setData, and getView
 * draws a device cell or the tip row. The expanded row is tracked by selectedId and
 * selectedPosition, which getDeviceView, selectDeviceCell and clearSelection keep in step. Taps
 * act on the cell's state: selecting it, opening a billing dialog, or going to handlePosition for
 * a plan screen or the more-devices dialog.
 */
package com.veltazo.main.devices;

import billing.BillingManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.AppLog;
import app.viewer.helper.Navigator;

import com.google.firebase.firestore.DocumentSnapshot;
import com.veltazo.R;
import com.veltazo.base.CodeUtils;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.FeedbackMailer;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.main.overlay.CrossPlatformTipView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import plans.PlanTiers;

public class DevicesAdapter extends BaseAdapter {

   /**
    * Raw list of Device objects; setData replaces it whole and removeDevice changes it in place.
    */
   private ArrayList devices = new ArrayList();
   private String selectedId;
   /**
    * -1 means no row has been selected yet; getDeviceView treats that as a reason to select row 0.
    */
   private int selectedPosition = -1;
   /**
    * Stays false until a tap reaches a device cell, and while it is false getDeviceView keeps
    * selecting row 0.
    */
   boolean userClicked;

   private boolean hasTipFlags = false;
   private boolean showOfflineTip = false;
   private boolean showUpgradeTip = false;
   private boolean showRenewTip = false;
   private PurchaseManager billing = PurchaseManager.getInstance();
   /**
    * When true, getCount reports one extra last row, which getView draws as the tip view and
    * getItem maps to null.
    */
   private boolean showFooter = false;

   private final Context context;
   private final ListView listView;
   public DevicesFragment fragment;
   DeviceSyncManager cloudStore = DeviceSyncManager.getInstance();

   public DevicesAdapter(Context context, ListView listView) {
      this.context = context;
      this.listView = listView;
   }

   /**
    * Taps on views that are not device cells, such as the tip row, are ignored. userClicked is set
    * before the branches, so a tap that only opens a billing dialog still counts as a user choice.
    */
   public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
         if (!(view instanceof DeviceCell)) {
            return;
         }

         userClicked = true;
         DeviceCell cell = (DeviceCell) view;
         if (cell.isSliderEnabled()) {
            selectDevice(position, cell);
         } else if (cell.isLocked()) {
            BillingManager.getInstance().showExitDialog((Activity) context);
         } else if (cell.isVideoEnabled()) {
            BillingManager.getInstance().showSubscribeDialog((Activity) context);
         } else {
            handlePosition(position);
         }
      }
   };

   /**
    * Uses the same branch order as a tap, except that a slider-enabled cell opens its device
    * config instead of being selected. Returns false for non-device rows or a null item so the
    * list can fall back to its own handling.
    */
   public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
         if (!(view instanceof DeviceCell)) {
            return false;
         }

         DeviceCell cell = (DeviceCell) view;
         if (cell.isSliderEnabled()) {
            Device device = getItem(position);
            if (device == null) {
               return false;
            }

            Navigator.openConfig((Activity) context, device);
         } else if (cell.isLocked()) {
            BillingManager.getInstance().showExitDialog((Activity) context);
         } else if (cell.isVideoEnabled()) {
            BillingManager.getInstance().showSubscribeDialog((Activity) context);
         } else {
            handlePosition(position);
         }
         return true;
      }
   };

   /**
    * Roster devices come first. A cloud document adds a device only when its "dname" is not a
    * roster nickname and it is not a logout document. Entries marked with the viewer room are then
    * removed from the sorted list.
    */
   private ArrayList buildDeviceList() {
      Map<String, Device> jidDeviceMap = RosterManager.getInstance().getDevicesByJid();
      ArrayList deviceList = new ArrayList();

      if (jidDeviceMap.size() != 0) {
         deviceList.addAll(jidDeviceMap.values());
      }

      // Add devices from Cloud
      // Only the roster devices' names: the pass below also records cloud names in the roster's nickname map.
      Collection<String> nicknames = new ArrayList<>();
      for (String jid : jidDeviceMap.keySet())
         nicknames.add(RosterManager.getInstance().getNickname(jid));
      if (DeviceInfo.canUsePlayServices()) {
         cloudStore.clearDevices();
         Collection<DocumentSnapshot> cloudDevices = cloudStore.getDevices();

         for (DocumentSnapshot d : cloudDevices) {
            String deviceId = d.getString("dname");
            if (!nicknames.contains(deviceId) && !DeviceSyncManager.getInstance().isLogoutDoc(d)) {
               Device device = new Device();
               device.userId = deviceId;
               device.name = Preference.getLastUsername();
               device.jid = RosterManager.buildJidPath(deviceId);
               device.deviceId = d.getId();
               // The device state flags are parsed from the document's "os" field.
               device.state = CodeUtils.toFlags(d.getString("os"));

               RosterManager.getInstance().putJidNickname(device.jid, device.userId);
               // Devices known only from the cloud start out with the Offline status.
               device.applyStatus("Offline");

               deviceList.add(device);

               // A viewer-client document still gets a nickname entry and is passed to putDevice,
               // but the filter after the sort keeps it out of the returned list.
               if ("app.cybrook.viewer".equals(d.getString("client"))) {
                  device.room = "viewer";
               }

               cloudStore.putDevice(device);
            }
         }
      }

      // Null userIds sort first. For example, userIds null, "b", "a" end up in the order null,
      // "a", "b".
      Collections.sort(deviceList, new DeviceNameComparator());

      // Removing through the iterator allows deletion while walking the list. Roster devices whose
      // room is "viewer" are also dropped here.
      Iterator<Device> iterator = deviceList.iterator();
      while (iterator.hasNext()) {
         Device device = iterator.next();
         if ("viewer".equals(device.room)) {
            iterator.remove();
         }
      }
      return deviceList;
   }

   /**
    * The given list becomes the adapter's own list, and notifyDataSetChanged makes the ListView
    * ask for rows again.
    */
   private void setData(ArrayList devices) {
      this.devices = devices;
      AppLog.logInfo("DevicesAdapter.setData: " + devices.size());
      notifyDataSetChanged();
   }

   private void showMoreDevicesDialog() {
      ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
      dialog.setTitle(R.string.title_info);
      dialog.setMessageResId(R.string.purchase_more_devices);
      // The more-devices button logs an analytics event and opens a feedback email. The OK button
      // only closes the dialog.
      dialog.setNegativeButtonRes(R.string.btn_more_devices, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            AppAnalytics.logSimpleEvent("BT_MORE_DEVICES");
            FeedbackMailer.sendFeedbackEmail(context, "", true);
            dialog.dismiss();
         }
      });
      dialog.setPositiveButtonRes(R.string.button_ok, null);
      dialog.showIfActive((Activity) context);
   }

   public void enableFooter() {
      this.showFooter = true;
      notifyDataSetChanged();
   }

   /**
    * Reuses convertView only when it is already a tip view. Blocking descendant focus lets the row
    * itself take list clicks.
    */
   View getTipView(View convertView) {
      CrossPlatformTipView tipView;
      if (convertView == null || !(convertView instanceof CrossPlatformTipView)) {
         tipView = new CrossPlatformTipView(context);
         tipView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
      } else
         tipView = (CrossPlatformTipView) convertView;

      return tipView;
   }

   /**
    * Reuses convertView only when it is a DeviceCell, then binds the device at this position along
    * with its roster, billing and selection state.
    */
   View getDeviceView(final int position, View convertView) {
      DeviceCell cell;

      if (convertView != null && convertView instanceof DeviceCell) {
         cell = (DeviceCell) convertView;
      } else {
         cell = new DeviceCell(context);
      }

      Device device = this.getItem(position);
      cell.setDevice(device);

      boolean activated = RosterManager.getInstance().isPrtEnabled(device.jid);
      boolean monitored = RosterManager.getInstance().isSender(device.jid);
      // Whether the row counts as paid depends on its index, not on the device, so sorting changes
      // which devices get it.
      boolean paid = billing.hasMoreTiers(position);

      boolean isOnline = RosterManager.getInstance().isOnline(device.jid);
      boolean expanded = false;

      // Resyncs selectedPosition when the selected device has moved to a new index after a refresh
      // or sort.
      if (cell.isSameDevice(selectedId)) {
         expanded = true;
         this.selectedPosition = position;
      }
      cell.bindState(paid, activated, monitored, isOnline, expanded, device.isOnline(), !monitored && device.isAvailable());

      // Select the first cell when nothing valid has been chosen by the user
      if ((selectedPosition == -1 || !userClicked || RosterManager.getInstance().getDevice(selectedId) == null) && position == 0) {
         selectDevice(0, cell);
      }

      // On dual-camera devices the cell keeps focus for its children and gets its own click
      // listener, which repeats itemClickListener's branches.
      cell.setDescendantFocusability(DeviceInfo.supportsDualCamera() ? ListView.FOCUS_BEFORE_DESCENDANTS : ListView.FOCUS_BLOCK_DESCENDANTS);

      if (DeviceInfo.supportsDualCamera()) {
         cell.setClickable(true);
         cell.setBackgroundResource(R.drawable.list_selector);
         cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               userClicked = true;
               DeviceCell cell = (DeviceCell) view;
               if (cell.isSliderEnabled()) {
                  selectDevice(position, cell);
               } else if (cell.isLocked()) {
                  BillingManager.getInstance().showExitDialog((Activity) context);
               } else if (cell.isVideoEnabled()) {
                  BillingManager.getInstance().showSubscribeDialog((Activity) context);
               } else {
                  handlePosition(position);
               }
            }
         });
      }
      return cell;
   }

   public int getDeviceCount() {
      // Leaves out the tip row, so the result is just the number of devices.
      return showFooter ? getCount() - 1 : getCount();
   }

   @Override
   public Device getItem(int position) {
      // With 3 devices and the footer shown, getCount is 4, positions 0–2 return devices, and
      // position 3 returns null.
      if (position >= 0 && position < getCount() && ((showFooter && position < getCount() - 1) || !showFooter)) {
         return (Device) devices.get(position);
      }

      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getCount() {
      return showFooter ? devices.size() + 1 : devices.size();
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      View convView;
      // When shown, the footer always takes the last position.
      if (showFooter && position == getCount() - 1) {
         convView = getTipView(convertView);
      } else
         convView = getDeviceView(position, convertView);

      return convView;
   }

   /**
    * Raw Comparator over list elements, which must all be Device objects, or the cast in compare
    * fails.
    */
   @SuppressWarnings("unchecked")
   private class DeviceNameComparator implements Comparator {

      public int compareByName(Device o1, Device o2) {
         // Two null userIds compare as equal, and a single null sorts before any name.
         if (o1.userId == null) return o2.userId == null ? 0 : -1;
         if (o2.userId == null) return 1;
         return o1.userId.compareTo(o2.userId);
      }

      @Override
      public int compare(Object o1, Object o2) {
         return compareByName((Device) o1, (Device) o2);
      }
   }

   /**
    * Positions from PurchaseManager.MEDIUM_DURATION - 1 upward show the more-devices dialog. Lower
    * positions open the subscription screen with the tier that billing maps to that position.
    */
   void handlePosition(int position) {
      if (position >= PurchaseManager.MEDIUM_DURATION - 1) {
         showMoreDevicesDialog();
      } else {
         Navigator.openSubscriptionWithPlan(context, 0, billing.getTierForDuration(position));
      }
   }

   public void refreshDevices() {
      this.setData(buildDeviceList());
   }

   /**
    * The tip row leaves once the tip was closed, a second device was seen or a plan is active.
    */
   public void refreshTips() {
      // notifyDataSetChanged runs even when the footer stays, so rows are redrawn on each call.
      if (showFooter && (Preference.isCrossPlatformLoggedIn() || PlanTiers.isTier2Active()
            || !billing.isNoSubscription()))
         showFooter = false;
      notifyDataSetChanged();
   }

   public void disableFooter() {
      this.showFooter = false;
      notifyDataSetChanged();
   }

   /**
    * Removes only the first device whose jid matches, and redraws only if one was found.
    * selectedId and selectedPosition are left unchanged.
    */
   public void removeDevice(String jid) {
      Device toRemove = null;
      Iterator<Device> iterator = devices.iterator();
      while (iterator.hasNext()) {
         Device device = iterator.next();
         if (device.jid.equals(jid)) {
            toRemove = device;
            break;
         }
      }

      if (toRemove != null) {
         devices.remove(toRemove);
         notifyDataSetChanged();
      }
   }

   /**
    * Records which tips apply and marks that tip flags have been set.
    */
   void setTipFlags(boolean showUpgrade, boolean showOffline, boolean showRenew) {
      this.hasTipFlags = true;
      this.showUpgradeTip = showUpgrade;
      this.showOfflineTip = showOffline;
      this.showRenewTip = showRenew;
   }

   public void selectDevice(int position, DeviceCell cell) {
      selectDeviceCell(position, cell, false);
   }

   public void selectDeviceCell(int position, DeviceCell cell, boolean force) {
      // Both checks are needed because after a resort the same position can hold a different
      // device.
      if (selectedPosition == position && cell.isSameDevice(selectedId)) {
         return; // clicked same cell
      }

      // Collapse previous cell
      clearSelection(selectedId);

      // Expand this cell
      selectedPosition = position;
      // selectedId changes only when the position holds a device, so for the footer position it
      // keeps the old jid.
      if (getItem(selectedPosition) != null)
         selectedId = getItem(selectedPosition).jid;
      cell.setExpanded(true);
   }

   /**
    * Only cells currently attached to the ListView are collapsed. An off-screen cell gets its
    * expanded state back from selectedId in getDeviceView when it is bound again.
    */
   void clearSelection(String id) {
      int count = listView.getChildCount();
      for (int i = 0; i < count; ++i) {
         View cell = listView.getChildAt(i);

         if (!(cell instanceof DeviceCell))
            continue;

         DeviceCell deviceCell = (DeviceCell) cell;
         if (deviceCell.isSameDevice(id)) {
            deviceCell.setExpanded(false);
         }
      }
   }
}
