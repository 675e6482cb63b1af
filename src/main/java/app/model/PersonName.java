package app.model;

import java.io.Serializable;

/**
 * One comment on a feed, as the comment list shows it: first is the comment text and last the
 * name of who wrote it. middle holds the feed id, suffix the upload state ("Pending Upload" for a
 * comment written on this device) and sequence the comment's row id.
 */
public class PersonName implements Serializable {

    int sequence;
    String middle;
    String last;
    String suffix;
    String first;

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
