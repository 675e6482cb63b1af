// Stand-in for the MPAndroidChart candle-stick chart (com.github.mikephil.charting.charts.CandleStickChart):
// a plain view that holds its x axis; it draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;

public class CandleStickChart extends View {

    private final XAxis xAxis = new XAxis();

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
