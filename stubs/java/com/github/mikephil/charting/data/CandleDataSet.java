// Stand-in for the MPAndroidChart candle data set (com.github.mikephil.charting.data.CandleDataSet): the candles
// of one series under its label.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CandleDataSet {

    private final List<CandleEntry> values;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        values = yVals != null ? yVals : new ArrayList<CandleEntry>();
    }

    public int getEntryCount() {
        return values.size();
    }
}
