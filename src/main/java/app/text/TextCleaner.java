package app.text;

import app.util2.ServerDataDownloader;

/**
 * Cleans text that arrives from the server before it is stored: HTML markup and entities become
 * plain text, the same as ServerDataDownloader.stripHtml does for the other modules.
 */
public class TextCleaner {

    /**
     * "A &amp; B" becomes "A & B". null and "" are returned unchanged.
     */
    public static String clean(String text) {
        return ServerDataDownloader.stripHtml(text);
    }
}
