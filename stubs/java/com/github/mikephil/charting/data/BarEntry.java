// Stand-in for the MPAndroidChart bar entry (com.github.mikephil.charting.data.BarEntry): a stacked bar at x whose
// y value is the sum of its stack values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
