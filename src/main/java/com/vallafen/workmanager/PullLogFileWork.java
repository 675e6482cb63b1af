package com.vallafen.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.upload.UploadInteractorImpl;
import app.util.LogFileWriter;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * One-time work (PULL_LOG_FILE_TAG) that writes the buffered log lines to the day's log file and
 * sends that file to the server, keeping the upload's state in the session: uploading while it
 * runs, its status, and on a failure one more retry and the retry alarm.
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
        SessionManager session = new SessionManager(getApplicationContext());
        // The file LogFileWriter writes; there is none without the storage permission.
        File file = new File(MiscUtil.getExternalFilesPath() + "/applogs",
                session.getCustomerId() + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        if (!file.exists()) {
            return Result.failure();
        }
        session.setLogFileUploading(true);
        try {
            new UploadInteractorImpl(getApplicationContext()).uploadLogFile(file);
            session.setLogFileUploadStatus(true);
            session.setUploadLogfileAlarm(false);
            return Result.success();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            session.setLogFileUploadStatus(false);
            session.setLogFileUploadingRetryCount(session.getLogFileUploadingRetryCount() + 1);
            session.setUploadLogfileAlarm(true);
            return Result.retry();
        } finally {
            session.setLogFileUploading(false);
        }
    }
}
