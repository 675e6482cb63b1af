/*
 * Lets the user find an order to start a return from by narrowing the organization's orders with
 * two text fields, one for the buyer name and one for the product name. onCreate reads the
 * organization id and account type from SessionManager. It loads a first list with a null search
 * term: by name when the account type is 0, by customer otherwise. Each change in either field
 * reads both fields, reruns filterOrdersByDate with the pair, replaces the static matchingOrders
 * list and redraws it through displayOrders. After every load, the empty-state view is shown or
 * hidden from the list size.
 */
package com.vallafen.returns;

import app.adapter.OrderListAdapter;
import app.model.AttendanceRecord;
import app.order.OrderRepository;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.vallafen.R;

import androidx.appcompat.app.AppCompatActivity;

import app.exception.DataException;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ListOrdersByBuyerNameActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous watchers and showEmptyState can reach this activity as a Context.
     */
    Context context = this;

    ListView ordersList;

    AutoCompleteTextView buyerNameInput;

    AutoCompleteTextView productNameInput;

    SessionManager settings;

    String logTag = ListOrdersByBuyerNameActivity.class.getSimpleName();

    MiscUtil utils;

    /**
     * Latest text of each field. Both are passed together on every filter call, so typing in one
     * field keeps the other field's term.
     */
    String buyerNameQuery = "";

    String productNameQuery = "";

    OrderListAdapter ordersAdapter;

    OrderRepository orderService;

    /**
     * Read from SessionManager.getActivityFlag. A value of 0 picks the by-name first search and
     * any other value the by-customer one; it is also passed to the adapter and to every filter
     * call.
     */
    int accountType;

    String organizationId;

    /**
     * Static, so the current result list is shared by every instance of this activity and lives
     * past it. Each search replaces the reference rather than adding to it.
     */
    public static List<AttendanceRecord> matchingOrders = new ArrayList<AttendanceRecord>();
    /**
     * ToolBar
     */
    Toolbar toolbar;

    private void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.ordersList = findViewById(R.id.ordersList);
        this.buyerNameInput = findViewById(R.id.buyerNameSearchInput);
        this.productNameInput = findViewById(R.id.productNameSearchInput);
    }

    /**
     * The context is cast to this activity, so only this activity may be passed. When asked to
     * show, the empty view appears with the no-result image loaded through Glide and
     * center-cropped.
     */
    private void showEmptyState(boolean should_i_show, Context mContext) {
        View vwEmpty = ((ListOrdersByBuyerNameActivity) mContext).findViewById(R.id.empty);
        if (should_i_show) {
            vwEmpty.setVisibility(View.VISIBLE);
            ImageView imgView = vwEmpty.findViewById(R.id.no_result_image);

            Glide.with(mContext)
                    .load(new MiscUtil(mContext).getNoResultImageRes())
                    .centerCrop()
                    .into(imgView);
        } else {
            vwEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over matchingOrders on every call instead of updating the old one, so
     * the list always shows the latest search. A null list only logs, and the previous adapter
     * stays on screen.
     */
    public void displayOrders() {
        if (matchingOrders != null) {
            Log.e("ORderslist size", "" + matchingOrders.size());
            ordersAdapter = new OrderListAdapter(this, R.layout.list_order, matchingOrders,  accountType);
            this.ordersList.setAdapter(ordersAdapter);
            ordersAdapter.notifyDataSetChanged();
            if (matchingOrders != null) {
                // Zero results show the placeholder. For example, a filter matching nothing leaves
                // size 0 and the no-result image appears over the list.
                if (matchingOrders.size() > 0) {
                    showEmptyState(false, context);
                } else {
                    showEmptyState(true, context);
                }
            }
            this.ordersList.setClickable(true);
        } else {
            Log.e(logTag, "Order Vo list is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_list_orders_by_buyer_name);

        this.bindViews();

        setSupportActionBar(this.toolbar);

        // The up arrow is handled in onOptionsItemSelected, which finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.settings = new SessionManager(context);
        this.utils = new MiscUtil(this.context);
        this.orderService = new OrderRepository(this.context);
        getSupportActionBar().setTitle(this.utils.getLocalizedString(R.string.add_return));

        // Both values are read here, before any watcher can fire or the first search runs, because
        // every query passes them.
        this.organizationId  = this.settings.getOrganizationId();
        this.accountType = this.settings.getActivityFlag();

        this.buyerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the results before the text changes, so the old rows are gone even if the
                // search that follows fails.
                if (matchingOrders != null) {
                    matchingOrders.clear();
                }
                if (ordersAdapter != null) {
                    ordersAdapter.clear();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    buyerNameQuery = s.toString();
                    productNameQuery = productNameInput.getText().toString();
                    if (matchingOrders != null) {
                        matchingOrders.clear();
                    }
                    if (ordersAdapter != null) {
                        ordersAdapter.clear();
                    }
                    // A DataException message is shown as a toast. Other exceptions are only
                    // printed, and the list then stays cleared by the steps above.
                    matchingOrders = orderService.filterOrdersByDate(accountType, organizationId, buyerNameQuery, productNameQuery);
                    displayOrders();
                }
                catch (DataException llException) {
                    utils.showToast(llException.getMessage(), true);
                }
                catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        productNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    productNameQuery = s.toString();
                    // Mirrors the buyer watcher: the other field is read fresh so both terms stay
                    // in step. For example, buyer "ann" and then product "tea" filters on ("ann",
                    // "tea").
                    buyerNameQuery = buyerNameInput.getText().toString();
                    if (matchingOrders != null) {
                        matchingOrders.clear();
                    }
                    if (ordersAdapter != null) {
                        ordersAdapter.clear();
                    }
                    matchingOrders = orderService.filterOrdersByDate(accountType, organizationId, buyerNameQuery, productNameQuery);
                    displayOrders();
                }
                catch (DataException llException) {
                    utils.showToast(llException.getMessage(), true);
                }
                catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        try {
            // The first load passes null as the search term, since neither field has text yet.
            if (this.accountType == 0) {
                matchingOrders = orderService.searchOrdersByName(this.organizationId, null, this.accountType);
            } else {
                matchingOrders = orderService.searchOrdersByCustomer(this.organizationId, null, this.accountType);
            }
            this.displayOrders();
        } catch (DataException llException) {
            this.utils.showToast(llException.getMessage(), true);
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes this activity, returning to the one below it on the back stack.
        if(menuItem.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
