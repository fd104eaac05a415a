/*
 * Binds PlaceListFragment's list, empty view and tip layout fields to their views by id, and sends
 * debounced clicks on the close icon to OnClickImageClose. The close icon view is kept so unbind
 * can detach its listener. unbind nulls the fragment's fields and throws IllegalStateException if
 * called a second time.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.ui.EmptyView;

public class PlaceListFragment_ViewBinding implements Unbinder {
    private PlaceListFragment target;
    private View iconCloseView;

    public PlaceListFragment_ViewBinding(final PlaceListFragment placeListFragment, View view) {
        this.target = placeListFragment;
        // Each lookup throws if the id is missing or the view is not of the given class, naming
        // the field in the message.
        placeListFragment._recyclerView = Utils.findRequiredViewAsType(view, R.id.places_list, "field '_recyclerView'", RecyclerView.class);
        placeListFragment._emptyVw = Utils.findRequiredViewAsType(view, R.id.emptyView, "field '_emptyVw'", EmptyView.class);
        placeListFragment._layoutTips = Utils.findRequiredViewAsType(view, R.id.layout_tips, "field '_layoutTips'", RelativeLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.icon_close, "method 'OnClickImageClose'");
        this.iconCloseView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                placeListFragment.OnClickImageClose();
            }
        });
    }

    @Override
    public void unbind() {
        PlaceListFragment placeListFragment = this.target;
        // A null target marks bindings that were already cleared.
        if (placeListFragment != null) {
            this.target = null;
            placeListFragment._recyclerView = null;
            placeListFragment._emptyVw = null;
            placeListFragment._layoutTips = null;
            this.iconCloseView.setOnClickListener(null);
            this.iconCloseView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
