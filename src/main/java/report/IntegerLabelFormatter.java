package report;

import l5.m_2;

import m5.d_2;

import s5.j_2;

public class IntegerLabelFormatter implements d_2 {

    @Override
    public String a(float value, m_2 axisBase, int dataPointsIndex, j_2 viewport) {
        // Zero gives an empty label, which keeps the axis origin blank.
        if (value == 0) {
            return "";
        }
        // The cast truncates toward zero, so 2.9 shows as "2" and -2.9 as "-2".
        return String.valueOf((int) value);
    }
}
