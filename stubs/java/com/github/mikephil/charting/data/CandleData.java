// Stand-in for the MPAndroidChart candle chart data (com.github.mikephil.charting.data.CandleData): the data sets
// a candle-stick chart shows.
package com.github.mikephil.charting.data;

public class CandleData {

    private final CandleDataSet[] dataSets;

    public CandleData(CandleDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    /** The number of entries of all its data sets. */
    public int getEntryCount() {
        int count = 0;
        for (CandleDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
