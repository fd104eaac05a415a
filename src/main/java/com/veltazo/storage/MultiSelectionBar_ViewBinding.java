/*
 * Binds MultiSelectionBar's count text, center bar and upload button, and routes clicks on the
 * upload, cancel and delete buttons through debounced listeners to onButtonClicked. Each clickable
 * view is kept in a field so that unbind can detach its listener; unbind also nulls the bar's
 * fields and can run only once.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MultiSelectionBar_ViewBinding implements Unbinder {
  private MultiSelectionBar target;

  private View uploadView;

  private View cancelView;

  private View deleteView;

  public MultiSelectionBar_ViewBinding(final MultiSelectionBar target, View source) {
    this.target = target;

    View view;
    target._countTv = Utils.findRequiredViewAsType(source, R.id.edit_txt, "field '_countTv'", TextView.class);
    target._verticalBar = Utils.findRequiredViewAsType(source, R.id.center_bt, "field '_verticalBar'", TextView.class);
    // button_2 is both the _uploadBt field and a click target, so it is looked up once and then
    // cast, instead of being found twice.
    view = Utils.findRequiredView(source, R.id.button_2, "field '_uploadBt' and method 'onButtonClicked'");
    target._uploadBt = Utils.castView(view, R.id.button_2, "field '_uploadBt'", ImageView.class);
    uploadView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // posts one SelectionEvent rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onButtonClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_1, "method 'onButtonClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MultiSelectionBar target = this.target;
    // The target is copied to a local and the field is nulled first, so any later unbind call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._countTv = null;
    target._verticalBar = null;
    target._uploadBt = null;

    uploadView.setOnClickListener(null);
    uploadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
