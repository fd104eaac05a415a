/*
 * Non-cancelable dialog built from one inflated layout that holds a title view, a padded content
 * frame, a checkbox and a two-button bar with a divider. The constructor reads the content padding
 * and inflates and wires the views, so every setter can be called right after construction, before
 * the dialog is shown. Messages are parsed as HTML and placed in a scroll view inside the content
 * frame. Each setContentView overload is redirected into that frame rather than replacing the
 * whole layout. On large screens onCreate caps the window width, and showIfActive shows the dialog
 * only after a Navigator check on the activity.
 */
package app.ringtone;

import text.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.AppConstants;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.ui.notify.DialogTitleView;

import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

public class ConfirmDialog extends Dialog {
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;
    private LinearLayout buttonBar;
    private TextView messageView;
    private DialogTitleView titleView;
    private FrameLayout contentContainer;
    private final int contentPadding;
    private View contentView;
    private CheckBox checkBox;
    /**
     * Fallback used by both buttons when they are given no listener; it only dismisses the dialog.
     */
    private DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Greys out and disables the negative button; enableNegative reverses both changes.
     */
    public void disableNegative() {
        negativeButton.setEnabled(false);
        negativeButton.setTextColor(getContext().getResources().getColor(R.color.text_disable_color));
    }

    public void enableNegative() {
        negativeButton.setEnabled(true);
        negativeButton.setTextColor(getContext().getResources().getColor(R.color.text_primary_color));
    }

    public boolean isCheckboxChecked() {
        return checkBox.isChecked();
    }

    public void setContent(View view) {
        setPaddedContent(view, contentPadding);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // contentPadding is the default padding for setContent, for setContentView with layout
        // params, and for message text views.
        contentPadding = (int)getContext().getResources().getDimension(R.dimen.dialog_padding);
        initViews(context);
    }

    /**
     * Replaces whatever is in the content frame, so each content or message setter discards the
     * previous content.
     */
    public void setPaddedContent(View view, int padding) {
        contentContainer.removeAllViews();
        contentContainer.setPadding(padding, padding, padding, padding);
        contentContainer.addView(view);
    }

    /**
     * Like setPaddedContent, but keeps the caller's layout params; setContentView(View,
     * LayoutParams) comes through here.
     */
    public void setContentWithParams(View view, ViewGroup.LayoutParams layoutParams, int padding) {
        contentContainer.removeAllViews();
        ViewUtils.setPaddingAll(contentContainer, padding);
        contentContainer.addView(view, layoutParams);
    }

    /**
     * Requires the content frame's layout params to be LinearLayout params, since they are cast
     * directly.
     */
    public void adjustTopMargin() {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.topMargin = (int)BaseApplication.getAppResources().getDimension(R.dimen.dialog_content_top);
        contentContainer.setLayoutParams(layoutParams);
    }

    public void setMessageResId(int resId) {
        setTextMessage(getContext().getResources().getString(resId));
    }

    /**
     * maxHeight becomes the scroll view's height, in pixels or as a LayoutParams constant.
     */
    public void setMessageResIdHeight(int resId, int maxHeight) {
        setTextMessageHeight(getContext().getResources().getString(resId), maxHeight);
    }

