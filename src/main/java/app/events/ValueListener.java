/*
 * Declares a single-method callback through which implementers receive a long value.
 */
package app.events;

public interface ValueListener {
    void onValue(long value);
}
