package com.veltazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.veltazo.R;

/**
 * A row of the Me tab: icon, text, sub text, a small sub icon, and either a switch or an arrow.
 */
public class MeListItem extends LinearLayout {
    private final ImageView iconIv;
    private final TextView textTv;
    private final TextView subTextTv;
    private final ImageView subIconIv;
    private final SwitchButton switchBt;
    private final ImageView arrowIv;

    public MeListItem(Context context) {
        this(context, null);
    }

    public MeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_me_list_item, this);
        iconIv = findViewById(R.id.me_item_icon);
        textTv = findViewById(R.id.me_item_text);
        subTextTv = findViewById(R.id.me_item_sub_text);
        subIconIv = findViewById(R.id.me_item_sub_icon);
        switchBt = findViewById(R.id.me_item_switch);
        arrowIv = findViewById(R.id.me_item_arrow);
        // The switch carries the row's XML id as its tag, by which shared change listeners route it.
        switchBt.setTag(getId());
        hideSwitch();
        hideSubIcon();
        subTextTv.setVisibility(GONE);
    }

    public void setIcon(int res) {
        iconIv.setImageResource(res);
    }

    public void setText(int res) {
        textTv.setText(res);
    }

    public void setSubText(int res) {
        subTextTv.setText(res);
        subTextTv.setVisibility(VISIBLE);
    }

    public void setSubText(String text) {
        subTextTv.setText(text);
        subTextTv.setVisibility(VISIBLE);
    }

    /** 0 clears the sub icon. */
    public void setSubIcon(int res) {
        subIconIv.setImageResource(res);
    }

    public void showSubIcon() {
        subIconIv.setVisibility(VISIBLE);
    }

    public void hideSubIcon() {
        subIconIv.setVisibility(GONE);
    }

    public void showSwitch() {
        switchBt.setVisibility(VISIBLE);
    }

    public void hideSwitch() {
        switchBt.setVisibility(GONE);
    }

    public void showArrow() {
        arrowIv.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        arrowIv.setVisibility(GONE);
    }

    /** Sets the state without telling the listener. */
    public void setSwitchChecked(boolean checked) {
        switchBt.setCheckedImmediatelyNoEvent(checked);
    }

    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        switchBt.setOnCheckedChangeListener(listener);
    }

    /** Flips the switch as a tap would, telling the listener. */
    public void clickSwitch() {
        switchBt.toggle();
    }

    public void setSwichCilckable(boolean clickable) {
        switchBt.setClickable(clickable);
    }

    public boolean getSwitchIsVisible() {
        return switchBt.getVisibility() == VISIBLE;
    }

    /** Icon size in dp. */
    public void setIconSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        iconIv.getLayoutParams().width = (int) (widthDp * density);
        iconIv.getLayoutParams().height = (int) (heightDp * density);
        iconIv.requestLayout();
    }

    /** A 1 px line along the bottom edge. */
    public void showDivider() {
        android.graphics.drawable.LayerDrawable line = new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[]{new android.graphics.drawable.ColorDrawable(0x1F000000)});
        line.setLayerGravity(0, android.view.Gravity.BOTTOM | android.view.Gravity.FILL_HORIZONTAL);
        line.setLayerHeight(0, 1);
        setForeground(line);
    }
}
