/*
 * Base for activities built around an RTL-aware view pager. The subclass supplies pagerAdapter,
 * onContentReady attaches it, and getPage returns the fragment at a position through the adapter.
 */
package com.veltazo.base;

import android.os.Bundle;

import butterknife.BindView;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.veltazo.R;

public abstract class VPagerActivity extends VFragmentActivity {

    @BindView(R.id.pager)
    protected RtlViewPager _pager;

    protected androidx.fragment.app.FragmentPagerAdapter pagerAdapter;

    /**
     * Returns null until both the adapter and the pager exist.
     */
    public BaseFragment getCurrentPage() {
        if (pagerAdapter != null && _pager != null) {
            return getPage(_pager.getCurrentItem());
        }
        return null;
    }

    public BaseFragment getPage(int num) {
        if (pagerAdapter != null && _pager != null) {
            // instantiateItem returns the fragment already added for this position or creates one.
            return (BaseFragment) pagerAdapter.instantiateItem(_pager, num);
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions from saving state are swallowed, so a failed save does not crash the
        // activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception x) {
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // _pager comes from a required binding, so it is non-null once binding has succeeded.
        _pager.setAdapter(pagerAdapter);
    }
}
