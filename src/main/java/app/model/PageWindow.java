/*
 * Holds a page window's limit, total, start, label, step, offset and default flag, each set
 * through its own setter. Only limit, total, start and label can be read back; step, offset and
 * defaultFlag have setters but no getters, and every int starts at 0 until set.
 */
package app.model;

public class PageWindow {

    private int limit;
    private int total;
    private int start;
    private String label;
    private int step;
    private int offset;
    private int defaultFlag;

    public int getTotal() {
        return total;
    }
    public String getLabel() {
        return label;
    }
    public int getStart() {
        return start;
    }
    public int getLimit() {
        return limit;
    }
    public void setStep(int step) {
        this.step = step;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setStart(int start) {
        this.start = start;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
