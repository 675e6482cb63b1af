/*
 * Chart value formatter that prints labels as truncated integers and blanks exact zeros.
 */
package report;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IValueFormatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class IntegerLabelFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry axisBase, int dataPointsIndex, ViewPortHandler viewport) {
        // Example: 3.7 gives "3"; -0.5 is not zero, so it casts to "0".
        if (value == 0) {
            return "";
        }
        return String.valueOf((int) value);
    }
}
