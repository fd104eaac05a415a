/*
 * Wires ContactUsView to its inflated layout. The constructor finds each of the five topic radio
 * buttons, casts it into the matching field and adds a DebouncingOnClickListener. That listener
 * passes the clicked view to onRadioButtonClicked, which tells the topics apart by id. It also
 * binds the six details layouts and forwards clicks on the faq and manual views. Each view with a
 * listener is kept in a field so unbind can detach it; unbind also nulls the target's fields and
 * rejects a second call.
 */
package com.veltazo.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;

public class ContactUsView_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a repeated unbind is detected.
   */
  private ContactUsView target;

  private View subscriptionView;
  private View issueView;
  private View howToView;
  private View suggestionsView;
  private View othersView;
  private View faqView;
  private View manualView;

  public ContactUsView_ViewBinding(final ContactUsView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description in its message.
    // castView then checks the type, so a layout element that is not a RadioButton fails here.
    view = Utils.findRequiredView(source, R.id.subscription, "field '_subscription' and method 'onRadioButtonClicked'");
    target._subscription = Utils.castView(view, R.id.subscription, "field '_subscription'", RadioButton.class);
    subscriptionView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a rapid
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onRadioButtonClicked switches on its id.
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.issue, "field '_issue' and method 'onRadioButtonClicked'");
    target._issue = Utils.castView(view, R.id.issue, "field '_issue'", RadioButton.class);
    issueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.how_to, "field '_howTo' and method 'onRadioButtonClicked'");
    target._howTo = Utils.castView(view, R.id.how_to, "field '_howTo'", RadioButton.class);
    howToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestions, "field '_suggestions' and method 'onRadioButtonClicked'");
    target._suggestions = Utils.castView(view, R.id.suggestions, "field '_suggestions'", RadioButton.class);
    suggestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.others, "field '_others' and method 'onRadioButtonClicked'");
    target._others = Utils.castView(view, R.id.others, "field '_others'", RadioButton.class);
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    // The panels and their containers are only fields, with no listeners. These calls check both
    // that they are present and that they are LinearLayouts.
    target._subscriptionDetails = Utils.findRequiredViewAsType(source, R.id.subscription_details, "field '_subscriptionDetails'", LinearLayout.class);
    target._subscriptionDetailsContainer = Utils.findRequiredViewAsType(source, R.id.subscription_details_container, "field '_subscriptionDetailsContainer'", LinearLayout.class);
    target._issueDetails = Utils.findRequiredViewAsType(source, R.id.issue_details, "field '_issueDetails'", LinearLayout.class);
    target._issueDetailsContainer = Utils.findRequiredViewAsType(source, R.id.issue_details_container, "field '_issueDetailsContainer'", LinearLayout.class);
    target._howToDetails = Utils.findRequiredViewAsType(source, R.id.how_to_details, "field '_howToDetails'", LinearLayout.class);
    target._howToDetailsContainer = Utils.findRequiredViewAsType(source, R.id.how_to_details_container, "field '_howToDetailsContainer'", LinearLayout.class);
    // faq and manual get no field on the target; only their views are kept here so their listeners
    // can be removed.
    view = Utils.findRequiredView(source, R.id.faq, "method 'onFaqClicked'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual, "method 'onManualClicked'");
    manualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManualClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the target reachable for clearing its fields after this.target is
    // nulled.
    ContactUsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the views the ContactUsView was holding.
    target._subscription = null;
    target._issue = null;
    target._howTo = null;
    target._suggestions = null;
    target._others = null;
    target._subscriptionDetails = null;
    target._subscriptionDetailsContainer = null;
    target._issueDetails = null;
    target._issueDetailsContainer = null;
    target._howToDetails = null;
    target._howToDetailsContainer = null;

    // Removing the listeners drops the anonymous classes that capture the target.
    subscriptionView.setOnClickListener(null);
    subscriptionView = null;
    issueView.setOnClickListener(null);
    issueView = null;
    howToView.setOnClickListener(null);
    howToView = null;
    suggestionsView.setOnClickListener(null);
    suggestionsView = null;
    othersView.setOnClickListener(null);
    othersView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    manualView.setOnClickListener(null);
    manualView = null;
  }
}
