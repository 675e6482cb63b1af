// Stand-in for the MPAndroidChart axis label formatter (com.github.mikephil.charting.formatter.IAxisValueFormatter).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
