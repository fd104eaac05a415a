/*
 * Supplies the main screen's tab pages, titles and icons, and switches between a two-page compact
 * layout and a full layout according to ActivityUtils.isCompactMode. Titles come from one of two
 * string arrays, loaded once in the constructor. Icons and fragments re-check the mode, and the
 * preference flags, on every call. The page count is fixed once, when the class is initialised.
 */
package viewer.main.wiring;

import com.veltazo.R;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltazo.base.ActivityUtils;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.main.devices.DevicesFragment;
import com.veltazo.main.me.MeFragment;
import com.veltazo.main.message.MessageFragment;
import com.veltazo.main.tutorial.TutorialFragment;
import com.veltazo.storage.RecordingFragment;

import app.log.LogListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter implements TabIconProvider {
    /**
     * This value is computed at class load, so a later change in compact mode does not change
     * getCount, even though the other methods re-check the mode on each call.
     */
    private static int pageCount = ActivityUtils.isCompactMode() ? 2 : 4;
    /**
     * Indexed by page position in the full layout; getPageIcon may override positions 1 and 3 from
     * preference flags.
     */
    private static final int[] tabIcons = {R.drawable.tab_ic_devices, R.drawable.tab_ic_recording, R.drawable.tab_ic_messages, R.drawable.tab_ic_me, R.drawable.tab_ic_log};
    /**
     * Indexed by page position in compact mode, covering positions 0 and 1.
     */
    private static final int[] tabIconsAlt = {R.drawable.tab_ic_devices, R.drawable.tab_ic_me};
    private String[] titles;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // The mode is read once here, so the titles keep the array chosen at construction even if
        // the mode changes later.
        loadTitles();
    }

    private void loadTitles() {
        String[] stringArray;
        Resources appResources = BaseApplication.getAppResources();
        if (ActivityUtils.isCompactMode()) {
            stringArray = appResources.getStringArray(R.array.compact_tab_titles);
        } else {
            stringArray = appResources.getStringArray(R.array.main_tab_titles);
        }
        this.titles = stringArray;
    }

    @Override
    public int getPageIcon(int i) {
        if (ActivityUtils.isCompactMode()) {
            // The compact array has two entries, so an index above 1 throws
            // ArrayIndexOutOfBoundsException.
            return tabIconsAlt[i];
        }
        // Page 1 shows the new-recording icon only while isFirstTlr is true and the recording tab
        // has not been clicked. Page 3 shows the new-me icon until isMeClicked becomes true.
        if (i == 1 && Preference.isFirstTlr() && !Preference.isRecordingTabClicked()) {
            return R.drawable.tab_ic_recording_new;
        }
        if (i == 3) {
            return Preference.isMeClicked() ? R.drawable.tab_ic_me : R.drawable.tab_ic_me_new;
        }
        return tabIcons[i];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        String[] strArr = this.titles;
        // The modulo wraps an out-of-range position. For example, with two titles position 3 gives
        // titles[1]. An empty array makes the modulo throw ArithmeticException.
        return strArr[i % strArr.length];
    }

    /**
     * Builds a new fragment on each call and returns null for any unmapped position.
     * FragmentPagerAdapter calls this only when it has no existing fragment for that position.
     */
    @Override
    public Fragment getItem(int i) {
        // In compact mode, position 0 is TutorialFragment and position 1 is MeFragment.
        if (ActivityUtils.isCompactMode()) {
            if (i != 0) {
                if (i != 1) {
                    return null;
                }
                return new MeFragment();
            }
            return new TutorialFragment();
        }
        // In the full layout, positions 0 to 4 map to DevicesFragment, RecordingFragment,
        // MessageFragment, MeFragment and LogListFragment.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return null;
                        }
                        return new LogListFragment();
                    }
                    return new MeFragment();
                }
                return new MessageFragment();
            }
            return new RecordingFragment();
        }
        return new DevicesFragment();
    }
}
