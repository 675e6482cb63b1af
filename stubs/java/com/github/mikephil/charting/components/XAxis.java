// Stand-in for the MPAndroidChart x axis (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
