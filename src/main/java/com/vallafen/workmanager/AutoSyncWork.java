package com.vallafen.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.MiscUtil;
import sync.SyncScheduler;

/**
 * The hourly periodic sync (PERIODIC_AUTO_SYNC_TAG) and the one-time sync a minute after
 * SyncScheduler.scheduleAutoSyncNow (TRIGGER_AUTO_SYNC_NOW_WORK_TAG). Within the sync hours it
 * asks the sync adapter to run; outside them isWithinSyncHours cancels the periodic sync.
 */
public class AutoSyncWork extends Worker {

    public AutoSyncWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (SyncScheduler.isWithinSyncHours("PERIODIC_AUTO_SYNC_TAG", context)) {
            boolean requested = new MiscUtil(context).triggerAutoSync();
            SyncScheduler.logPair("AutoSyncWork", "sync requested " + requested);
        }
        return Result.success();
    }
}
