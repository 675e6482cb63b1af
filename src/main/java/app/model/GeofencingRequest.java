/*
 * Stores six values exactly as given: the strings first, middle, last, suffix and kind plus an int
 * sequence; only first and last can be read back through getters.
 */
package app.model;

import java.io.Serializable;

public class GeofencingRequest implements Serializable {

    int sequence;
    String middle;
    String last;
    String suffix;
    String first;
    String kind;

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

    public void setKind(String kind) {
        this.kind = kind;
    }
}
