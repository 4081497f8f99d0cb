/*
 * Checks CrashCleanHelper against the crash count stored in shared preferences. When the count is
 * one below MAX_CRASH_COUNT, nothing happens. When it reaches the maximum, checkNeedClean returns
 * true, sets mNeedRepair, deletes files in the cache directory, resets the count to 0 and finishes
 * the activity.
 */
package com.autonavi.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.autonavi.foundation.utils.MapSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashCleanHelperTest {

    @Test
    public void cleansAndRestartsOnlyAfterTooManyCrashes() throws Exception {
        // Only create() is run, so the helper works on an activity that is not yet finishing.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // An empty file in the cache directory shows whether cleaning took place.
        File cached = new File(activity.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());

        preference.putIntValue(CrashCleanHelper.KEY_CRASH_COUNT, CrashCleanHelper.MAX_CRASH_COUNT - 1);
        CrashCleanHelper helper = new CrashCleanHelper(activity);
        assertFalse(helper.checkNeedClean());
        assertFalse(helper.mNeedRepair);
        assertTrue(cached.exists());
        assertFalse(activity.isFinishing());

        preference.putIntValue(CrashCleanHelper.KEY_CRASH_COUNT, CrashCleanHelper.MAX_CRASH_COUNT);
        helper = new CrashCleanHelper(activity);
        assertTrue(helper.checkNeedClean());
        assertTrue(helper.mNeedRepair);
        assertFalse(cached.exists());
        // The default of -1 tells a reset to 0 apart from a missing key.
        assertEquals(0, preference.getIntValue(CrashCleanHelper.KEY_CRASH_COUNT, -1));
        assertTrue(activity.isFinishing());
    }
}
