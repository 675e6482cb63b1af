/*
 * Carries the data of one report: text fields such as id, title, date, status, note and summary, a
 * float total, and its series of values, namely ChartEntry columns, attendance record rows, header
 * and footer strings, an int array of counts, Selection offers, and MPAndroidChart BarEntry and
 * CandleEntry lists held as taxes and discounts. Each accessor reads or writes one field directly.
 */
package app.model;

import com.vallafen.reports.AttendanceDetails;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every field, so the list elements, including AttendanceRecord,
 * BarEntry and CandleEntry values, must themselves be serializable for writing to succeed.
 */
public class ReportData implements Serializable {

    /**
     * Fields are package-private, so other classes in app.model can change them without going
     * through the setters.
     */
    String reportId, reportTitle, reportDate, reportStatus, reportNote;
    float reportTotal;
    String reportSummary;
    ArrayList<ChartEntry> reportColumns;
    ArrayList<AttendanceDetails.AttendanceRecord> reportRows;
    ArrayList<String> reportHeaders, reportFooters;
    int[] reportCounts;
    ArrayList<Selection> reportOffers;
    ArrayList<BarEntry> reportTaxes;
    ArrayList<CandleEntry> reportDiscounts;

    public void setNote(String note) {
        this.reportNote = note;
    }

    public void setStatus(String status) {
        this.reportStatus = status;
    }

    public void setSummary(String summary) {
        this.reportSummary = summary;
    }


    public ArrayList<BarEntry> getTaxes() {
        return reportTaxes;
    }

    public ArrayList<CandleEntry> getDiscounts() {
        return reportDiscounts;
    }


    public ArrayList<AttendanceDetails.AttendanceRecord> getRows() {
        return reportRows;
    }

    public ArrayList<String> getHeaders() {
        return reportHeaders;
    }

    public ArrayList<String> getFooters() {
        return reportFooters;
    }

    /**
     * Returns the stored array itself; writing into it changes this report's counts.
     */
    public int[] getCounts() {
        return reportCounts;
    }

    public ArrayList<Selection> getOffers() {
        return reportOffers;
    }


    public float getTotal() {
        return reportTotal;
    }

    public ArrayList<ChartEntry> getColumns() {
        return reportColumns;
    }

    public String getId() {
        return reportId;
    }

    public String getDate() {
        return reportDate;
    }

    public String getNote() {
        return reportNote;
    }

    public String getStatus() {
        return reportStatus;
    }

    public String getSummary() {
        return reportSummary;
    }


    public void setTaxes(ArrayList<BarEntry> value) {
        this.reportTaxes = value;
    }

    public void setDiscounts(ArrayList<CandleEntry> value) {
        this.reportDiscounts = value;
    }


    public void setRows(ArrayList<AttendanceDetails.AttendanceRecord> value) {
        this.reportRows = value;
    }

    public void setHeaders(ArrayList<String> headers) {
        this.reportHeaders = headers;
    }

    public void setFooters(ArrayList<String> footers) {
        this.reportFooters = footers;
    }

    /**
     * Keeps the caller's array by reference, as the other collection setters keep their lists, so
     * later changes by the caller show in the report.
     */
    public void setCounts(int[] value) {
        this.reportCounts = value;
    }

    public void setOffers(ArrayList<Selection> value) {
        this.reportOffers = value;
    }


    public void setTotal(float total) {
        this.reportTotal = total;
    }

    public void setColumns(ArrayList<ChartEntry> columns) {
        this.reportColumns = columns;
    }

    public void setId(String reportId) {
        this.reportId = reportId;
    }

    public void setTitle(String title) {
        this.reportTitle = title;
    }

    public void setDate(String date) {
        this.reportDate = date;
    }
}
