/*
 * Shows a popup over a candlestick chart with one attendance record's in and out times for the
 * touched entry, then hides it. The chart calls refreshContent for each new highlight: it cancels
 * any pending hide, finds the record by the entry's x value, formats the times and picks one of
 * three looks (absent, no out time, normal). Then draw runs and posts a single hide one second
 * later. hideScheduled and handler carry this state between refreshContent and draw.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.reports.AttendanceDetails;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AttendanceMarkerView extends MarkerView {
    Drawable background;
    GradientDrawable border;
    private TextView inTimeText,outTimeText,dateText;
    private int entryIndex;
    private CandleStickChart chart;
    private  ArrayList<AttendanceDetails.AttendanceRecord> entries;
    private LinearLayout inTimeLayout, outTimeLayout, mainLayout;
    private final Handler handler = new Handler();
    /**
     * True once a hide has been posted since the last refresh, so draw, which runs on every chart
     * redraw, posts at most one pending hide.
     */
    private boolean hideScheduled;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE); // Hide the marker view after 1 second
        }
    };

    // Constructor
    public AttendanceMarkerView(Context context, int layoutResource,int index, CandleStickChart chart,
                                ArrayList<AttendanceDetails.AttendanceRecord> entries) {
        // The super constructor inflates layoutResource, so the findViewById lookups below work
        // only after it.
        super(context, layoutResource);
        this.entryIndex = index;
        this.chart = chart;
        this.entries = entries;
        inTimeText = findViewById(R.id.rInTimeText);
        dateText = findViewById(R.id.txtdate);
        outTimeText = findViewById(R.id.rOutnTimeText);
        dateText = findViewById(R.id.txtdate);
        inTimeLayout = findViewById(R.id.intimeLayout);
        outTimeLayout = findViewById(R.id.outTimeLayout);
        mainLayout = findViewById(R.id.mainLayout);
        background = mainLayout.getBackground();
        // The cast needs mainLayout's background to be a GradientDrawable, or it throws
        // ClassCastException. border is the drawable the layout shows, so setStroke on it changes
        // the visible frame.
        border = (GradientDrawable) background;
    }

    /**
     * value is hours as a fraction on a 24-hour clock, and the minutes are truncated, not rounded.
     * For example 13.5 gives hours 13 and minutes 30, so "01:30 PM", and 0.25 gives "12:15 AM".
     */
    private String formatTime(float value) {
        int hours = (int) value;
        int minutes = (int) ((value - hours) * 60);

        String amPm;
        if (hours < 12) {
            amPm = "AM";
            if (hours == 0) {
                hours = 12;
            }
        } else {
            amPm = "PM";
            if (hours != 12) {
                hours -= 12;
            }
        }

        return String.format(Locale.getDefault(), "%02d:%02d %s", hours, minutes, amPm);
    }
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // The base class draws the inflated layout at the point moved by getOffset.
        super.draw(canvas, posX, posY);
        // The first draw after a refresh schedules a hide one second later, so the marker
        // disappears shortly after it appears.
        if (!hideScheduled) {
            hideScheduled = true;
            handler.postDelayed(hideRunnable, 1000);
        }
    }

    @Override
    public void refreshContent( Entry e, Highlight highlight)
    {
        handler.removeCallbacks(hideRunnable);
        hideScheduled = false;
        setVisibility(View.VISIBLE);
        // The entry's x value is used as a position in entries, so entries must be ordered to
        // match the chart's x values. A fractional x is truncated, and an x past the list end
        // throws IndexOutOfBoundsException.
        int entryPosition = (int) e.getX();
        AttendanceDetails.AttendanceRecord attendanceRecord = entries.get(entryPosition);
        new SimpleDateFormat("h:mm a", Locale.getDefault());
        float outTime = attendanceRecord.getEnd();
        float inTime = attendanceRecord.getStart();

        highlight.getDataSetIndex();
        highlight.getDataIndex();
        float timeInMillis = highlight.getX();
        // The date comes from the chart's own x-axis formatter, so the popup matches the axis
        // labels.
        String dateString = chart.getXAxis().getValueFormatter().getFormattedValue(timeInMillis, chart.getXAxis());
        dateText.setText(dateString);
        String firstInTime = formatTime(inTime);
        String LastOutTime = formatTime(outTime);
        // A start later than the end marks the absent case. It gets a thin red frame, the date
        // followed by red "Absent / NotMarked" text, and no time rows.
        if (attendanceRecord.getStart() > attendanceRecord.getEnd()) {
            border.setStroke(1, Color.RED);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(dateString);
            spannableString.append("\nAbsent \n NotMarked", new ForegroundColorSpan(Color.RED), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateText.setText(spannableString);
            inTimeLayout.setVisibility(View.GONE);
            outTimeLayout.setVisibility(View.GONE);
            dateText.setPadding(5, 10, 10, 5);
        } else if (LastOutTime.equals("11:59 PM")) {
            // Every branch sets the row visibility again because the same marker view is reused
            // for each highlight. A previous absent entry would otherwise leave the rows GONE.
            inTimeText.setText(firstInTime);
            outTimeText.setVisibility(View.INVISIBLE);
            outTimeText.setText(LastOutTime);
            border.setStroke(2, Color.parseColor("#14C297"));
            inTimeLayout.setVisibility(View.VISIBLE);
            outTimeLayout.setVisibility(View.VISIBLE);
        } else {
            border.setStroke(2, Color.parseColor("#14C297"));
            inTimeText.setText(firstInTime);
            outTimeText.setVisibility(View.VISIBLE);
            outTimeText.setText(LastOutTime);
            inTimeLayout.setVisibility(View.VISIBLE);
            outTimeLayout.setVisibility(View.VISIBLE);
        }

        // The base refreshContent measures and lays out the view, so all texts and visibilities
        // must be set before it runs.
        super.refreshContent(e,highlight);
    }

    /**
     * Shifting by half the width and height puts the popup's centre, not its top-left corner, on
     * the point.
     */
    @Override
    public MPPointF getOffset() {
        // Center the popup on the touched point
        return new MPPointF(-(getWidth() / 2.0f), -(getHeight() / 2.0f));
    }
}
