/*
 * A serializable report description: text parts such as header, footer, caption and separator,
 * layout ints, a ratio, an attendance snapshot, a status code and a list of Span ranges. Each
 * method reads or writes one field. status defaults to the NONE attachment source code, and count
 * has a getter but no setter, so it reads 0 for reports built through these methods.
 */
package app.model;

import app.db.AppConstants;
import java.io.Serializable;
import java.util.List;

public class Report implements Serializable {

    private int count;
    private int width;
    private int depth;
    private int height;
    private String note;
    private String label;
    private String name;
    private String title;
    /**
     * rows is stored by reference: setRows keeps the caller's list and getRows returns it, so
     * edits made through either reference change this report; it is null until set.
     */
    private List<Span> rows;
    /**
     * ratio is a primitive double starting at 0.0, and no method here derives it from width,
     * height or count.
     */
    private double ratio;
    private int priority;
    private String footer;
    private String header;
    private AttendanceSnapshot detail;
    private String caption;
    private String summary;
    private String separator;
    /**
     * Initialised from the NONE attachment source, so a fresh report already carries that type code.
     * Changing the enum value changes the default for every new instance.
     */
    private int status = AppConstants.AttachmentSource.NONE.getType();
    private String suffix;

    public void setHeight(int height) {
        this.height = height;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setDepth(int depth) {
        this.depth = depth;
    }
    public void setRows(List<Span> rows) {
        this.rows = rows;
    }
    public void setDetail(AttendanceSnapshot detail) {
        this.detail = detail;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    public void setSeparator(String separator) {
        this.separator = separator;
    }
    /**
     * setStatus takes any int, so the value need not match an AttachmentSource type code.
     */
    public void setStatus(int status) {
        this.status = status;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public double getRatio() {
        return ratio;
    }
    public String getHeader() {
        return header;
    }
    public int getWidth() {
        return width;
    }
    public String getFooter() {
        return footer;
    }
    public String getCaption() {
        return caption;
    }
    public String getLabel() {
        return label;
    }
    public String getTitle() {
        return title;
    }
    public int getHeight() {
        return height;
    }
    public String getNote() {
        return note;
    }
    public int getDepth() {
        return depth;
    }
    public List<Span> getRows() {
        return rows;
    }
    public AttendanceSnapshot getDetail() {
        return detail;
    }
    public int getCount() {
        return count;
    }
    public String getName() {
        return name;
    }
    public int getPriority() {
        return priority;
    }
    public String getSuffix() {
        return suffix;
    }
    public String getSeparator() {
        return separator;
    }
    public int getStatus() {
        return status;
    }
    public String getSummary() {
        return summary;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public void setFooter(String footer) {
        this.footer = footer;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Span records a start and end int pair, with setters but no getters and no check that start
     * is at most end, so a span set with start 8 and end 3 is kept as is. Being static, it holds
     * no reference to an enclosing Report.
     */
    public static class Span implements Serializable {
        private int end;
        private int start;

        public void setEnd(int end) {
            this.end = end;
        }
        public void setStart(int start) {
            this.start = start;
        }
    }
}
