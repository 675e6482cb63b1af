// Stand-in for the MPAndroidChart candle-stick chart (com.github.mikephil.charting.charts.CandleStickChart):
// a plain view that holds its x axis and its data; it draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CandleData;

public class CandleStickChart extends View {

    private final XAxis xAxis = new XAxis();
    private CandleData data;

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(CandleData data) {
        this.data = data;
    }

    public CandleData getData() {
        return data;
    }
}
