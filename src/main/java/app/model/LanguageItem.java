/*
 * Holds a position, title, text and count for one selectable item.
 */
package app.model;

public class LanguageItem {

    private int position;
    private String title;
    private String text;
    private int count;

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Returns text alone, so any list or spinner that renders items through toString shows the
        // text; a null text comes back as null.
        return text;
    }
}
