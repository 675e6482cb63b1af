/*
 * Thin pass-through over AttendanceDetails: each public method forwards its arguments unchanged to
 * one loader method and returns that result. The constructor chosen decides whether the delegate
 * is also given a ReportsDashboard. The delegate is created once in the constructor, so every call
 * on one facade goes to the same instance.
 */
package report;

import app.model.BaseModel;
import app.model.ChartEntry;

import android.app.Activity;
import android.content.Context;

import com.vallafen.reports.AttendanceDetails;
import com.vallafen.reports.ReportsDashboard;

import java.util.ArrayList;

public class ReportsFacade {

    AttendanceDetails manager;
    Context context;

    public ReportsFacade(Context context) {
        this.context = context;
        manager = new AttendanceDetails(context);
    }

    public ReportsFacade(Context context, ReportsDashboard dashboard) {
        this.context = context;
        manager = new AttendanceDetails(context, dashboard);
    }

    public void refresh() {
        manager.loadCombinedAttendance();
    }

    public BaseModel getDetail(int rowId) {
        return manager.loadAttendanceChart(rowId);
    }

    public ArrayList<ChartEntry> getRows(int start, int max) {
        return manager.loadLinesReports(start, max);
    }

    public ArrayList<ChartEntry> getFilteredRows(int filter, int start, int max, int map) {
        return manager.loadOutletReports(filter, start, max, map);
    }

    public void showReport(int mapId) {
        manager.loadSalesTotals(mapId);
    }

    public void exportReport(Activity activity, String query) {
        manager.searchReports(activity, query);
    }
}
