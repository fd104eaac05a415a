/*
 * Connects MessageRow's two top text views, its bottom text view and its icon to the views with
 * matching ids in the inflated row. Lookups use ButterKnife's required-view helper, which fails
 * when an id is missing or the view has a different type. Unbind nulls those fields and throws
 * IllegalStateException if called a second time.
 */
package com.veltazo.main.message;

import com.veltazo.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageRow_ViewBinding implements Unbinder {
  private MessageRow target;

  public MessageRow_ViewBinding(MessageRow target, View source) {
    this.target = target;

    target.textL1 = Utils.findRequiredViewAsType(source, R.id.text_l1, "field 'textL1'", TextView.class);
    target.textR1 = Utils.findRequiredViewAsType(source, R.id.text_r1, "field 'textR1'", TextView.class);
    target.textBottom = Utils.findRequiredViewAsType(source, R.id.text_bottom, "field 'textBottom'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textL1 = null;
    target.textR1 = null;
    target.textBottom = null;
    target.icon = null;
  }
}
