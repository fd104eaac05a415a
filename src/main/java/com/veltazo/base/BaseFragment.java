/*
 * Base fragment that inflates the layout named by layoutResId, binds ButterKnife views to the
 * subclass, and then calls the onViewReady hook once the view exists.
 */
package com.veltazo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {

    /**
     * A subclass must set this before onCreateView runs, because it names the layout inflated
     * there.
     */
    protected int layoutResId;

    protected long startTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Hook for subclasses that runs after views are bound; it is empty by default.
     */
    protected void onViewReady() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onViewReady();
    }


}
