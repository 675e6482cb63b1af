package com.vallafen.upload;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.util.MiscUtil;
import app.util.SessionManager;

import base.BaseActivity;

/**
 * Uploads everything still pending on the device: every module is queued for upload and the sync
 * adapter is asked to run now. The sync progress dialog is shown meanwhile; the sync adapter hides
 * it when the run ends (Vallafen.hideProgressDialog), and the screen then closes.
 */
public class UploadActivity extends BaseActivity {

    MiscUtil settings;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new MiscUtil(this);
        session = new SessionManager(this);
        setTitle(settings.getLocalizedString(R.string.sync));

        session.setUploadOrDownloadComplete(false);
        ProgressDialog progressDialog = settings.showProgressDialog(settings.getLocalizedString(R.string.please_wait));
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                session.setUploadOrDownloadComplete(true);
                finish();
            }
        });
        Vallafen.progressDialog = progressDialog;
        // 8 queues every module for upload.
        settings.queueUploadAndSync(8);
    }
}
