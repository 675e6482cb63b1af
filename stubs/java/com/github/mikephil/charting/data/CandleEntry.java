// Stand-in for the MPAndroidChart candle entry (com.github.mikephil.charting.data.CandleEntry): a candle at x
// given by its shadow high and low and its open and close values; its y value is the middle of the shadow.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
    }
}
