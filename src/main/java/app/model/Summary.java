/*
 * Holds a label with total, pending and failed counts; pending and failed can be set but not read
 * here, and nothing checks them against total.
 */
package app.model;

import java.io.Serializable;

public class Summary implements Serializable {

    String label;
    int total;
    int pending;
    int failed;

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }
}
