package com.vallafen.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.LogFileWriter;

/**
 * One-time work (PULL_LOG_FILE_TAG) that writes the buffered log lines to the day's log file.
 */
public class PullLogFileWork extends Worker {

    public PullLogFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The LogFileWriter constructor replaces the shared buffer, so keep what is buffered.
        StringBuilder buffered = LogFileWriter.logBuffer;
        LogFileWriter writer = new LogFileWriter(getApplicationContext());
        if (buffered != null) {
            LogFileWriter.logBuffer = buffered;
        }
        writer.writeLogToFile();
        return Result.success();
    }
}
