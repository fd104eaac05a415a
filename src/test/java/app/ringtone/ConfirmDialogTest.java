package app.ringtone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.viewer.helper.DialogFactory;
import app.viewer.helper.ViewUtils;

import com.veltazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.veltazo.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app-wide dialog: its content and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmDialogShowsTextAndReportsItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = {false};
        ConfirmDialog dialog = ViewUtils.showConfirmDialog(activity, "Delete all?", "<b>All</b> messages go", () -> confirmed[0] = true);
        assertTrue(dialog.isShowing());
        String shown = dialogTexts();
        assertTrue(shown, shown.contains("Delete all?|"));
        assertTrue(shown, shown.contains("All messages go|"));
        click(dialog.findViewById(R.id.custom_dialog_negative));
        assertFalse(dialog.isShowing());
        assertFalse(confirmed[0]);

        dialog = ViewUtils.showConfirmDialog(activity, "", "Sure?", () -> confirmed[0] = true);
        assertFalse("no title without text", dialogTexts().contains("Delete all?"));
        click(dialog.findViewById(R.id.custom_dialog_positive));
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contentGoesIntoTheDialogAndButtonsWithoutListenerClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(activity);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.setTitle(R.string.info);
        TextView pane = new TextView(activity);
        pane.setText("plan pane");
        dialog.setContentView(pane, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setPositiveButtonRes(R.string.ok, null);
        dialog.showIfActive(activity);
        FrameLayout content = dialog.findViewById(R.id.dialog_content);
        assertSame(pane, content.getChildAt(0));
        assertTrue(dialogTexts().contains(activity.getString(R.string.info)));
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_negative).getVisibility());

        dialog.setContentView(R.layout.bottombar);
        assertEquals("one view replaces the other", 1, content.getChildCount());
        assertNotNull(content.getChildAt(0).findViewById(R.id.playPauseButton));
        assertNotNull("title and buttons stay", dialog.findViewById(R.id.custom_dialog_positive));

        click(dialog.findViewById(R.id.custom_dialog_positive));
        assertFalse(dialog.isShowing());

        activity.finish();
        dialog.showIfActive(activity);
        assertFalse("not shown over a finishing screen", dialog.isShowing());
    }
}
