/*
 * Debug screen that inflates the debug layout and places a DebugOptionFragment into it through
 * FragmentHelper on each creation. It titles the action bar "Debug", so the layout must supply an
 * action bar.
 */
package com.veltazo.debug;

import com.veltazo.R;

import android.os.Bundle;

import com.veltazo.base.VFragmentActivity;

import app.viewer.helper.FragmentHelper;

public class DebugActivity extends VFragmentActivity {
  @Override
  protected int getLayoutResId() {
    return R.layout.activity_debug;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DebugOptionFragment fragment = new DebugOptionFragment();
    FragmentHelper.replaceFragment(this, fragment);
    getSupportActionBar().setTitle("Debug");
  }
}
