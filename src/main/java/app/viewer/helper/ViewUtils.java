package app.viewer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import app.ringtone.ConfirmDialog;

/** Small view helpers. Null views are ignored. */
public class ViewUtils {

    /** Listener of a confirm dialog's OK button. */
    public interface ConfirmListener {
        void onConfirm();
    }

    /** A SeekBar listener whose methods do nothing unless overridden. */
    public static class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public static class SimpleSeekBarListener extends SeekBarAdapter {
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public static void setVisibilityRaw(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void hide(View view) {
        setVisibleOrGone(view, false);
    }

    public static void setCheckBoxChecked(Checkable view, boolean checked) {
        if (view != null) view.setChecked(checked);
    }

    public static void setPaddingAll(View view, int padding) {
        if (view != null) view.setPadding(padding, padding, padding, padding);
    }

    /** Clears the text and lets the links that it is given next open on a tap. */
    public static void clearText(TextView view) {
        if (view != null) view.setText("");
        enableLinks(view);
    }

    public static void enableLinks(TextView view) {
        if (view != null) view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Sets the text and puts the cursor at its end. */
    public static void setTextKeepCursor(EditText input, String text) {
        if (input == null) return;
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeGlobalLayoutListener(view, listener);
    }

    /** Full-screen layout behind the system bars. */
    public static void setupDecorView(View decorView) {
        if (decorView == null) return;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** The activity a view is shown in, or null. */
    public static Activity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String[] toStringArray(List list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            Object o = list.get(i);
            array[i] = o == null ? null : o.toString();
        }
        return array;
    }

    /** Parses a URL, adding "http://" when it has no scheme. */
    public static Uri toHttpUri(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return Uri.parse(url);
    }

    /** An OK/Cancel dialog; OK calls the listener. */
    public static ConfirmDialog showConfirmDialog(Activity activity, String title, String message, final ConfirmListener listener) {
        ConfirmDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(title);
        dialog.setTextMessage(message);
        dialog.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        dialog.setNegativeButtonRes(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.showIfActive(activity);
        return dialog;
    }
}
