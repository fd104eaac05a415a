package app.log;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltazo.R;
import com.veltazo.base.AppConstants;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import viewer.main.wiring.MainPagerAdapter;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        AppConstants.showFlag = false;
        finish();
    }

    private static List<String> lines(View page) {
        ListView list = page.findViewById(R.id.log_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++)
            lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.log_item_text)).getText().toString());
        return lines;
    }

    /** The log page of the main pager (position 4) in the main screen. */
    private static View showLogPage() {
        MainActivity main = startMain(-1);
        Fragment page = new MainPagerAdapter(main.getSupportFragmentManager()).getItem(4);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page.getView();
    }

    private static int logCount() {
        try (Cursor c = ViewerApplication.daoHelper.getLogCursor()) {
            return c.getCount();
        }
    }

    @Test
    public void debugBuildShowsLogRowsNewestFirstAndClearsThem() throws Exception {
        AppConstants.showFlag = true;
        ViewerApplication.daoHelper.createLog("first");
        ViewerApplication.daoHelper.createLog("second");
        View page = showLogPage();
        waitFor("log rows", () -> lines(page).equals(Arrays.asList("second", "first")));
        click(page.findViewById(R.id.log_clear_button));
        assertEquals(0, lines(page).size());
        assertEquals(0, logCount());
    }
}
