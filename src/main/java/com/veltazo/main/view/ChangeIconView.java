/*
 * Scroll view that inflates the change-icon layout into itself and binds _text3. It fills that
 * view with the change_icon_dialog_3 string formatted with the last stored email.
 */
package com.veltazo.main.view;

import text.TextTransform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;

public class ChangeIconView extends ScrollView {

    @BindView(R.id.text3)
    TextView _text3;


    public ChangeIconView(Context context) {
        this(context, null);
    }

    public ChangeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.change_app_icon_layout, this);
        // Binding must follow inflate, because the text3 view exists only once the layout has been
        // added.
        ButterKnife.bind(this);
        
        String s=BaseApplication.formatString(R.string.change_icon_dialog_3, Preference.getLastEmail());
        // The formatted string goes through TextTransform.transform with the argument 63 before it
        // is shown.
        _text3.setText(TextTransform.transform(s, 63));
    }
}
