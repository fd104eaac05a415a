/*
 * Binds a PlaceViewHolder's name text and arrive/leave images to the views of an inflated place
 * row, and clears those fields on unbind.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaceAdapter$PlaceViewHolder_ViewBinding implements Unbinder {
   private PlaceAdapter.PlaceViewHolder holder;

   @UiThread
   public PlaceAdapter$PlaceViewHolder_ViewBinding(PlaceAdapter.PlaceViewHolder viewHolder, View view) {
      this.holder = viewHolder;
      // findRequiredViewAsType throws if the id is absent or the view has another type.
      viewHolder.imgOut = Utils.findRequiredViewAsType(view, R.id.img_out, "field 'imgOut'", ImageView.class);
      viewHolder.imgIn = Utils.findRequiredViewAsType(view, R.id.img_in, "field 'imgIn'", ImageView.class);
      viewHolder.txtName = Utils.findRequiredViewAsType(view, R.id.txt_name, "field 'txtName'", TextView.class);
   }

   @Override
   public void unbind() {
      PlaceAdapter.PlaceViewHolder viewHolder = this.holder;
      if (viewHolder != null) {
         this.holder = null;
         viewHolder.imgOut = null;
         viewHolder.imgIn = null;
         viewHolder.txtName = null;
      } else {
         // unbind works once; the first call nulls holder, so a second call throws.
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
