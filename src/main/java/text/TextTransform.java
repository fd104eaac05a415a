package text;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/** HTML text to a styled Spanned. */
public class TextTransform {

    public static Spanned transform(String html, int flags) {
        return HtmlCompat.fromHtml(html, flags);
    }
}
