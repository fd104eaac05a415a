/*
 * Extends the base login binding with the views that exist only on the login screen. The agreement
 * text and input area are required, while the QR image, QR subtitle and bottom bar are looked up
 * as optional and may stay null. Clicks on the web login button go to onWebLoginClicked. unbind
 * clears these fields and that listener and then calls the parent's unbind, which releases the
 * shared login views.
 */
package com.quarinor.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding extends BaseLoginActivity_ViewBinding {
  private LoginActivity target;

  private View viewWebLogin;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // The base binding runs first, so the shared views and their listeners exist before these are
    // added.
    super(target, source);

    this.target = target;

    View view;
    target._agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field '_agreementTv'", TextView.class);
    target._inputArea = Utils.findRequiredView(source, R.id.login_input_area, "field '_inputArea'");
    // findOptionalViewAsType leaves the field null when the layout has no such view, which is why
    // LoginActivity checks these fields before use.
    target._qrcodeIv = Utils.findOptionalViewAsType(source, R.id.qrcode_view, "field '_qrcodeIv'", ImageView.class);
    target._qrcodeSubTitle = Utils.findOptionalViewAsType(source, R.id.qrcode_sub_title, "field '_qrcodeSubTitle'", TextView.class);
    target._bottomBar = Utils.findOptionalViewAsType(source, R.id.bottom_bar, "field '_bottomBar'", ViewGroup.class);
    // The web login button has no field and is bound only for its click, so unbind only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.login_gmail_web, "method 'onWebLoginClicked'");
    viewWebLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here, before the parent's unbind could run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._agreementTv = null;
    target._inputArea = null;
    target._qrcodeIv = null;
    target._qrcodeSubTitle = null;
    target._bottomBar = null;

    viewWebLogin.setOnClickListener(null);
    viewWebLogin = null;

    // The parent is unbound after this class, matching the order of binding in reverse.
    super.unbind();
  }
}
