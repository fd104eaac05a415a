/*
 * Shows a list of text labels as a debug menu and runs a debug action when a label is tapped.
 * setItems fills the label list, onCreateViewHolder inflates each row, and bindItem sets the row
 * text and attaches a click listener. That listener reads the row's current text and picks the
 * action by string match. The actions cover voice launches, test reads and writes on the
 * message-delay table for the last used username, clearing notifications, a forced crash, a
 * purchase query, a device check, and preference toggles that restart the app.
 */
package app.debug;

import com.veltazo.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppAnalytics;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.Navigator;
import app.viewer.helper.XorCipher;
import billing.BillingManager;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.model.MessageDelay;

import app.screen.ScreenController;

import java.util.ArrayList;
import java.util.List;

import voice.VoiceLauncher;

public class DebugMenuAdapter extends RecyclerView.Adapter {
   private VFragmentActivity activity;
   /**
    * Labels shown in the rows; the click handler matches these exact strings, so any label passed
    * to setItems must match a case spelled the same way to do anything.
    */
   private ArrayList items;

   public DebugMenuAdapter(VFragmentActivity activity) {
      this.items = new ArrayList();
      this.activity = activity;
   }

   /**
    * Inserts 30 test rows for the last username. Even i gets type 19 and odd i gets type 20. The
    * payload is "TEST"+i encoded with XorCipher under AppAnalytics.userKeyName. The timestamp is i
    * hours back (3600000 ms each): i=0 is now and i=29 is 29 hours earlier.
    */
   private void insertTestMessageDelays() {
      for (int i = 0; i < 30; ++i) {
         MessageDelay delay;
         if (i % 2 == 0) {
            delay = new MessageDelay(null, Preference.getLastUsername(), 19, XorCipher.xorEncodeBase64NoWrap("TEST" + i, AppAnalytics.userKeyName), System.currentTimeMillis() - 3600000L * (long)i);
         } else {
            delay = new MessageDelay(null, Preference.getLastUsername(), 20, XorCipher.xorEncodeBase64NoWrap("TEST" + i, AppAnalytics.userKeyName), System.currentTimeMillis() - 3600000L * (long)i);
         }

         // Each insert has its own try, so one failed row is reported and the loop still inserts
         // the rest.
         try {
            ViewerApplication.daoHelper.insertMessageDelay(delay);
         } catch (Exception ex) {
            ErrorReporter.reportError(ex);
         }
      }

   }

   /**
    * Removes only the rows for the last username, not the whole table.
    */
   private void clearMessageDelaysForUser() {
      ViewerApplication.daoHelper.clearMessageDelayByUser(Preference.getLastUsername());
   }

   private void clearTimeoutMessageDelays() {
      ViewerApplication.daoHelper.clearTimeOutMessageDelay();
   }

   private void logMessageDelaySize() {
      List messageDelay = ViewerApplication.daoHelper.getMessageDelay(Preference.getLastUsername());
      int size;
      // A null result from the DAO is shown as size 0 rather than causing an exception.
      if (messageDelay != null) {
         size = messageDelay.size();
      } else {
         size = 0;
      }

      BaseApplication.showToastText("Message Delay data Size:" + size);
   }

   /**
    * Runs on every bind, so a recycled holder gets new text and a new listener; the listener reads
    * the text at click time and so acts on the row's current label.
    */
   public void bindItem(final DebugViewHolder holder, final int position) {
      holder.textView.setText((CharSequence)this.items.get(position));
      this.setClickListener(holder);
   }

   @Override
   public DebugMenuAdapter.DebugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new DebugMenuAdapter.DebugViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_menu_item, parent, false));
   }

   /**
    * Exact labels go to fixed cases. "Mediation Test" does nothing. "Force Crash" throws from the
    * click handler, which is not caught here. The two default branches match by prefix, so those
    * labels may carry extra text after the prefix.
    */
   public void setClickListener(final DebugViewHolder holder) {
      holder.bindClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String label = holder.textView.getText().toString();
            switch (label) {
               case "startVoiceAssist":
                  VoiceLauncher.startVoiceAssist(DebugMenuAdapter.this.activity);
                  break;
               case "startGoogleVoiceSearch":
                  VoiceLauncher.startGoogleVoiceSearch(DebugMenuAdapter.this.activity);
                  break;
               case "Clear MessageDelay":
                  DebugMenuAdapter.this.clearMessageDelaysForUser();
                  break;
               case "Add Data to MessageDelay DB":
                  DebugMenuAdapter.this.insertTestMessageDelays();
                  break;
               case "Clear Notify":
                  ScreenController.clearNotifications();
                  break;
               case "Show Data Size of MessageDelay DB":
                  DebugMenuAdapter.this.logMessageDelaySize();
                  break;
               case "Remove MessageDelay timeout data":
                  DebugMenuAdapter.this.clearTimeoutMessageDelays();
                  break;
               case "Force Crash":
                  throw new RuntimeException("Forced crash");
               case "Mediation Test":
                  break;
               case "Query Purchases":
                  BillingManager.getInstance().queryPurchases();
                  break;
               case "Is Xiaomi":
                  BaseApplication.showToastText("Is Xiaomi: " + DeviceInfo.isXiaomi());
                  break;
               default:
                  // Toggles between the release and daily backend
                  if (label.startsWith("Change Server")) {
                     Preference.setReleaseServer(!Preference.isReleaseServer());
                     // The preference is read again after it is set, so the toast shows the new
                     // server; the restart then happens so the app runs on that server.
                     BaseApplication.showToastText("change server to :" + (Preference.isReleaseServer() ? "release" : "daily"));
                     Navigator.restartApp(DebugMenuAdapter.this.activity);
                     break;
                  }
                  if (label.startsWith("force ads banner collapsible")) {
                     // Flips the collapsible-banner preference and restarts the app without
                     // showing a toast.
                     Preference.setForceCollapsibleBanner(!Preference.isForceCollapsibleBanner());
                     Navigator.restartApp(DebugMenuAdapter.this.activity);
                  }
                  break;
            }
         }
      });
   }

   /**
    * Copies the given labels into this adapter's own list, so later changes to the caller's list
    * do not reach the rows; notifyDataSetChanged then redraws every row.
    */
   public void setItems(List items) {
      this.items.clear();
      this.items.addAll(items);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      int count;
      // A null list counts as zero rows.
      if (this.items == null) {
         count = 0;
      } else {
         count = this.items.size();
      }

      return count;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // This cast holds because onCreateViewHolder only creates DebugViewHolder instances.
      this.bindItem((DebugViewHolder)holder, position);
   }

   /**
    * Keeps the row's TextView (debug_item_text); the click listener is set on that TextView rather
    * than on the whole row view.
    */
   public static class DebugViewHolder extends RecyclerView.ViewHolder {
      TextView textView;

      public DebugViewHolder(View itemView) {
         super(itemView);
         this.textView = (TextView)itemView.findViewById(R.id.debug_item_text);
      }

      public void bindClickListener(View.OnClickListener listener) {
         this.textView.setOnClickListener(listener);
      }
   }
}
