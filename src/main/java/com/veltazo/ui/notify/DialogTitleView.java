package com.veltazo.ui.notify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the app's dialogs (ConfirmDialog): one bold line of text.
 */
public class DialogTitleView extends LinearLayout {
    public final TextView titleText;

    public DialogTitleView(Context context) {
        this(context, null);
    }

    public DialogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleText.setPadding(padding, padding, padding, padding / 2);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
