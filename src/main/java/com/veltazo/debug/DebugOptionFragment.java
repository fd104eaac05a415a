/*
 * Shows debug menu entries in a RecyclerView, passing their labels to a DebugMenuAdapter built
 * with the hosting activity. The layout id is stored in onCreate. Views are bound and the label
 * list is rebuilt each time the view is created.
 */
package com.veltazo.debug;

import com.veltazo.R;

import app.debug.DebugMenuAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseFragment;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class DebugOptionFragment extends BaseFragment {
  @BindView(R.id.rv) RecyclerView _recyclerView;
  DebugMenuAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stored in the field BaseFragment provides; onViewCreated then binds the rv view, so this
    // layout must contain it.
    layoutResId = R.layout.fragment_debug_option;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // The adapter outlives view recreation, so it is built only once per fragment instance.
    // getActivity() must be a VFragmentActivity, or the cast throws ClassCastException.
    if (adapter == null) adapter = new DebugMenuAdapter((VFragmentActivity) getActivity());
    _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    _recyclerView.setAdapter(adapter);

    // The list is rebuilt on every view creation so the last two labels show the current
    // Preference values. For example, with isServerRelease() false the entry reads "Change Server
    // (current server: daily)".
    List<String> list = new ArrayList<>();
    list.add("Force Crash");
    list.add("Query Purchases");
    list.add("Mediation Test");
    list.add("startVoiceAssist");
    list.add("startGoogleVoiceSearch");
    list.add("Is Xiaomi");
    list.add("Add Data to MessageDelay DB");
    list.add("Show Data Size of MessageDelay DB");
    list.add("Remove MessageDelay timeout data");
    list.add("Clear MessageDelay");
    list.add("Clear Notify");
    list.add("Change Server (current server: " + (Preference.isServerRelease() ? "release" : "daily") + ")");
    list.add("force ads banner collapsible:" + Preference.isDebugAdsBannerCollapsible());

    adapter.setItems(list);
  }
}
