/*
 * Loads a report page into a WebView, showing a loading layout until a page finishes. Every
 * finished page loads AppConstants.hideHeaderScript, up to five times between resets. A finish on
 * any URL other than reportUrl counts as an error, except for EDIT_ORDER_QUANTITY reports, which
 * reload reportUrl while retries remain. Errors from the WebView or from onPageFinished go through
 * handleError to a dialog that cannot be cancelled. It either starts loadReport again with a fresh
 * retry count or finishes the activity. hasError and retryCount are shared between the client
 * callbacks and the dialog.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.db.AppConstants;
import base.BaseActivity;

public class ReportInteractor {
    BaseActivity activity;
    WebView webView;
    LinearLayout loadingLayout;
    String reportUrl;
    /**
     * loadReport clears this and handleError sets it. It keeps the WebView hidden when
     * showLoading(false) runs after an error.
     */
    boolean hasError = false;
    /**
     * Counts onPageFinished calls since the last reset. It is reset when reportUrl itself finishes
     * or when the user taps Try Again.
     */
    int retryCount = 0;
    AppConstants.ReportType reportType;

    public ReportInteractor(BaseActivity activity, WebView webView, LinearLayout loadingLayout, String reportUrl, AppConstants.ReportType reportType) {
        this.activity = activity;
        this.webView = webView;
        this.loadingLayout = loadingLayout;
        this.reportUrl = reportUrl;
        this.reportType = reportType;
    }

    private void logMessage(String message) {
        Log.e("----ReportInteractor", message + "");
    }

    private ReportWebViewClient createWebClient() {
        return new ReportWebViewClient();
    }

    /**
     * -6 and -7 come from the WebView error callbacks and 51515151 from onPageFinished. Any other
     * code gets the generic message.
     */
    private void handleError(int errorCode) {
        hasError=true;

        String errorMessage = "Please try again";
        if (errorCode == -6) {
            errorMessage = "Failed to connect to the server";
        } else if (errorCode == -7) {
            errorMessage = "The server failed to communicate. Try again later.";
        } else if (errorCode == 51515151) {
            errorMessage = "Please contact Brightleaf support";
        }


        logMessage("MESSAGE " + errorMessage);
        showErrorDialog(errorMessage);

    }

    /**
     * Hiding the loader shows the WebView only if no error occurred since the last loadReport.
     */
    private void showLoading(boolean shouldShow) {
        if (shouldShow) {
            webView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            logMessage("PLEASE WAIT FALSE");
            if(!hasError) {
                webView.setVisibility(View.VISIBLE);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showErrorDialog(String message) {
        // Any exception while building or showing the dialog is only printed. The WebView stays
        // hidden with no dialog.
        try {
            webView.setVisibility(View.GONE);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            alertDialogBuilder.setTitle("Error");
            alertDialogBuilder.setMessage("" + message + "");
            alertDialogBuilder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The retry budget starts fresh, so the new load gets its full five script
                    // injections and reloads.
                    retryCount = 0;
                    loadReport();
                }
            });
            alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    activity.finish();

                }
            });

            Dialog hgInAlertDialog = alertDialogBuilder.create();
            hgInAlertDialog.setCancelable(false);
            hgInAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The settings and a new client are applied on every call, including retries from the dialog,
     * before the URL is requested.
     */
    public void loadReport() {
        hasError=false;
        showLoading(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(reportUrl);
    }

    private class ReportWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("In On Page Finished", "yup");
            // The script load counts against the same budget of five as the reloads below.
            if (retryCount < 5) {
                webView.loadUrl(AppConstants.hideHeaderScript);
                retryCount++;
                super.onPageFinished(view, url);

            }

            // retryCount has already been raised above. So for an edit-order-quantity report
            // landing elsewhere, the fifth such finish sees retryCount 5 and reports an error
            // instead of reloading. Other report types fail on the first finish at a different URL
            // (compared ignoring case).
            if (!url.equalsIgnoreCase(reportUrl)) {
                if (reportType.getType() != AppConstants.ReportType.EDIT_ORDER_QUANTITY.getType()) {
                    logMessage("ERROR OCCURED AS " + url);

                    handleError(51515151);
                } else {
                    logMessage("Loading return final url");
                    if (retryCount < 5) {
                        webView.loadUrl(reportUrl);
                    } else {
                        handleError(51515151);
                    }
                }
            } else {
                retryCount = 0;
            }
            // This runs after every finish, including right after handleError, which is why
            // showLoading checks hasError.
            showLoading(false);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Let the WebView load every URL itself
            return false;
        }


        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Forward to the legacy error callback
            logMessage("ERROR_WEBVIEW " + rerr.toString());
            // Forwards main-frame errors in the API 23 form to the older callback so both paths
            // share handleError.
            if (req.isForMainFrame()) {
                // Sub-resource failures such as a broken image skip this and are only logged, so
                // they never open the error dialog.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every error reaching this method, including main-frame errors forwarded above, opens
            // the error dialog.
            handleError(errorCode);
            logMessage("ERROR_WEBVIEW_CODE" + errorCode);

        }

    }
}
