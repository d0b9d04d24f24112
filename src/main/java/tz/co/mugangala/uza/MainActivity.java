package tz.co.mugangala.uza;

import android.app.Activity;
import android.os.Bundle;

import androidx.work.ExistingWorkPolicy;

public class MainActivity extends Activity {

    /** True from onResume to onPause; CacheClearWorker clears nothing meanwhile. */
    static volatile boolean inForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KEEP leaves an already enqueued clear alone, so launches do not push it back.
        CacheScheduler.schedule(this, ExistingWorkPolicy.KEEP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // Catch up on a clear that the midnight run skipped or missed.
        if (CacheScheduler.needsClear(this)) {
            CacheScheduler.clearFiles(this);
            CacheScheduler.markCleared(this);
        }
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }
}
