/*
 * Shows a vertical list of debug option titles in a RecyclerView. onCreate sets the inherited
 * layoutId. onViewCreated binds the views, attaches a single adapter and hands it a fixed list of
 * eleven titles.
 */
package com.quarinor.debug;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarinor.base.VFragmentActivity;

import java.util.ArrayList;

import l9.BaseFragment;

import r9.DebugOptionAdapter;

/**
 * Fragment listing the debug options.
 */
public class DebugOptionFragment extends BaseFragment {
    @BindView(R.id.recyclerView) RecyclerView _recyclerView;
    DebugOptionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layoutId is a field of BaseFragment. It is set in onCreate, which in the fragment
        // lifecycle runs before the view is created.
        layoutId = R.layout.fragment_debug;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The adapter lives on the fragment, so a recreated view gets the same instance back
        // instead of a new one. The cast requires the host activity to be a VFragmentActivity; any
        // other host throws ClassCastException here.
        if (adapter == null) {
            adapter = new DebugOptionAdapter((VFragmentActivity)getActivity());
        }

        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _recyclerView.setAdapter(adapter);

        // The titles are rebuilt and passed to setData on every onViewCreated, in exactly this
        // order.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Force Crash");
        titles.add("Query Purchases");
        titles.add("Mediation Test");
        titles.add("startVoiceAssist");
        titles.add("startGoogleVoiceSearch");
        titles.add("Is Xiaomi");
        titles.add("Add Data to MessageDelay DB");
        titles.add("Show Data Size of MessageDelay DB");
        titles.add("Remove MessageDelay timeout data");
        titles.add("Clear MessageDelay");
        titles.add("Clear Notify");

        adapter.setData(titles);
    }
}
