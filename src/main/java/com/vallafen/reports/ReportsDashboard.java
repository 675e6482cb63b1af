package com.vallafen.reports;

import app.adapter.AttendanceAdapter;
import app.adapter.LegendAdapter;
import app.adapter.ReportsPagerAdapter;
import app.model.ChartEntry;
import app.model.ReportData;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;
import report.ReportsFacade;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.vallafen.R;

import java.util.ArrayList;

/**
 * The reports dashboard: a Summary page (SummaryFragment: order totals for today, yesterday and
 * the week so far, outlet coverage and lines coverage of today) and a Reports page
 * (ReportsFragment: the user's attendance chart and the team's attendance grid). Each page asks
 * for its reports when its view is made; AttendanceDetails loads them in the background and hands
 * each result to the show methods here, which fill the page views found on this screen.
 */
public class ReportsDashboard extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    SessionManager session;
    ReportsFacade reportsFacade;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rep_activity_reports_dashboard);
        tabLayout = (TabLayout) findViewById(R.id.rep_dashboard_tabs);
        viewPager = (ViewPager) findViewById(R.id.rep_dashboard_pager);
        appManager = new MiscUtil(context);
        session = new SessionManager(context);
        reportsFacade = new ReportsFacade(context, this);

        showToolbar(R.string.rep_dashboard_title);

        ReportsPagerAdapter pagerAdapter = new ReportsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addTitles(new String[]{appManager.getLocalizedString(R.string.rep_dashboard_summary),
                appManager.getLocalizedString(R.string.title_activity_reports)});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Summary page: order totals of the user's team (level 0), and today's (type 1) outlet coverage
     * over the beats due today and lines coverage, for all customers.
     */
    public void loadSummary() {
        // AttendanceDetails.loadSalesTotals, loadOutletReports and loadLinesReports
        reportsFacade.showReport(0);
        reportsFacade.getFilteredRows(1, 0, 0, 0);
        reportsFacade.getRows(1, 0);
    }

    /**
     * Reports page: the user's own attendance chart and the attendance grid of all customers.
     */
    public void loadReports() {
        // AttendanceDetails.loadAttendanceChart and loadCombinedAttendance
        reportsFacade.getDetail(appManager.parseIntOrZero(session.getCustomerId()));
        reportsFacade.refresh();
    }

    /**
     * Date holds today's total, note the week so far and id yesterday's.
     */
    public void showSalesTotals(ReportData data) {
        TextView today = (TextView) findViewById(R.id.rep_sales_today);
        if (today == null) {
            return;
        }
        today.setText(data.getDate());
        ((TextView) findViewById(R.id.rep_sales_week)).setText(data.getNote());
        ((TextView) findViewById(R.id.rep_sales_yesterday)).setText(data.getId());
    }

    public void showOutletsChart(ReportData data) {
        showLegend(data, R.id.rep_outlets_legend, R.id.rep_outlets_values);
    }

    public void showLinesChart(ReportData data) {
        showLegend(data, R.id.rep_lines_legend, R.id.rep_lines_values);
    }

    /**
     * One legend row per chart entry, and the entries' shown values as "label: value" lines.
     */
    void showLegend(ReportData data, int legendId, int valuesId) {
        RecyclerView legend = (RecyclerView) findViewById(legendId);
        if (legend == null) {
            return;
        }
        legend.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        legend.setAdapter(new LegendAdapter(context, data, data.getCounts() != null ? data.getCounts().length : 0));
        String values = "";
        if (data.getColumns() != null) {
            for (ChartEntry entry : data.getColumns()) {
                values += entry.getLabel() + ": " + MiscUtil.formatFloatValue(entry.getDisplayValue()) + "\n";
            }
        }
        ((TextView) findViewById(valuesId)).setText(values.trim());
    }

    /**
     * The chart takes one candle per day (discounts: the day's attendance span); its x axis shows
     * each day's header (dd-MMM) at the day's index, the date AttendanceMarkerView shows for a
     * touched day.
     */
    public void showAttendanceCharts(ReportData data) {
        CandleStickChart chart = (CandleStickChart) findViewById(R.id.rep_attendance_chart);
        if (chart == null) {
            return;
        }
        final ArrayList<String> headers = data.getHeaders() != null ? data.getHeaders() : new ArrayList<String>();
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                return index >= 0 && index < headers.size() ? headers.get(index) : "";
            }
        });
        chart.setData(new CandleData(new CandleDataSet(data.getDiscounts(),
                appManager.getLocalizedString(R.string.rep_dashboard_attendance))));
        chart.invalidate();
    }

    /**
     * The grid has eight day columns, so it is shown once the report holds eight dates.
     */
    public void showAttendanceList(ReportData data) {
        RecyclerView list = (RecyclerView) findViewById(R.id.rep_attendance_list);
        if (list == null) {
            return;
        }
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (data.getHeaders() != null && data.getHeaders().size() >= 8) {
            list.setAdapter(new AttendanceAdapter(context, data));
        }
    }
}
