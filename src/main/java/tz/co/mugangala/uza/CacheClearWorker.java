/*
 * Scheduled midnight job: clears cached files and records today's date only when
 * MainActivity.inForeground is false, then always enqueues the next run so it repeats daily.
 */
package tz.co.mugangala.uza;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CacheClearWorker extends Worker {

    public CacheClearWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context ctx = getApplicationContext();
        if (!MainActivity.inForeground) {
            // App is backgrounded - clear immediately
            CacheScheduler.clearFiles(ctx);
            CacheScheduler.markCleared(ctx);
        }
        // Always re-schedule for tomorrow midnight
        CacheScheduler.schedule(ctx, ExistingWorkPolicy.APPEND_OR_REPLACE);
        return Result.success();
    }
}
