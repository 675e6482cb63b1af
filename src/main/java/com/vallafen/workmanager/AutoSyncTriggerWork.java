package com.vallafen.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import sync.SyncScheduler;

/**
 * One-time work that SyncScheduler.scheduleAutoSyncTrigger delays until the start of the working
 * day (DayBoundary.DAY_START); when it runs it schedules the hourly periodic sync.
 */
public class AutoSyncTriggerWork extends Worker {

    public AutoSyncTriggerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SyncScheduler.logWorkManager("AutoSyncTriggerWork started");
        SyncScheduler.schedulePeriodicSync("AutoSyncTriggerWork", getApplicationContext());
        return Result.success();
    }
}
