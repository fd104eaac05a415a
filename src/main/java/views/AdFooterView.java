package views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * Empty list footer as tall as a standard banner (50 dp), so the banner shown over the bottom of
 * the list does not cover the last row.
 */
public class AdFooterView extends View {

    public AdFooterView(Context context) {
        super(context);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
