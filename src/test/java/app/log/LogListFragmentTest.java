package app.log;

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
        if (list.getAdapter() == null) return lines;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.log_item_text)).getText().toString());
        return lines;
    }

    /** The log page of the main pager (page 4), shown in the main screen. */
    private static View showLogPage(MainActivity main) {
        Fragment page = new MainPagerAdapter(main.getSupportFragmentManager()).getItem(4);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page.getView();
    }

    @Test
    public void debugBuildShowsLogRowsNewestFirstAndClearsThem() throws Exception {
        AppConstants.showFlag = true;
        ViewerApplication.daoHelper.createLog("first");
        ViewerApplication.daoHelper.createLog("second");
        View page = showLogPage(startMain(-1));
        waitFor("log rows", () -> lines(page).size() == 2);
        assertEquals(Arrays.asList("second", "first"), lines(page));

        click(page.findViewById(R.id.log_clear_button));
        assertEquals(0, lines(page).size());
        try (android.database.Cursor c = ViewerApplication.daoHelper.getLogCursor()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void releaseBuildShowsNoLogAndKeepsIt() throws Exception {
        ViewerApplication.daoHelper.createLog("first");
        View page = showLogPage(startMain(-1));
        assertEquals(0, lines(page).size());
        click(page.findViewById(R.id.log_clear_button));
        try (android.database.Cursor c = ViewerApplication.daoHelper.getLogCursor()) {
            assertEquals(1, c.getCount());
        }
    }
}
