/*
 * Extends the parent activity binding with the login views. It first lets the parent bind its own
 * views, then finds the help, contact, signup, logo, subtitle and nickname views and attaches
 * debounced click forwarding for help, contact and signup. unbind clears these fields and
 * listeners before handing over to the parent's unbind, and a second call throws.
 */
package com.quarinor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class BaseLoginActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  /**
   * Kept separately from the parent binding's target so this class can clear its own fields and
   * detect a repeated unbind.
   */
  private BaseLoginActivity target;

  private View viewSignup;

  private View viewContactUs;

  private View viewHelp;

  public BaseLoginActivity_ViewBinding(final BaseLoginActivity target, View source) {
    // The parent binds its views first, so the fields it owns exist before the login views are
    // looked up.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help, "field '_helpBt' and method 'onHelpClicked'");
    target._helpBt = Utils.castView(view, R.id.help, "field '_helpBt'", TextView.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us, "field '_contactUs' and method 'onContactUsClicked'");
    target._contactUs = Utils.castView(view, R.id.contact_us, "field '_contactUs'", TextView.class);
    viewContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactUsClicked();
      }
    });
    // Logo area and subtitle are plain View fields, so no cast is needed and no listener is
    // attached.
    target._loginLogoArea = Utils.findRequiredView(source, R.id.login_logo_area, "field '_loginLogoArea'");
    target._subTitle = Utils.findRequiredView(source, R.id.sub_tv, "field '_subTitle'");
    view = Utils.findRequiredView(source, R.id.signup, "field '_signupBt' and method 'onSignupClicked'");
    target._signupBt = Utils.castView(view, R.id.signup, "field '_signupBt'", TextView.class);
    viewSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onSignupClicked is abstract in BaseLoginActivity, so the click runs the concrete
        // subclass's override.
        target.onSignupClicked();
      }
    });
    target._nickEt = Utils.findRequiredViewAsType(source, R.id.nickname, "field '_nickEt'", EditText.class);
  }

  @Override
  public void unbind() {
    BaseLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._helpBt = null;
    target._contactUs = null;
    target._loginLogoArea = null;
    target._subTitle = null;
    target._signupBt = null;
    target._nickEt = null;

    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewContactUs.setOnClickListener(null);
    viewContactUs = null;
    viewSignup.setOnClickListener(null);
    viewSignup = null;

    // The parent is unbound last, after this class has released everything it set up.
    super.unbind();
  }
}
