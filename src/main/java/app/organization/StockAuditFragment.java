/*
 * Shows a paged, searchable product list for a stock audit, keeps a running stock amount from cart
 * quantities, and submits the audit cart after the user confirms it. onCreateView resets the
 * static paging state, the product list and the cart, reads the buyer or seller id from
 * preferences, and starts the first load through ProductInteractor.startBatchLoad, passing this
 * fragment along. Later loads are started the same way by text changes, the search button,
 * scrolling near the end and the refresh after a submit; each one either resets pageOffset to 0
 * and clears the list, or moves pageOffset forward by one page. Because rootView, products,
 * pageOffset, selectedItems and selectionEnabled are static, they are shared by every instance and
 * outlive any single view. The confirm dialog fills StockAuditCartManager with the comment, ids
 * and a location snapshot before it records the history entry, then clears the cart and reloads.
 */
package app.organization;

import app.model.AttendanceSnapshot;
import app.model.ContactCard;
import app.model.Organization;
import app.model.Product2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.adapter.StockAuditProductListAdapter;

import app.exception.DataException;

import com.bumptech.glide.Glide;

import app.location2.LocationHelper;

import app.product.ProductInteractor;

import app.util.AdManager;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util.StockAuditCartManager;

import com.vallafen.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Most methods look views up through the static rootView, so they only work after onCreateView has
 * inflated it.
 */
public class StockAuditFragment extends Fragment {
     static View rootView;
    /**
     * Set once the list scrolls to within 10 rows of its end; the next scroll callback that sees
     * more rows than lastScrollIndex requests another page and clears it.
     */
    private boolean loadingMore;
    /**
     * Row count at the last scroll-triggered request; a new page is requested only after the count
     * grows past it, so one count never causes two requests.
     */
    private int lastScrollIndex;
    /**
     * Static list that backs the adapter; onCreateView replaces it, showProducts can swap it, and
     * searches clear it in place.
     */
    public static List<Product2> products=new ArrayList<>();
    String searchQuery="";
    AutoCompleteTextView searchInput;
     StockAuditProductListAdapter stockAdapter;
    /**
     * Matched in onActivityResult to pick up the recognizer's result.
     */
    public final int speechRequestCode = 101;
    String spokenText="";
     Context context;
    /**
     * Comes from SessionManager.getActivityFlag; 0 reads the buyerId preference, any other value
     * reads sellerId.
     */
    int accountType=0;
     ProductInteractor stockAuditService;
    private SessionManager sessionManager;
    MiscUtil appHelper;
     AdManager cartManager;
    TextView totalAmountText;

     ContactCard productLoader;
     /**
      * Set in onCreateView and handed to every adapter this class creates.
      */
     static androidx.fragment.app.FragmentManager hostFragmentManager;
     Button changeStockButton;
     String organizationName;
     /**
      * Filled from getAllRoutes; the change-stock button reads its permission from the fourth
      * entry.
      */
     List<Organization> stockItems;
     OrganizationInteractor stockAuditStore;
    /**
     * Static selection state, cleared on view creation and after a submit; together with the cart
     * size it decides whether the change button has anything to submit.
     */
    public static Set<String> selectedItems = new HashSet<>();
    public static boolean selectionEnabled = false;
    ListView listView;

    AlertDialog.Builder confirmDialogBuilder;

    AlertDialog confirmDialog;
    String searchText;
     ImageView searchButton;
     ImageView speechButton;

    AlertHelper alertHelper=new AlertHelper();
    int buyerOrSellerId;
    public View contentView;
     int manufacturerId;
    /**
     * Row offset of the next page; scroll loads add pageSize to it, so after two scroll loads it
     * is 60, and every fresh search, view creation and onDestroy sets it back to 0.
     */
    public static int pageOffset =0;
    public static int pageSize=30;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private void bindViews(View fragmentView) {
        totalAmountText = fragmentView.findViewById(R.id.totalStockAuditAmount);
        changeStockButton = fragmentView.findViewById(R.id.change_buyer_stock);
        listView = fragmentView.findViewById(R.id.list_products_listview1);
        searchInput = fragmentView.findViewById(R.id.list_products_catalog_search_input);
        searchButton = fragmentView.findViewById(R.id.list_products_catalog_search_button);
        speechButton = fragmentView.findViewById(R.id.search_by_speech_button);


    }

