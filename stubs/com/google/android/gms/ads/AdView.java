// Stand-in for Google Mobile Ads (play-services-ads): com.google.android.gms.ads.AdView (banner view, also inflated from layouts).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
