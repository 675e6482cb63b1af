/*
 * Shows a product report for a date range the user picks. onCreate sets the range to one month
 * back through today and makes both date fields open showDatePicker. The picker writes yyyy-MM-dd
 * strings into fromDateQuery and toDateQuery. The report button reads the organization id from
 * shared preferences and passes it with those two strings to OrderRepository.getOrderByNumber. It
 * then replaces the list adapter with the returned products and fills the quantity and value
 * totals. The fromDate field, changed only when a from date is picked, is the lower bound of the
 * to picker.
 */
package com.vallafen.reports;

import app.model.AttendanceRecord;
import app.model.Product;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportListAdapter2;

import app.util.MiscUtil;

import app.order.OrderRepository;

import com.vallafen.R;

import base.BaseActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProductReportsActivity extends BaseActivity {
    Toolbar toolbar;
    Button reportButton;
    TextView fromDateView, toDateView, quantityView, valueView;
    MiscUtil helper;
    /**
     * Holds the last date confirmed in either picker; the month is zero-based, as DatePickerDialog
     * delivers it.
     */
    int pickedDay, pickedMonth, pickedYear;
    RecyclerView reportList;
    SimpleDateFormat displayFormat, apiFormat;
    OrderRepository orderRepository;
    private Context context = this;
    private String fromDateIso = "";
    /**
     * fromDateQuery and toDateQuery are yyyy-MM-dd strings, set by the onCreate defaults or by the
     * picker and read when the report button is pressed.
     */
    String fromDateQuery = "";
    String toDateQuery = "";
    private Date fromDate = new Date();
    private String organizationId;
    ArrayList<Product> products = new ArrayList<>();
    AttendanceRecord reportResult = new AttendanceRecord();
    private String logTag = "ProductReportsActivity";
    DecimalFormat priceFormat = new DecimalFormat("#.00");

    /**
     * The returned string shows pickedDay, pickedMonth and pickedYear from the previous completed
     * pick, because show() returns before the user chooses; both callers ignore it.
     */
    private String showDatePicker(final String range, final TextView dateView) {
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        // A month index of 2 becomes "03" through nf.format(month + 1), and day 5
                        // becomes "05".
                        NumberFormat nf = new DecimalFormat("00");
                        DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd");
                        // A range of "from", in any case, updates fromDateIso, fromDate and
                        // fromDateQuery; any other range value updates only toDateQuery.
                        if (range.equalsIgnoreCase("from")) {
                            fromDateIso = String.valueOf(String.valueOf(year) + "-" + nf.format((month + 1)) + "-" + nf.format(day));
                            try {
                                // On a ParseException, fromDate keeps its earlier value, which is
                                // the to picker's minimum.
                                fromDate = srcDf.parse(fromDateIso);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            fromDateQuery = String.valueOf(String.valueOf(year) + "-" + nf.format((month + 1)) + "-" + nf.format(day));

                        } else {
                            toDateQuery = String.valueOf(String.valueOf(year) + "-" + nf.format((month + 1)) + "-" + nf.format(day));
                        }
                        // Rebuilds the picked date from a dd-MM-yyyy string through
                        // helper.parseDate and shows it in displayFormat ("dd MMM yy") on the
                        // tapped view.
                        Date tempDate = helper.parseDate(nf.format(day) + "-"
                                + nf.format(month + 1) + "-" + String.valueOf(year),
                                "dd-MM-yyyy");
                        String intervalDate = displayFormat.format(tempDate);
                        dateView.setText(intervalDate);
                        pickedDay = day;
                        pickedMonth = month;
                        pickedYear = year;
                    }
                }, yy, mm, dd);
        // On API level 19 and below, the dialog's calendar view is hidden, leaving only the
        // spinners.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            datePicker.getDatePicker().setCalendarViewShown(false);
        }
        if (range.equalsIgnoreCase("to")) {
            // Stops the to date from being set earlier than the last parsed from date.
            datePicker.getDatePicker().setMinDate(fromDate.getTime());
        }
        // Caps the choice at today by setting the bound one second before the current time.
        datePicker.getDatePicker().setMaxDate((System.currentTimeMillis() - 1000));
        datePicker.show();
        return String.valueOf(pickedDay) + "/" + String.valueOf(pickedMonth + 1) + "/" + String.valueOf(pickedYear);
    }


    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fromDateView = (TextView) findViewById(R.id.fromDate);
        toDateView = (TextView) findViewById(R.id.toDate);
        quantityView = (TextView) findViewById(R.id.quantity);
        valueView = (TextView) findViewById(R.id.value);
        reportButton = (Button) findViewById(R.id.btnReport);
        reportList = (RecyclerView) findViewById(R.id.recycler_view);
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new MiscUtil(context);


        // displayFormat is for the text views; apiFormat produces the query strings the repository
        // receives.
        displayFormat = new SimpleDateFormat("dd MMM yy");
        apiFormat = new SimpleDateFormat("yyyy-MM-dd");

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker("from", fromDateView);
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker("to", toDateView);
            }
        });

        // Defaults: the to date is now and the from date is one calendar month earlier.
        // Calendar.add clamps the day, so the 31st of a month whose previous month has 30 days
        // gives the 30th.
        Calendar cal = Calendar.getInstance();
        toDateView.setText(displayFormat.format(cal.getTime()));
        toDateQuery = apiFormat.format(cal.getTime());
        cal.add(Calendar.MONTH, -1);
        fromDateQuery = apiFormat.format(cal.getTime());
        fromDateView.setText(displayFormat.format(cal.getTime()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        ReportListAdapter2 adapter = new ReportListAdapter2(products, context);
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(layoutManager);
        reportList.setAdapter(adapter);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views already hold text after onCreate's defaults, so the check passes
                // unless their text is cleared.
                if (fromDateView.getText().length() > 0 && toDateView.getText().length() > 0) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
                    // When the key is missing, organizationId is the empty string, and that value
                    // is still sent to the repository.
                    organizationId = sharedPreferences.getString("organization_Id", "");
                    orderRepository = new OrderRepository(context);
                    Log.d(logTag, "date is " + fromDateQuery + " " + toDateQuery);
                    // The repository returns its result directly, so the totals and list update
                    // inside this click handler.
                    reportResult = orderRepository.getOrderByNumber(organizationId, fromDateQuery, toDateQuery);
                    // This reassigns products, but the adapter from onCreate still holds the old
                    // list, which is why a new adapter is built and set below.
                    products = (ArrayList<Product>) reportResult.getAttachments();
                    Log.d(logTag, "size is " + products.size());
                    quantityView.setText(reportResult.getPhotoPath());
                    // The value is cast to int, which drops the fraction: a distance of 1234.9
                    // shows as "₹1234".
                    valueView.setText("₹" + String.valueOf((int) reportResult.getDistance()));
                    ReportListAdapter2 adapter = new ReportListAdapter2(products, context);
                    reportList.setAdapter(adapter);
                } else {
                    showToast(context, helper.getLocalizedString(R.string.please_fill_all_values));
                }
            }
        });
    }

    /**
     * The home arrow closes the screen, and true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

}
