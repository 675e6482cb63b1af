package app.organization;

/**
 * Actions a profile row hands back to the screen that hosts it.
 */
public interface ActionListener {
    /**
     * The "add comment" row was tapped; the host opens the comment screen.
     */
    void onAddComment();
}
