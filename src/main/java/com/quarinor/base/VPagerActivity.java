/*
 * Adds a required RtlViewPager to the base activity. A subclass assigns pagerAdapter, which
 * onPrepareContent hands to the pager. getCurrentFragment and getFragmentAt return null until both
 * the adapter and the pager exist.
 */
package com.quarinor.base;

import android.os.Bundle;

import androidx.fragment.app.r_2;

import app.cybrook.viewer.R;

import butterknife.BindView;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import core.BaseFragment;

public abstract class VPagerActivity extends VFragmentActivity {
    @BindView(R.id.pager)
    protected RtlViewPager _pager;

    protected r_2 pagerAdapter;

    @Override
    protected void onPrepareContent() {
        super.onPrepareContent();
        _pager.setAdapter(pagerAdapter);
    }

    public BaseFragment getCurrentFragment() {
        if (pagerAdapter != null && _pager != null) {
            return getFragmentAt(_pager.getCurrentItem());
        }

        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from saving state is caught and discarded, and the activity carries on
        // without it.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    public BaseFragment getFragmentAt(int position) {
        if (pagerAdapter != null && _pager != null) {
            // Passes the pager and position to the adapter's h and casts the result to
            // BaseFragment.
            return (BaseFragment) pagerAdapter.h(_pager, position);
        }

        return null;
    }
}
