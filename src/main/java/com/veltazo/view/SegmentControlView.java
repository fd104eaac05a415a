package com.veltazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.viewer.helper.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each with a title, an icon for the selected and one for the unselected state, a
 * badge and a fragment. Selecting a tab shows its fragment in the activity's fragment container
 * and tells the listener which tab was left and which was entered.
 */
public class SegmentControlView extends LinearLayout {
    public interface SelectionChangeListener {
        void onSelectionChanged(int previous, int next);
    }

    private static final class Tab {
        TextView view;
        View badge;
        int selectedIcon;
        int unselectedIcon;
        Fragment fragment;
    }

    private final List<Tab> tabs = new ArrayList<>();
    private int current = 0;
    private SelectionChangeListener listener;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
        final int index = tabs.size();
        Tab tab = new Tab();
        tab.selectedIcon = selectedIcon;
        tab.unselectedIcon = unselectedIcon;
        tab.fragment = fragment;
        LinearLayout cell = new LinearLayout(getContext());
        cell.setGravity(Gravity.CENTER);
        tab.view = new TextView(getContext());
        tab.view.setText(title);
        tab.view.setGravity(Gravity.CENTER);
        cell.addView(tab.view);
        tab.badge = new View(getContext());
        tab.badge.setBackgroundColor(0xffff0000);
        tab.badge.setVisibility(GONE);
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        cell.addView(tab.badge, new LayoutParams(dot, dot));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tabs.add(tab);
        refresh();
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size() || index == current) return;
        int previous = current;
        current = index;
        Fragment fragment = tabs.get(index).fragment;
        if (fragment != null && getContext() instanceof FragmentActivity) {
            if (index > previous) {
                FragmentHelper.pushFragment((FragmentActivity) getContext(), fragment);
            } else {
                FragmentHelper.switchFragment((FragmentActivity) getContext(), fragment);
            }
        }
        refresh();
        if (listener != null) listener.onSelectionChanged(previous, index);
    }

    public Fragment getFragment(int index) {
        if (index < 0 || index >= tabs.size()) return null;
        return tabs.get(index).fragment;
    }

    public Fragment getCurrentFragment() {
        return getFragment(current);
    }

    public int getCurrentIndex() {
        return current;
    }

    public void hideBadge(int index) {
        if (index >= 0 && index < tabs.size()) tabs.get(index).badge.setVisibility(GONE);
    }

    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.view.setCompoundDrawablesWithIntrinsicBounds(i == current ? tab.selectedIcon : tab.unselectedIcon, 0, 0, 0);
            tab.view.setSelected(i == current);
        }
    }
}