    public void setSpannedMessage(Spanned mgs) {
        setScrollableMessage(mgs, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a scroll view of the given height, which may be a pixel value or a constant such as
     * WRAP_CONTENT, holding a link-enabled text view. It installs the scroll view with zero frame
     * padding because the text view carries the padding itself.
     */
    public void setScrollableMessage(Spanned mgs, int height) {
        final ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        final TextView tv = new TextView(getContext(), null);
        ViewUtils.enableLinks(tv);
        tv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        // Multiplies the default line height by 1.3 and adds no fixed extra spacing.
        tv.setLineSpacing(0.0f, 1.3f);
        // Null or empty text leaves the text view blank, with its default color.
        if (!TextUtils.isEmpty(mgs)) {
            tv.setTextColor(Color.BLACK);
            tv.setText(mgs);
        }
        scrollView.addView(tv);
        scrollView.setPadding(0,0,0, AppConstants.smallDimen);
        setPaddedContent(scrollView, 0);
    }

    /**
     * Html.fromHtml renders tags in the string, so literal characters such as < must be escaped by
     * the caller.
     */
    public void setTextMessage(String mgs) {
        setSpannedMessage(Html.fromHtml(mgs));
    }

    public void setTextMessageHeight(String mgs, int height) {
        setScrollableMessage(Html.fromHtml(mgs), height);
    }

    public void setPositiveButtonRes(int positiveRes, final DialogInterface.OnClickListener clickListener) {
        setPositiveButton(getContext().getString(positiveRes), clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Narrows the window to 500 dp in pixels, but only when that is narrower than the screen.
        // For example, if 500 dp is 1000 px, a 1600 px screen gets a 1000 px window, while a 900
        // px screen keeps the default width.
        if (DeviceInfo.isLargeScreen()) {
            final int maxPreferredWidth = (int) DeviceInfo.dpToPx(500);
            if (maxPreferredWidth < DeviceInfo.getScreenWidthPx()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = maxPreferredWidth;
                getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * A non-empty label shows the button and wires it to the listener, or to dismissal when the
     * listener is null. An empty or null label hides the button and the divider. The divider is
     * turned on only when both buttons are visible, so either button may be set first.
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass which = 0, so a shared listener cannot tell them apart by
                    // that argument.
                    if (clickListener != null)
                        clickListener.onClick(ConfirmDialog.this, 0);
                    else
                        defaultListener.onClick(ConfirmDialog.this, 0);
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
            if (negativeButton.getVisibility() == View.VISIBLE)
                buttonDivider.setVisibility(View.VISIBLE);
        }
        else {
            positiveButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    public void setNegativeButtonRes(int negativeRes, final DialogInterface.OnClickListener clickListener) {
        setNegativeButton(getContext().getString(negativeRes), clickListener);
    }

    /**
     * Mirrors setPositiveButton with the roles of the two buttons swapped.
     */
    public void setNegativeButton(String text, final DialogInterface.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(ConfirmDialog.this, 0);
                    else
                        defaultListener.onClick(ConfirmDialog.this, 0);
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            if (positiveButton.getVisibility() == View.VISIBLE)
                buttonDivider.setVisibility(View.VISIBLE);
        }
        else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    private void initViews(Context context) {
        // The back key and outside touches do not cancel the dialog, so closing it is left to the
        // buttons or an explicit dismiss.
        setCancelable(false);
        // Must run before the content view is set below, because Android rejects window feature
        // requests after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LayoutInflater.from(context).inflate(R.layout.simple_dialog, null);
        titleView = (DialogTitleView) contentView.findViewById(R.id.dialog_title);
        contentContainer = (FrameLayout) contentView.findViewById(R.id.dialog_content);
        checkBox = (CheckBox) contentView.findViewById(R.id.layout_item_checkbox);
        buttonBar = (LinearLayout) contentView.findViewById(R.id.custom_dialog_button_bar);
        buttonDivider = contentView.findViewById(R.id.custom_dialog_button_divider);
        messageView = (TextView) contentView.findViewById(R.id.dialog_message);
        negativeButton = (TextView) contentView.findViewById(R.id.custom_dialog_negative);
        positiveButton = (TextView) contentView.findViewById(R.id.custom_dialog_positive);

        // On smaller screens the layout is at least 80% of the screen width, for example 864 px on
        // a 1080 px screen.
        if (!DeviceInfo.isLargeScreen())
            contentView.setMinimumWidth((int)(DeviceInfo.getScreenWidthPx() * 0.8f));

        // Calls super because this class's setContentView overloads only place views inside the
        // content frame.
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates against the content frame so the view gets layout params from it, without
        // attaching, then installs it as padded content.
        setContent(LayoutInflater.from(getContext()).inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentWithParams(view, params, contentPadding);
    }

    @Override
    public void setTitle(CharSequence title) {
        // When StringUtils.hasText rejects the title, the title view is hidden instead of showing
        // empty text.
        if (StringUtils.hasText(title)) {
            titleView.titleText.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else
            titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    public void setMessage(int resId) {
        setMessageResId(resId);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener clickListener) {
        setPositiveButtonRes(textRes, clickListener);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener clickListener) {
        setNegativeButtonRes(textRes, clickListener);
    }

    public void show(Activity activity) {
        showIfActive(activity);
    }

    public void showCheckBox() {
        ViewUtils.setVisibleOrGone(checkBox, true);
    }

    /**
     * Returns without showing when Navigator.isActivityUnavailable is true for the given activity;
     * show(Activity) goes through here too.
     */
    public void showIfActive(Activity activity) {
        if (Navigator.isActivityUnavailable(activity))
            return;

        super.show();
    }
}
