/*
 * Connects the place-editing fragment to its layout: the constructor finds each view by id, stores
 * it in the fragment's fields and sends clicks on the arrive row, the leave row and the remove
 * button to the fragment's own methods. unbind reverses this: it clears those fields, detaches the
 * three click listeners and drops the binding's link to the fragment. The constructor must run
 * after the layout exists, and unbind may be called only once per binding.
 */
package com.quarinor.geofencing;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class PlaceEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already released.
   */
  private PlaceEditFragment target;

  /**
   * Views that got click listeners are kept here, so unbind can detach the listeners later.
   */
  private View viewPlaceArrives;

  private View viewPlaceLeaves;

  private View viewRemove;

  public PlaceEditFragment_ViewBinding(final PlaceEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and it uses the quoted
    // description in the error message.
    view = Utils.findRequiredView(source, R.id.control_place_arrives, "field '_placeArrives' and method 'arriveClick'");
    target._placeArrives = Utils.castView(view, R.id.control_place_arrives, "field '_placeArrives'", RelativeLayout.class);
    viewPlaceArrives = view;
    // A Butter Knife DebouncingOnClickListener ignores a second click that arrives before the
    // first has been handled, so a double tap calls arriveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.arriveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.control_place_leaves, "field '_placeLeaves' and method 'leaveClick'");
    target._placeLeaves = Utils.castView(view, R.id.control_place_leaves, "field '_placeLeaves'", RelativeLayout.class);
    viewPlaceLeaves = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leaveClick();
      }
    });
    target._toggleArrive = Utils.findRequiredViewAsType(source, R.id.toggle_arrive, "field '_toggleArrive'", SwitchButton.class);
    target._toggleLeave = Utils.findRequiredViewAsType(source, R.id.toggle_leave, "field '_toggleLeave'", SwitchButton.class);
    target._textPlaceTip = Utils.findRequiredViewAsType(source, R.id.text_place_tip, "field '_textPlaceTip'", TextView.class);
    // The remove button is bound for its click only and has no field in the fragment, so unbind
    // only detaches its listener.
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'removePlace'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removePlace();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceEditFragment target = this.target;
    // Calling unbind a second time fails here instead of dereferencing views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._placeArrives = null;
    target._placeLeaves = null;
    target._toggleArrive = null;
    target._toggleLeave = null;
    target._textPlaceTip = null;

    // Removing the listeners stops the views from holding the anonymous listeners, and through
    // them the fragment, after unbinding.
    viewPlaceArrives.setOnClickListener(null);
    viewPlaceArrives = null;
    viewPlaceLeaves.setOnClickListener(null);
    viewPlaceLeaves = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;
  }
}
