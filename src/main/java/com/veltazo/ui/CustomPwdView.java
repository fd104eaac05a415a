package com.veltazo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * PIN entry of a fixed length. The listener hears every change, the completion of the PIN and its
 * clearing.
 */
public class CustomPwdView extends FrameLayout {
    public static final int PIN_LENGTH = 4;

    public abstract static class PasswordListener {
        public abstract void onInputComplete();

        public void onInputChanged(String content) {
        }

        public abstract void onInputCleared();
    }

    private final EditText input;
    private PasswordListener listener;
    private boolean inputComplete;

    public CustomPwdView(Context context) {
        this(context, null);
    }

    public CustomPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        input.setGravity(Gravity.CENTER);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < PIN_LENGTH) inputComplete = false;
                if (listener == null) return;
                listener.onInputChanged(s.toString());
                if (s.length() == PIN_LENGTH) {
                    listener.onInputComplete();
                } else if (s.length() == 0) {
                    listener.onInputCleared();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void clear() {
        input.setText("");
    }

    public void setInputComplete(boolean complete) {
        inputComplete = complete;
    }

    public boolean getInputComplete() {
        return inputComplete;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return input.requestFocus(direction, previouslyFocusedRect);
    }

    /** Ends the entry: the field gives up focus and the keyboard closes. */
    public void finishInput() {
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
