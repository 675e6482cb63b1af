package sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.download.DownloadActivity;
import com.vallafen.util.Vallafen;

import app.util.MiscUtil;
import app.util.SessionManager;
import app.util2.ServerDataDownloader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The first download after login, started by DownloadActivity. It downloads every module in the
 * order SyncAdapter.onPerformSync does, off the UI thread, showing on the screen's progress bar and
 * text which module is being downloaded. A module that fails is skipped and its error kept; at the
 * end DownloadActivity.navigateToHome gets the errors, one per line ("" when there were none).
 */
public class DataSyncTask {

    private static final String LOG_TAG = "DataSyncTask";
    /** Modules downloaded, statuses to reports. */
    private static final int STEP_COUNT = 14;

    Context context;
    MiscUtil helper;
    SessionManager session;
    ProgressBar progressBar;
    TextView progressText;

    private interface DownloadStep {
        void run() throws Exception;
    }

    /**
     * @param context the DownloadActivity whose navigateToHome is called at the end
     */
    public DataSyncTask(Context context) {
        this.context = context;
        this.helper = new MiscUtil(context);
        this.session = new SessionManager(context);
    }

    /**
     * Starts the download. lastSyncDate is the stored "lastSyncDate" ("0" when there was none).
     */
    public void start(String email, String password, String lastSyncDate, ProgressBar progressBar,
                      TextView progressText) {
        this.progressBar = progressBar;
        this.progressText = progressText;
        progressBar.setMax(100);
        DownloadTask downloadTask = new DownloadTask();
        if (Vallafen.hasExecutor()) {
            downloadTask.executeOnExecutor(Vallafen.executor, email, password, lastSyncDate);
        } else {
            downloadTask.execute(email, password, lastSyncDate);
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        StringBuilder errors = new StringBuilder();
        int step = 0;

        /**
         * Shows the module on screen, runs it and keeps the error of a failed one.
         */
        private void runStep(int labelId, DownloadStep downloadStep) {
            publishProgress(step * 100 / STEP_COUNT, labelId);
            step++;
            try {
                downloadStep.run();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "download failed: " + context.getString(labelId) + " " + e.getMessage());
                int messageId = e instanceof IOException ? R.string.support_506 : R.string.support_515;
                if (errors.length() > 0) {
                    errors.append("\n");
                }
                errors.append(helper.getLocalizedString(labelId)).append(": ")
                        .append(helper.getLocalizedString(messageId));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String email = params[0];
            String password = params[1];
            final String lastSyncDate = params[2].replace(" ", "*");
            String requestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String date = requestDate.replace(" ", "*");

            ServerDataDownloader.resetCounters();
            final ServerDataDownloader sd = new ServerDataDownloader(context, email, password, lastSyncDate, date);
            final int daysSinceSync = helper.getDaysSinceSync(lastSyncDate);

            runStep(R.string.download_statuses, () -> sd.downloadStatuses());
            runStep(R.string.download_organizations, () -> sd.syncAll());
            runStep(R.string.download_products, () -> sd.downloadProducts());
            runStep(R.string.download_permissions, () -> sd.downloadPermissions());

            runStep(R.string.download_orders, () -> {
                if (session.checkPermission(0) || session.checkPermission(8)) {
                    for (int i = 0; i < daysSinceSync; i++) {
                        if (i == daysSinceSync - 1)
                            ServerDataDownloader.loadingMore = true;
                        String override = helper.getDateDaysAgo(i);
                        sd.downloadOrders(override, 0);
                        if (i == daysSinceSync - 1) {
                            String lastSysDate = session.getLastOrderDownloadedDate();
                            if (lastSysDate.equalsIgnoreCase("") || helper.isBeforeDate(override, lastSysDate)) {
                                session.setLastOrderDownloadedDate(override);
                            }
                        }
                    }
                } else {
                    Log.d(LOG_TAG, "Skipping order download");
                }
            });
            runStep(R.string.download_enquiries, () -> {
                if (session.checkPermission(1) || session.checkPermission(9)) {
                    for (int i = 0; i < daysSinceSync; i++) {
                        if (i == daysSinceSync - 1)
                            ServerDataDownloader.loadingMore = true;
                        String override = helper.getDateDaysAgo(i);
                        sd.downloadEnquiries(override, 0);
                        if (i == daysSinceSync - 1) {
                            String lastSysDate = session.getLastEnquiryDownloadedDate();
                            if (lastSysDate.equalsIgnoreCase("") || helper.isBeforeDate(override, lastSysDate)) {
                                session.setLastEnquiryDownloadedDate(override);
                            }
                        }
                    }
                } else {
                    Log.d(LOG_TAG, "Skipping enquiry download");
                }
            });
            runStep(R.string.download_payments, () -> {
                if (session.checkPermission(4) || session.checkPermission(11)) {
                    for (int i = 0; i < daysSinceSync; i++) {
                        if (i == daysSinceSync - 1)
                            ServerDataDownloader.loadingMore = true;
                        String override = helper.getDateDaysAgo(i);
                        sd.downloadPayments(override, 0);
                        if (i == daysSinceSync - 1) {
                            String lastSysDate = session.getLastPaymentDownloadedDate();
                            if (lastSysDate.equalsIgnoreCase("") || helper.isBeforeDate(override, lastSysDate)) {
                                session.setLastPaymentDownloadedDate(override);
                            }
                        }
                    }
                } else {
                    Log.d(LOG_TAG, "Skipping payments download");
                }
            });
            // Same permissions as SyncAdapter checks before downloading returns.
            runStep(R.string.download_returns, () -> {
                if (session.checkPermission(5) || session.checkPermission(12)) {
                    sd.downloadReturns();
                }
            });
            runStep(R.string.download_leads, () -> {
                if (session.checkPermission(2)) {
                    sd.downloadLeads();
                }
            });
            runStep(R.string.download_tasks, () -> {
                if (session.checkPermission(6)) {
                    sd.downloadTasks();
                }
            });
            runStep(R.string.download_expenses, () -> {
                if (session.checkPermission(7)) {
                    sd.downloadExpenses();
                }
            });
            runStep(R.string.download_targets, () -> sd.downloadTargets());
            runStep(R.string.download_forms, () -> sd.downloadForms());
            runStep(R.string.download_reports, () -> sd.downloadReports());
            publishProgress(100, R.string.download_complete);

            // Only a download with no failure counts as a sync, so a failed module is fetched
            // again in full by the next sync.
            if (errors.length() == 0) {
                session.setLastSyncDate(requestDate);
            }
            return errors.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            progressText.setText(helper.getLocalizedString(values[1]) + " " + values[0] + "%");
        }

        @Override
        protected void onPostExecute(String errorList) {
            DownloadActivity downloadActivity = (DownloadActivity) context;
            if (errorList.length() > 0) {
                downloadActivity.showToast(context, helper.getLocalizedString(R.string.download_incomplete));
            }
            downloadActivity.navigateToHome(context, errorList);
        }
    }
}