    /**
     * The first call builds the adapter around the static products list, attaches it and sets the
     * empty view; later calls only redraw. Either way the stock amount is recomputed. Any
     * exception is printed and ignored.
     */
    private void setupAdapter() {
        try {
            if (stockAdapter == null) {
                stockAdapter = new StockAuditProductListAdapter(context, R.layout.fragment_list_products, products, hostFragmentManager, contentView,this);
                listView = (ListView) rootView.findViewById(R.id.list_products_listview1);
                listView.setAdapter(stockAdapter);
                // The empty view is only updated when the adapter is first created, not on later
                // redraws.
                if (products != null) {
                    if (products.size() > 0) showEmptyState(false, context);
                    else showEmptyState(true, context);
                }
                listView.setClickable(true);
            } else {
                stockAdapter.notifyDataSetChanged();
            }
            updateTotalAmount((ArrayList<Product2>) products);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When RECORD_AUDIO is not yet granted, this only asks for it with request code 1 and returns,
     * so the user has to tap again after granting. Otherwise it starts a free-form English
     * recognizer, whose result arrives in onActivityResult under speechRequestCode.
     */
    private void startSpeechRecognition() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!MiscUtil.hasPermissions(context, permissions))
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        else {
            Intent soundRecorderIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            soundRecorderIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            soundRecorderIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
            soundRecorderIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "SPEECH PROMPT");

            try {
                // Thrown when no activity on the device handles the speech intent; a toast is
                // shown instead.
                startActivityForResult(soundRecorderIntent, speechRequestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "SPEECH NOT SUPPORTED", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Replaces the static products list and puts a new adapter on the list view found through
     * rootView, so it needs onCreateView to have run. The stockAdapter field is left unchanged.
     */
    static public void showProducts(Context ctx, List<Product2> products, int layout, androidx.fragment.app.FragmentManager nfm,View contentView,Fragment parent ) {
        StockAuditFragment.products = products;
        StockAuditProductListAdapter adapter;
        adapter = new StockAuditProductListAdapter(ctx, layout, products, nfm,contentView , parent);
        ListView listView = (ListView) rootView.findViewById(R.id.list_products_listview1);
        listView.setAdapter(adapter);

    }



    private void setupEmptyState() {
    }

    /**
     * Does nothing when ctx is null. When bln is true it shows the empty view and loads the
     * no-result image into it with Glide; otherwise it hides the view.
     */
    private void showEmptyState(boolean bln, Context ctx) {

            if (ctx != null) {
                View emptyList = (View) rootView.findViewById(R.id.empty);
                if (bln) {
                    emptyList.setVisibility(View.VISIBLE);
                    ImageView empty_list_img = (ImageView) emptyList.findViewById(R.id.no_result_image);
                    Glide.with(ctx).load(new MiscUtil(ctx).getNoResultImageRes()).centerCrop().into(empty_list_img);
                }
                else
                    emptyList.setVisibility(View.GONE);
            }

    }


    /**
     * Quantities are rebuilt before the redraw so the rows show the current cart state when the
     * fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("StockAuditFragment", "called resume");
        if (stockAdapter != null) {
            stockAdapter.rebuildQuantities();
            stockAdapter.notifyDataSetChanged();
        }
    }

    public void  showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }



    /**
     * For each non-null product, a product found in the cart takes the cart's quantity and uses
     * the cart item's primary batch limit as a multiplier when that limit is above 0, otherwise 1.
     * It adds qty times multiplier times selling price. Example: cart quantity 3, limit 12, price
     * 2.50 adds 90.00. A product not in the cart uses its own quantity with multiplier 1. A
     * quantity or price that fails to parse ends the loop, and the text is left as it was.
     */
    public void updateTotalAmount(ArrayList<Product2> productArrayList) {
        float totalPurchase = 0;
        float buyingPrice = 0;
        int qty = 0;
        int parentBatchSize = 1;
        try {

            if (productArrayList != null) {
                for (Product2 product : productArrayList) {
                    // Reset for each product so one item's batch limit does not carry over to the
                    // next.
                    parentBatchSize = 1;
                    if (product != null) {
                        int index = StockAuditCartManager.indexOfItem(product);
                        if (index >= 0) {
                            Product2 cardItemProduct = StockAuditCartManager.cartItems.get(index);

                            if (cardItemProduct.getPrimaryBatch() != null && cardItemProduct.getPrimaryBatch().getLimit() > 0) parentBatchSize = cardItemProduct.getPrimaryBatch().getLimit();
                            else parentBatchSize = 1;

                            // Copies the cart quantity onto the listed product so the list row and
                            // the cart agree.
                            product.setQuantity(cardItemProduct.getQuantity());

                        }
                        qty = Integer.parseInt(product.getQuantity());
                        buyingPrice = Float.parseFloat(product.getSellingPrice());
                        totalPurchase += qty * parentBatchSize * buyingPrice;
                    }
                }

                // String.format uses the default locale, so the decimal separator follows device
                // settings.
                totalAmountText.setText("Amount of  Stock: " + String.format("%.2f", totalPurchase) + " ₹ ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a loaded page to the static list, makes sure the adapter exists, then gives the
     * adapter the whole list. It needs context and rootView from onCreateView.
     */
    public void addProducts(ArrayList<Product2> productsList) {
        products.addAll(productsList);
        setupAdapter();
        stockAdapter.replaceProducts(products);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code used for the audio permission request; its outcomes are only
        // logged here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Thanks I ", "Reached here 1");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("Thanks I ", "Reached here 2");

            } else {
                Log.e("Thanks I ", "Reached here 3");
            }
        } else if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    ArrayList matches = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognizer match is used. Setting it into the search box
                    // fires the text watcher, which starts a new search.
                    spokenText = (String) matches.get(0);
                    searchInput.setText("" + spokenText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // For request code 200 on success, the stored doubles read with 1 and 2 become the
        // latitude and longitude of a Location, which is set as LocationHelper's last location.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            Location fakeLocation = new Location("");
            fakeLocation.setLatitude(appHelper.getStoredDouble(1));
            fakeLocation.setLongitude(appHelper.getStoredDouble(2));
            Log.e("Setting ", "fake latlong from  AddTaskActivity");
            LocationHelper.INSTANCE.setLastLocation(fakeLocation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The static offset and list would otherwise still hold the previous view's data, so they
        // are reset before anything loads.
        pageOffset = 0;
        products = new ArrayList<>();
        rootView = layoutInflater.inflate(R.layout.fragment_stock_audit, container, false);
        bindViews(rootView);
        context = getActivity();
        setHasOptionsMenu(true);
        // Clears the cart from any earlier audit before this one starts.
        StockAuditCartManager.clearCart(context);
        hostFragmentManager = getFragmentManager();
        sessionManager = new SessionManager(context);
        appHelper = new MiscUtil(context);
        cartManager = new AdManager(context);
        selectedItems.clear();
        stockAuditService = new ProductInteractor(context);
        stockAuditStore = new OrganizationInteractor(context);
        this.stockItems = new ArrayList<Organization>();

        try {
            // When this throws, stockItems stays the empty list made above, so the change-stock
            // button's size check fails and a click does nothing.
            stockItems = stockAuditStore.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        this.organizationName = sharedPreferences.getString("organizationName", "");
        // Missing preferences give an empty organization name and manufacturer id 0.
        this.manufacturerId=sharedPreferences.getInt("manufacturerId",0);
        accountType = sessionManager.getActivityFlag();

        try {
                if(accountType==0 ) this.buyerOrSellerId=sharedPreferences.getInt("buyerId",0);
                else this.buyerOrSellerId=sharedPreferences.getInt("sellerId",0);
                // First load with the empty initial query and offset 0.
                stockAuditService.startBatchLoad(searchQuery,productLoader,buyerOrSellerId,manufacturerId,accountType,this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        appHelper.hideKeyboard(searchInput);
        // The search action only hides the keyboard; the text watcher has already started the
        // search.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        setupEmptyState();


        List<String> suggestions = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_expandable_list_item_1, suggestions);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        searchInput.setAdapter(adapter);
        // Suggestions would appear only after 10 typed characters, and the list they come from
        // starts empty.
        searchInput.setThreshold(10);  // 0x0A
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the box focusable on touch; returning false lets the normal touch handling
                // continue.
                searchInput.setFocusableInTouchMode(true);
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets paging before each edit; onTextChanged resets it again before loading.
                pageOffset = 0;
                lastScrollIndex =0;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString().trim();
                        try {
                           lastScrollIndex =0;
                            pageOffset = 0;
                            products.clear();
                            if ( stockAdapter != null)  stockAdapter.clearAll();
                            Log.e("TEST","GettingStockAudit searchText");
                            stockAuditService.startBatchLoad(searchText, productLoader, buyerOrSellerId,manufacturerId,accountType,StockAuditFragment.this);
                        } catch (Exception e) { showToast(context, e.getMessage()); }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Unlike the text watcher, this uses the untrimmed text and also clears loadingMore before
        // loading page 0, then hides the keyboard.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempSearchText = searchInput.getText().toString();
                try { pageOffset=0;
                    lastScrollIndex = 0;
                    loadingMore = false;
                    if (products != null) products.clear();
                    if (stockAdapter != null) stockAdapter.clearAll();
                    stockAuditService.startBatchLoad(tempSearchText, productLoader, buyerOrSellerId,manufacturerId,accountType,StockAuditFragment.this);
                } catch (DataException e) {
                    showToast(context, e.getMessage());
                }
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });

        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Clicked on Speech", "");
                startSpeechRecognition();
            }
        });

        changeStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stock change needs at least four organization records. The permission is read
                // from the fourth record's order index, where 1 allows changes and anything else
                // shows "Not Allowed".
                if(stockItems.size()> 3) {
                    if (stockItems.get(3).getOrderIndex()==1) {
                        try {
                            // Nothing to submit means an empty cart and either no selected items
                            // or selection turned off. For example, with cart size 0, two selected
                            // items and selectionEnabled true, the dialog still opens.
                            if((StockAuditCartManager.getCartSize() == 0) &&  (selectedItems.size() <=0 || !selectionEnabled )) {
                                Toast.makeText(getActivity(), appHelper.getLocalizedString(R.string.please_change_quantity_to_modify), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                confirmDialogBuilder = new AlertDialog.Builder(context);
                                confirmDialogBuilder.setTitle(appHelper.getLocalizedString(R.string.confirm_buyer_stock_changes));
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View dialogLayout = inflater.inflate(R.layout.stock_audit_confirm_layout, null);
                                confirmDialogBuilder.setView(dialogLayout);

                                final EditText commentBox = (EditText ) dialogLayout.findViewById(R.id.commentBox);
                                final TextView totalPayment = (TextView) dialogLayout.findViewById(R.id.totalPayment);
                                commentBox.setHint("Mention comment");
                                try {
                                    // The collected total is shown as an absolute value, so -150
                                    // appears as 150.00. If parsing fails, 0 is shown, and the
                                    // cart message is still put in the comment box.
                                    Float total = Float.parseFloat(StockAuditCartManager.calculateCollectedTotal());
                                    total = Math.abs(total);
                                    String temp =  String.format("%.2f",total);
                                    totalPayment.setText(appHelper.getLocalizedString(R.string.payment_to_be_collected)+" : ₹ "+temp);
                                    commentBox.setText(StockAuditCartManager.getCartMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    totalPayment.setText("Payment to be collected : ₹ 0");
                                    commentBox.setText(StockAuditCartManager.getCartMessage());
                                }
                                confirmDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Log.e("Stock Audit", "Cart size is " +StockAuditCartManager.getCartSize());
                                        Log.e("Cart Contents", " " + new Gson().toJson(StockAuditCartManager.getCartItems()));

                                        try {
                                            // A blank comment leaves the existing cart message as
                                            // it is.
                                            if (commentBox.getText().toString().trim().length() > 0)
                                                StockAuditCartManager.setCartMessage(commentBox.getText().toString().trim());

                                            // A customer id that is not numeric throws here. The
                                            // outer catch then shows a toast, and nothing after
                                            // this line runs.
                                            StockAuditCartManager.setStockLimit(Integer.parseInt(sessionManager.getCustomerId()));
                                            StockAuditCartManager.setSessionId(buyerOrSellerId);
                                             try {
                                                 Location locationSnapshot = LocationHelper.INSTANCE.getLastLocation();
                                                 Log.d("StockAuditFragment","location while adding StockAudit is "+locationSnapshot);
                                                 // Without a last location, the snapshot has
                                                 // coordinates 0,0, accuracy -999 and empty data.
                                                 double latitude = 0d;
                                                 double longitude = 0d;
                                                 float accuracy = -999f;
                                                 String data="";
                                                 if (locationSnapshot != null) {
                                                     Log.d("StockAuditFragment","location are "+locationSnapshot.getLatitude()+" "+locationSnapshot.getLongitude());
                                                     latitude = locationSnapshot.getLatitude();
                                                     longitude = locationSnapshot.getLongitude();
                                                     accuracy = locationSnapshot.getAccuracy();
                                                     data = appHelper.describeLocation(locationSnapshot);
                                                 }
                                                 AttendanceSnapshot sessionSnapshot = new AttendanceSnapshot();
                                                 sessionSnapshot.setLatitude(latitude);
                                                 sessionSnapshot.setLongitude(longitude);
                                                 sessionSnapshot.setAddress(LocationHelper.INSTANCE.getLastLocationTime());
                                                 sessionSnapshot.setData(data);
                                                 sessionSnapshot.setAccuracy(accuracy);
                                                 StockAuditCartManager.setCurrentSession(sessionSnapshot);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                             // The cart fields set above must be in place before
                                             // the history entry is added. After that, sync is
                                             // queued, the cart and selection are cleared, and the
                                             // list reloads from page 0 with the current search
                                             // text.
                                             stockAuditService.addStockAuditHistory(buyerOrSellerId);
                                            appHelper.queueUploadAndSync(11);
                                            StockAuditCartManager.clearCart(context);
                                            selectedItems.clear();
                                            Toast.makeText(context, appHelper.getLocalizedString(R.string.buyer_stock_modified_success), Toast.LENGTH_SHORT).show();
                                            String tempSearchText = searchInput.getText().toString();
                                            try { pageOffset=0;
                                                lastScrollIndex = 0;
                                                loadingMore = false;
                                                if (products != null) products.clear();
                                                if (stockAdapter != null) stockAdapter.clearAll();
                                                stockAuditService.startBatchLoad(tempSearchText, productLoader, buyerOrSellerId,manufacturerId,accountType,StockAuditFragment.this);
                                            } catch (DataException e) {
                                                showToast(context, e.getMessage());
                                            }
                                            // The interstitial is shown after the reload has been
                                            // started.
                                            cartManager.showInterstitial();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "Problem while making stock audit entry  " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                confirmDialogBuilder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                confirmDialog = confirmDialogBuilder.create();
                                confirmDialog.show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to modify Stock"
                        , Boolean.FALSE);
                }
            }
        });

        // Paging works in two steps. Being within 10 rows of the end arms loadingMore, and a later
        // callback that sees more rows than lastScrollIndex requests the next page. Example: with
        // 30 rows loaded, viewing row 20 arms it, and the next callback sees 30 > 0, sets
        // lastScrollIndex to 30, moves pageOffset to 30 and loads. Another request waits until the
        // count grows past 30.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            public void onScrollStateChanged(AbsListView view , int scrollState) {
            }

            public void onScroll(AbsListView view , int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(loadingMore) {
                    if(totalItemCount > lastScrollIndex) {
                        lastScrollIndex = totalItemCount;
                        loadingMore = false;
                        ArrayList<Product2>  tempList = new ArrayList<>();
                        try {
                            pageOffset+= pageSize;
                            Log.e("TEST","onScroll");
                            // Uses the text saved by the text watcher, not the current text of the
                            // box.
                            stockAuditService.startBatchLoad(searchText, productLoader, buyerOrSellerId,manufacturerId,accountType,StockAuditFragment.this);


                        } catch (Exception e) {
                            showToast(context, e.getMessage());
                        }
                    }
                }
                if (!loadingMore) {
                    if(firstVisibleItem + visibleItemCount >= totalItemCount - 10) {
                        loadingMore = true;
                    }
                }
            }
        });



        // Keeps the navigation drawer locked closed while this screen is shown. This needs the
        // host activity's layout to contain drawer_layout.
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView = getActivity().findViewById(R.id.nav_view);
        return rootView;

    }


    @Override
    public void onDestroy() {
        // Static state outlives the fragment, so the offset and the shared list are reset here.
        pageOffset = 0;
        try {
            products.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {

        int id = item.getItemId();
        // Forces the keyboard open and shows a dialog filled in with the current cart message.
        // Saving an empty text only closes the dialog and leaves the message unchanged; any other
        // text, including only spaces, replaces it.
        if (id == R.id.addComment  ) {


            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.extra_comment_layout);
            Button add = (Button) dialog.findViewById(R.id.extra_comment_layout_add);
            final EditText commentBox=(EditText) dialog.findViewById(R.id.extra_comment_layout_comment);
            commentBox.setText(StockAuditCartManager.getCartMessage());
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comment=commentBox.getText().toString();
                    if(comment.equals("")) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
                        dialog.dismiss();

                    }
                    else{
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
                        StockAuditCartManager.setCartMessage(comment);
                        Log.d("StockAuditFragment","comment is "+comment);
                        dialog.dismiss();
                    }

                }
            });
            dialog.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
