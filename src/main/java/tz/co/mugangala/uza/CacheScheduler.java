/*
 * Clears app and WebView cache files on a daily schedule. schedule enqueues one named WorkManager
 * job delayed to the next local midnight, and needsClear compares the yyyyMMdd date that
 * markCleared saves in SharedPreferences against today so callers can detect a missed clear.
 */
package tz.co.mugangala.uza;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class CacheScheduler {

    private static final String PREFS = "uza";
    private static final String KEY_LAST_CLEAR = "last_clear_day";
    private static final String WORK_NAME = "midnight_cache_clear";

    private CacheScheduler() {}

    // ── Schedule ─────────────────────────────────────────────────────────────

    /**
     * Schedules the next cache clear at the upcoming midnight as unique work,
     * resolving conflicts with already enqueued work according to {@code policy}.
     */
    static void schedule(Context ctx, ExistingWorkPolicy policy) {
        OneTimeWorkRequest req =
                new OneTimeWorkRequest.Builder(CacheClearWorker.class)
                        .setInitialDelay(millisUntilMidnight(), TimeUnit.MILLISECONDS)
                        .build();

        // Unique work under WORK_NAME keeps a single chain for this job, and policy decides what
        // happens to work already enqueued under that name.
        WorkManager.getInstance(ctx)
                .enqueueUniqueWork(WORK_NAME, policy, req);
    }

    static long millisUntilMidnight() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: at 23:30 the target is the next 00:00, giving 1,800,000 ms; the one-second
        // floor keeps the delay positive if the difference comes out zero or negative.
        return Math.max(1000L, next.getTimeInMillis() - System.currentTimeMillis());
    }

    // ── SharedPreferences helpers ─────────────────────────────────────────────

    private static String today() {
        // Locale.US keeps the digits ASCII, so the stored string compares equal whatever the
        // device locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Returns {@code true} if the last recorded clear was not today.
     * Initialises the prefs entry silently on first launch.
     */
    static boolean needsClear(Context ctx) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String last = prefs.getString(KEY_LAST_CLEAR, null);
        if (last == null) {
            // First ever launch - mark today, no clear needed
            markCleared(ctx);
            return false;
        }
        // Any stored day that differs from today, earlier or later, counts as needing a clear.
        return !last.equals(today());
    }

    static void markCleared(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_LAST_CLEAR, today()).apply();
    }

    // ── File deletion ─────────────────────────────────────────────────────────

    static void clearFiles(Context ctx) {
        // App cache directory
        File[] cacheEntries = ctx.getCacheDir().listFiles();
        // listFiles returns null when the directory cannot be listed; the cache directory itself
        // is kept and only its entries are removed.
        if (cacheEntries != null) {
            for (File f : cacheEntries) deleteRec(f);
        }
        // WebView cache sub-directories under <data dir>/app_webview/Default/
        File webDir = new File(ctx.getDataDir(), "app_webview/Default");
        for (String sub : new String[]{
                "HTTP Cache", "Code Cache", "GPUCache",
                "Service Worker/CacheStorage", "Service Worker/ScriptCache"}) {
            // These subdirectories are removed themselves, and a missing one just makes delete
            // return false.
            deleteRec(new File(webDir, sub));
        }
    }

    private static void deleteRec(File f) {
        if (f.isDirectory()) {
            File[] kids = f.listFiles();
            if (kids != null) for (File k : kids) deleteRec(k);
        }
        // Children go first because File.delete fails on a non-empty directory; the result is
        // ignored, so undeletable files remain without error.
        f.delete();
    }
}
