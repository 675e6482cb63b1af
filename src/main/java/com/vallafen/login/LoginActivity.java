package com.vallafen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallafen.R;
import com.vallafen.download.DownloadActivity;
import com.vallafen.main.HomeTabNavigationActivity;

import app.login.LoginInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

/**
 * The launcher: opens the home screen when a user is already logged in, else shows the login
 * form, whose requests LoginInteractor makes. LoginInteractor also creates an instance of its own
 * with new and calls showToast, openDownloadScreen and clearAndFocusField on it, so those use
 * only the context they are given.
 */
public class LoginActivity extends BaseActivity {

    EditText emailField;
    EditText passwordField;
    LoginInteractor loginInteractor;
    MiscUtil utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new SessionManager(this).isLoggedIn()) {
            startActivity(new Intent(this, HomeTabNavigationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        utils = new MiscUtil(this);
        loginInteractor = new LoginInteractor(this);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        Button loginButton = findViewById(R.id.login_button);
        TextView forgotPassword = findViewById(R.id.login_forgot_password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                if (!utils.isValidEmail(email)) {
                    utils.showEditTextError(emailField, utils.getLocalizedString(R.string.enter_valid_email));
                    emailField.requestFocus();
                } else if (passwordField.getText().toString().length() == 0) {
                    utils.showEditTextError(passwordField, utils.getLocalizedString(R.string.field_is_required));
                    passwordField.requestFocus();
                } else if (!utils.isConnected()) {
                    showToast(LoginActivity.this, utils.getLocalizedString(R.string.user_6));
                } else {
                    utils.hideKeyboard(v);
                    loginInteractor.login(emailField, passwordField, 0);
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                if (!utils.isValidEmail(email)) {
                    utils.showEditTextError(emailField, utils.getLocalizedString(R.string.enter_valid_email));
                    emailField.requestFocus();
                } else if (!utils.isConnected()) {
                    showToast(LoginActivity.this, utils.getLocalizedString(R.string.user_6));
                } else {
                    loginInteractor.forgotPassword(email);
                }
            }
        });
    }

    /**
     * Shows a long toast on the main thread; LoginInteractor calls this from doInBackground too.
     */
    public void showToast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the first-download screen, which reads the stored email, password and last sync date
     * itself. LoginInteractor finishes the login screen afterwards.
     */
    public void openDownloadScreen(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }

    /**
     * After invalid login details: empties the password and puts the cursor at the end of the
     * email with the keyboard open, so that the details can be typed again.
     */
    public void clearAndFocusField(Context context, EditText emailField, EditText passwordField) {
        passwordField.setText("");
        emailField.requestFocus();
        emailField.setSelection(emailField.getText().length());
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDestroy() {
        if (loginInteractor != null) {
            loginInteractor.cancel();
        }
        super.onDestroy();
    }
}
