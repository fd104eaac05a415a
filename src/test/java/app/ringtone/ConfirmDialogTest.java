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
    public void showsItsContentAndReportsItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = {false};
        ConfirmDialog dialog = ViewUtils.showConfirmDialog(activity, "Delete all?", "<b>All</b> go", () -> confirmed[0] = true);
        assertTrue(dialogTexts(), dialogTexts().contains("Delete all?|All go|"));
        click(dialog.findViewById(R.id.custom_dialog_negative));
        assertFalse(dialog.isShowing() || confirmed[0]);
        dialog = ViewUtils.showConfirmDialog(activity, "", "Sure?", () -> confirmed[0] = true);
        assertFalse("no title without text", dialogTexts().contains("Delete all?"));
        click(dialog.findViewById(R.id.custom_dialog_positive));
        assertTrue(confirmed[0] && !dialog.isShowing());

        dialog = DialogFactory.createDefaultDialog(activity);
        assertFalse(shadowOf(dialog).isCancelable());
        TextView pane = new TextView(activity);
        dialog.setContentView(pane, new ViewGroup.LayoutParams(-1, -2));
        dialog.setPositiveButtonRes(R.string.ok, null);
        dialog.showIfActive(activity);
        FrameLayout content = dialog.findViewById(R.id.dialog_content);
        assertSame(pane, content.getChildAt(0));
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_negative).getVisibility());
        dialog.setContentView(R.layout.bottombar);
        assertEquals("the new content replaces the old", 1, content.getChildCount());
        assertNotNull(content.getChildAt(0).findViewById(R.id.playPauseButton));
        click(dialog.findViewById(R.id.custom_dialog_positive));
        assertFalse("a button without listener closes", dialog.isShowing());

        activity.finish();
        dialog.showIfActive(activity);
        assertFalse("not shown over a finishing screen", dialog.isShowing());
    }
}
