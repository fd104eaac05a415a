/*
 * Every constructor chains into the three-argument one, which inflates the tip layout into this
 * view and binds it, so each instance gets its close-button listener exactly once. That listener,
 * set up by the binding, calls close(), which writes the preference and then posts the event.
 */
package com.veltazo.main.overlay;

import com.veltazo.R;

import events.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.Preference;

/**
 * Dismissible tip view. Closing it sets a stored preference flag, then broadcasts CloseEvent to
 * whatever is subscribed on EventBus.
 */
public class CrossPlatformTipView extends LinearLayout {

  /**
   * Non-static inner class, so each instance holds a reference to the view that created it; it has
   * no fields, so subscribers can only tell it apart by its type.
   */
  public class CloseEvent {
  }

  public CrossPlatformTipView(Context context) {
    this(context, null);
  }

  public CrossPlatformTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public CrossPlatformTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateLayout();
  }

  private void inflateLayout() {
    inflate(getContext(), R.layout.cross_platform_nag_view, this);
    // Binding must come after inflation, because ButterKnife looks up closeBtn among the children
    // just attached and throws if it is absent.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.closeBtn)
  public void close() {
    // The flag call returns before the event is posted, so it has already run when any subscriber
    // is reached.
    Preference.markCrossPlatformLoggedIn();
    EventBus.post(new CloseEvent());
  }
}
