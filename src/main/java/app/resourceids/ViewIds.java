/*
 * Holds two view resource ids as compile-time int constants.
 */
package app.resourceids;

public final class ViewIds {
    public static final int firstViewId = 2131362830;
    public static final int secondViewId = 2131363341;
}
