/*
 * Callback contract that hands a single integer result code to its implementer.
 */
package app.customfield;

public interface ResultListener {
    public void onResult(int code);
}
