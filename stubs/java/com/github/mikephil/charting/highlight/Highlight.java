// Stand-in for the MPAndroidChart highlight (com.github.mikephil.charting.highlight.Highlight): the x value
// of the touched point with the indexes of its data set and of its data object.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final int dataSetIndex;
    private final int dataIndex;

    public Highlight(float x, int dataSetIndex, int dataIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
        this.dataIndex = dataIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getDataIndex() {
        return dataIndex;
    }
}
