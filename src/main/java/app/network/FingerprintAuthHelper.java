/*
 * Runs a fingerprint check backed by an Android keystore key. startAuthentication checks the
 * sensor, the permission, enrolled fingerprints and a secure lock screen, then calls createKey,
 * initCipher and authenticate in that order. createKey fills the keyStore field that initCipher
 * reads, and initCipher fills the cipher field that startAuthentication wraps in a CryptoObject.
 * The framework then calls one of the four AuthenticationCallback methods, and each sends a
 * message and a success flag through notifyResult to the callback given to setCallback. A failed
 * precondition only logs an error, so the callback hears nothing in that case.
 */
package app.network;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(23)
public class FingerprintAuthHelper extends FingerprintManagerCompat.AuthenticationCallback {
    private final String tag = "EnrollFingerprintActivity";
    private Context context;
    /**
     * Assigned only by createKey; initCipher calls load on it, so createKey must run before
     * initCipher.
     */
    private KeyStore keyStore;
    /**
     * Built by initCipher and wrapped into the CryptoObject by startAuthentication.
     */
    private Cipher cipher;
    /**
     * Receives every result from notifyResult; until setCallback is called it is null and results
     * are only logged.
     */
    FingerprintCallback callback;

    public FingerprintAuthHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors, failures and help messages all pass false, so a receiver can tell them apart
        // only by the message prefix.
        notifyResult("Fingerprint Authentication error\n" + errString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        notifyResult("Fingerprint Authentication failed.", false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        notifyResult("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // This is the only path that reports true.
        notifyResult("Fingerprint Authentication succeeded.", true);

    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey()}
     * method.
     *
     * @return {@code true} if initialization is successful, {@code false} if the lock screen has
     * been disabled or reset after the key was generated, or if a fingerprint got enrolled after
     * the key was generated.
     */
    @TargetApi(23)
    public boolean initCipher() {
        try {
            // AES/CBC/PKCS7 matches the block mode and padding the key was generated with in
            // createKey; a keystore key refuses init with a transformation it was not built for.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Reads the key under the same alias createKey writes, with no password.
            SecretKey key = (SecretKey) keyStore.getKey("vallafen",
                    null);
            // In ENCRYPT_MODE the cipher makes its own IV for CBC, so none is passed here.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // Returning false makes startAuthentication skip authenticate, so no callback result
            // follows.
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException
                | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    public void logError(String msg) {
        Log.e(tag, "" + msg);
    }


    /**
     * Generates a new AES key under the fixed alias on each call, replacing any key already stored
     * under that alias. Because the key requires user authentication, generation needs a secure
     * lock screen, which startAuthentication checks first.
     */
    @TargetApi(23)
    protected void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            // The keystore must be loaded before use; the Android keystore takes no input stream.
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("vallafen",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    public boolean isHardwareDetected() {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    public void startAuthentication() {

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManagerCompat
                fingerprintManager = FingerprintManagerCompat.from(context);
        // The checks run in a fixed order and stop at the first one that fails, logging its
        // reason.
        if (!fingerprintManager.isHardwareDetected()) {
            logError("Your Device does not have a Fingerprint Sensor");
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                    PackageManager.PERMISSION_GRANTED) {
                logError("Fingerprint authentication permission " +
                        "not enabled");

            } else {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    logError("Register at least one fingerprint " +
                            "in Settings");
                } else {
                    if (!keyguardManager.isKeyguardSecure()) {
                        logError("Lock screen security not enabled " +
                                "in Settings");
                    } else {

                        // A fresh key is made on every attempt, so the cipher is initialised
                        // against a key created after the current fingerprint enrolment.
                        createKey();
                        if (initCipher()) {
                            authenticate(fingerprintManager,
                                    new FingerprintManagerCompat.CryptoObject(cipher));
                        }
                    }
                }
            }
        }
    }

    @TargetApi(23)
    public void authenticate(FingerprintManagerCompat manager,
                             FingerprintManagerCompat.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {

        } else {
            // This helper is passed as the AuthenticationCallback, so the framework's results
            // arrive in the four overrides above.
            manager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
        }
    }

    /**
     * Callers pass literal booleans, so unboxing success never meets null.
     */
    public void notifyResult(String msg, Boolean success) {
        if (success) {
            Log.e("FingerprintManager", "" + msg);
        } else {
            Log.e("FingerprintManager", "" + msg);
        }
        if (callback != null) {
            logError("Passing results through interface");
            callback.onResult(msg, success);
        }

    }

}
