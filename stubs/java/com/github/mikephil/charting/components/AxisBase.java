// Stand-in for the MPAndroidChart axis base (com.github.mikephil.charting.components.AxisBase):
// holds the formatter that turns axis values into label text.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase {

    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * The formatter set on this axis, or one writing the plain number when none was set.
     */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new IAxisValueFormatter() {
                private final DecimalFormat format = new DecimalFormat("#,##0.##");

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return format.format(value);
                }
            };
        }
        return valueFormatter;
    }
}
