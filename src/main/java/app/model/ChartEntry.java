package app.model;

import java.io.Serializable;

/**
 * One slice of a report chart and its legend row: a label, the value the chart draws, and the
 * value shown beside the label, which starts equal to the chart value.
 */
public class ChartEntry implements Serializable {

    private String label;
    private float value;
    private float displayValue;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
        this.displayValue = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public float getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
    }
}
