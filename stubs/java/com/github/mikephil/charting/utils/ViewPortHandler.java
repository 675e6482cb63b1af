// Stand-in for the MPAndroidChart view-port handler (com.github.mikephil.charting.utils.ViewPortHandler):
// only passed to value formatters here, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
