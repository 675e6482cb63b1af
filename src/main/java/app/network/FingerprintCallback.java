/*
 * Receives a fingerprint result message and whether it succeeded.
 */
package app.network;

public interface FingerprintCallback {
    void onResult(String s, boolean b);
}
