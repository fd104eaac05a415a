/*
 * Abstract FrameLayout base for header views, with an empty inner Section type.
 */
package com.veltazo.storage;

import android.widget.FrameLayout;

public abstract class HeaderView extends FrameLayout {

    protected HeaderView() {
        super(null);
    }

    public abstract class Section {

    }


}
