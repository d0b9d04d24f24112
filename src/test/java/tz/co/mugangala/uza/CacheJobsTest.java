/*
 * Robolectric tests drive MainActivity and a test WorkManager together to check the daily cache
 * clear. Each test launches the activity, which enqueues the unique work "midnight_cache_clear",
 * then either fires that work through the test driver or pauses and resumes the activity. Outcomes
 * are read back from the cache and data directories, the "last_clear_day" entry in the "uza"
 * preferences, and the states of the unique work.
 */
package tz.co.mugangala.uza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CacheJobsTest {

    /**
     * A yyyyMMdd day before any real date, so writing it makes the stored clear look stale.
     */
    private static final String EARLIER_DAY = "20000101";

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Must run before any launch, because onCreate enqueues work and the test driver only
        // controls work on this instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx);
    }

    @Test
    public void launchEnqueuesOneMidnightClearAndKeepsIt() throws Exception {
        launch();
        List<WorkInfo> first = works();
        assertEquals(1, first.size());
        launch();
        List<WorkInfo> second = works();
        assertEquals(1, second.size());
        // An equal id shows the second launch kept the pending run instead of replacing it.
        assertEquals(first.get(0).getId(), second.get(0).getId());
    }

    @Test
    public void midnightRunInBackgroundClearsCachesAndChainsNextRun() throws Exception {
        // Pausing clears MainActivity.inForeground, so the worker is allowed to delete files.
        launch().pause();
        write(new File(ctx.getCacheDir(), "img/a.png"));
        File web = write(new File(ctx.getDataDir(), "app_webview/Default/HTTP Cache/x/data"));
        File kept = write(new File(ctx.getDataDir(), "app_webview/Default/Cookies"));
        prefs().edit().putString("last_clear_day", EARLIER_DAY).commit();

        runMidnight();

        assertEquals(0, ctx.getCacheDir().list().length);
        // The grandparent of the written file is the "HTTP Cache" directory, so the whole
        // directory must be gone while Cookies beside it stays.
        assertFalse(web.getParentFile().getParentFile().exists());
        assertTrue(kept.exists());
        assertEquals(today(), prefs().getString("last_clear_day", null));
        // A succeeded run plus a fresh enqueued one under the same unique name shows the worker
        // scheduled the next midnight.
        assertEquals("[ENQUEUED, SUCCEEDED]", states().toString());
    }

    @Test
    public void midnightRunInForegroundClearsNothingAndChainsNextRun() throws Exception {
        // The activity stays resumed here, so inForeground is true when the worker runs.
        launch();
        File cached = write(new File(ctx.getCacheDir(), "a.png"));
        prefs().edit().putString("last_clear_day", EARLIER_DAY).commit();

        runMidnight();

        assertTrue(cached.exists());
        assertEquals(EARLIER_DAY, prefs().getString("last_clear_day", null));
        assertEquals("[ENQUEUED, SUCCEEDED]", states().toString());
    }

    @Test
    public void resumeClearsOnlyWhenLastClearWasNotToday() throws Exception {
        File cached = write(new File(ctx.getCacheDir(), "a.png"));
        ActivityController<MainActivity> app = launch();
        // The very first launch only records today.
        assertTrue(cached.exists());
        assertEquals(today(), prefs().getString("last_clear_day", null));

        prefs().edit().putString("last_clear_day", EARLIER_DAY).commit();
        // Pause then resume reruns the onResume check against the stale day.
        app.pause().resume();
        assertFalse(cached.exists());
        assertEquals(today(), prefs().getString("last_clear_day", null));
    }

    @Test
    public void delayReachesNextMidnightWithinADay() {
        long delay = CacheScheduler.millisUntilMidnight();
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(System.currentTimeMillis() + delay);
        assertTrue(delay <= 24 * 60 * 60 * 1000L);
        // Hour and minute zero in the default time zone show the delay lands on local midnight.
        assertEquals(0, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
    }

    private ActivityController<MainActivity> launch() {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Confirms the launcher intent resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private List<WorkInfo> works() throws Exception {
        return WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("midnight_cache_clear").get();
    }

    private void runMidnight() throws Exception {
        // Uses the first entry, which is the only one before any run has chained a successor.
        WorkManagerTestInitHelper.getTestDriver(ctx).setInitialDelayMet(works().get(0).getId());
    }

    private List<WorkInfo.State> states() throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo w : works()) states.add(w.getState());
        // Natural enum order makes the compared string independent of the order WorkManager
        // returns entries.
        states.sort(null);
        return states;
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences("uza", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Same yyyyMMdd form as the stored value, with Locale.US keeping the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static File write(File f) throws Exception {
        f.getParentFile().mkdirs();
        // Fails if the file already exists, so each test starts from files it created itself.
        assertTrue(f.createNewFile());
        return f;
    }
}
