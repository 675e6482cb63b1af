/*
 * Plain holder for one label's attendance counts: total, present, absent and late.
 */
package app.model;

public class AttendanceStats {
    /**
     * total is set on its own through setTotal; nothing here sums present, absent and late into
     * it.
     */
    int total;
    private String label;
    private int present, absent, late;

    public AttendanceStats() {}

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public int getPresent() {
        return present;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public void setAbsent(int absent) {
        this.absent = absent;
    }

    public void setLate(int late) {
        this.late = late;
    }
}
