/*
 * Shows a product catalogue that is fetched in pages and narrowed by search, sort and filters.
 * Text, voice and barcode input, the drawer's sort and filter menus, and list scrolling each reset
 * or advance the paging statics and then call ProductInteractor with this fragment. renderProducts
 * appends each batch it receives to displayedProducts and redraws through ProductListAdapter.
 * Drawer choices are stored as clauses and labels on one ContactCard. The bottom-sheet filter
 * narrows the already loaded list locally using ProductFilterAdapter's static selections, and
 * quantities chosen in CustomFieldsDialog come back through onCustomFieldsAdded and go into
 * CartManager.
 */
package app.organization;

import app.model.ContactCard;
import app.model.Organization;
import app.model.PageWindow;
import app.model.Product;
import app.model.Scheme;
import app.model.Summary;

import app.adapter.CartListAdapter2;
import app.adapter.ProductListAdapter;
import app.db.ColumnNames;
import app.product.ProductInteractor;
import app.util.AlertHelper;
import app.util.CartManager;
import app.util.CustomFieldsDialog;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.ui.fileitems.DirItemAdapter;
import app.ui.fileitems.FileItemAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import categories.CategoryItem;

import com.vallafen.R;
import com.vallafen.enquiry.PlaceEnquiryActivity;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.organization.BarcodeScannerActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import expandable.ExpandableAdapter;
import expandable.ExpandableItem;
import expandable.ItemBinder;

import app.exception.DataException;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Receives CustomFieldsDialog results through onCustomFieldsAdded. Many fields below are static,
 * so their values are shared by every instance and outlive a single fragment; onActivityCreated
 * and onDestroy reset only some of them.
 */
public class CatalogueFragment extends androidx.fragment.app.Fragment implements
        CustomFieldsDialog.OnCustomFieldsListener {
    /**
     * Numeric code of the chosen sort, handed to updateSortValues together with the order clause:
     * 1 sort order (the starting value), 2 name, 3 model, 4 MRP, 5 price, 6 seller stock.
     */
    static int sortMode = 1;

    /**
     * Category last clicked in the category tree. The category dialog's OK button reads it, and it
     * stays set after the dialog closes, so a later OK with no new click reuses it.
     */
    public static Summary selectedCategory;

    /**
     * Views of the filter bottom sheet. bindFilterViews looks them up again each time a new sheet
     * is built, so they point at the latest sheet.
     */
    public static RecyclerView brandList, subBrandList, weightList;

    public static RelativeLayout subBrandHeading, weightHeading, subBrandSection, weightSection;

    public static LinearLayout viewAllSubBrandLayout, viewAllWeightLayout;

    /**
     * Layout state of each filter section: false shows it as one horizontal scrolling row, true as
     * a wrapped flexbox grid. Each view-all click swaps the layout manager and then flips the
     * flag.
     */
    public static boolean brandExpanded, subBrandExpanded, weightExpanded;

    /**
     * Adapters for the three filter sections; the int given to ProductFilterAdapter is 1 for
     * brands, 2 for sub-brands and 3 for weights.
     */
    public static ProductFilterAdapter brandAdapter, subBrandAdapter, weightAdapter;

    /**
     * Copy of CartManager's items taken by the checkout and enquiry handlers just before
     * CartManager.saveCart.
     */
    public static List<Product> products = new ArrayList<>();
    /**
     * List the product adapter is built on. renderProducts appends to it and then makes
     * allProducts refer to this same list, so clearing it before a new search also empties
     * allProducts. applyFilters and Reset swap in another list and null the adapter so a new one
     * is built on it.
     */
    public static List<Product> displayedProducts = new ArrayList<>();
    /**
     * pageOffset moves forward by pageSize each time onScroll asks for the next page and goes back
     * to 0 before every fresh search; it is not an argument of searchProducts. Example: after two
     * extra pages it is 60.
     */
    public static int pageOffset = 0, pageSize = 30;

    /**
     * Filled from ProductInteractor.getLastSortOrder on start and set to null when the sort is
     * cleared.
     */
    public static String lastSort = "";

    /**
     * brands is only added to here, never emptied, so it keeps every brand seen across openings of
     * the filter sheet; duplicates are skipped with contains. subBrands is rebuilt whenever the
     * sheet opens with a brand selected.
     */
    public static ArrayList<String> brands = new ArrayList<>(), subBrands = new ArrayList<>();

    /**
     * Display weights for the chosen brand and sub-brand. The set removes duplicates before it is
     * copied into a list for the adapter, so the chip order follows HashSet iteration, not product
     * order.
     */
    public static Set<String> weights = new HashSet<>();

    /**
     * Source list for the local filters in showFilterSheet and applyFilters; renderProducts points
     * it at displayedProducts.
     */
    public static List<Product> allProducts = new ArrayList<>();
    /**
     * When null, refreshProducts builds a new adapter and attaches it to the list view. Several
     * paths set it to null only to force that rebuild, for example after the view mode or the
     * filtered list changes.
     */
    ProductListAdapter productAdapter;

    NavigationView navigationView;
    AlertDialog currentDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Carrier for query settings that reuses ContactCard fields: surname holds the order clause
     * and street the sort label; city and company hold the in-stock label and clause; postalCode
     * and jobTitle hold the price label and clause; country and phone hold the category label and
     * id. It stays null until a drawer action first needs it, so the first search passes null.
     */
    ContactCard productFilter;

    /**
     * Created on the first drawer selection, before any sort or stock case reads its column names;
     * applySortOption relies on that order.
     */
    ColumnNames productColumns;

    /**
     * Used once at start to load userRoles.
     */
    OrganizationInteractor productService;

    /**
     * Order and enquiry rights: entry 0 must have order index 1 for checkout, and entry 1 must
     * have it for enquiries. If loading throws, the empty list stays and both buttons do nothing.
     */
    List<Organization> userRoles;

    private ExpandableAdapter expandableAdapter;

    /**
     * Receives the filter and sort summary written by updateFilterHeader; it is shown inside
     * filterHeadingLayout.
     */
    TextView itemSelected;

    LinearLayout filterHeadingLayout;

    /**
     * Opens the filter bottom sheet. It is shown, and gets its listener, only when
     * utils.isFlag54Set() is true.
     */
    FloatingActionButton filterFab;

    LinearLayout viewAllBrandLayout;
    /**
     * Behaviour of the in-layout product_filter_snap sheet; showFilterSheet expands it before
     * building the separate dialog.
     */
    BottomSheetBehavior bottomSheetBehavior;

    RelativeLayout productFilterSnap;

    /**
     * A new dialog is created on every showFilterSheet call, and the previous instance is dropped.
     */
    BottomSheetDialog filterDialog;

    CoordinatorLayout filterCoordinator;

    LinearLayout buttonLayout;
    View rootView;

    /**
     * Action view of the cart_quantity menu item. onCreateOptionsMenu captures it, and it is
     * handed to every new ProductListAdapter; it is null until the options menu has been created.
     */
    public View cartView;

    /**
     * view holding list of products
     */
    ListView listView;

    /**
     * Cart Menu
     */
    Button checkoutButton;
    Button enquiryButton;

    /**
     * search field
     */
    AutoCompleteTextView searchInput;
    MiscUtil utils;
    /**
     * Buyer id when userType is 0, otherwise seller id. It is read from the Vallafen preferences
     * in onActivityCreated and sent with every search and to checkout and enquiry.
     */
    int organizationId;
    String organizationName;
    int manufacturerId;

    /**
     * Row index saved by openCustomFieldsDialog. onCustomFieldsAdded uses it to update that row's
     * quantity, so the dialog has to be opened through openCustomFieldsDialog.
     */
    private int pendingPosition;
    private DrawerLayout drawerLayout;
    /**
     * Replaced by a new SessionManager in onCustomFieldsAdded, built from the activity that
     * delivers the result.
     */
    private SessionManager preferences;
    FragmentManager fragmentManager;
    ProductInteractor productLoader;
    /**
     * Latest text seen by the search watcher. Sorting, filtering and paging searches reuse it, so
     * they keep the current search.
     */
    String searchText = "";
    Context context;
    /**
     * Never changed here, so the first load and the reload after a scan without data both search
     * with empty text.
     */
    String initialSearch = "";
    /**
     * Set by onScroll once the user is within 10 rows of the end. The next scroll callback that
     * sees more rows than lastItemCount clears it and requests the next page.
     */
    private boolean loadingMore;
    /**
     * Row count at the moment the last page was requested. A new page is requested only after the
     * total grows past it, which prevents a second request for the same page while results are
     * pending. Every fresh search resets it to 0.
     */
    private int lastItemCount;
    /**
     * Toggled by onScroll, so the header check at the top of the list runs on alternate callbacks.
     */
    boolean scrolledToTop = true;
    /**
     * Title of the direction dialog, also copied into the sort label stored in street.
     */
    String sortLabel = "";
    /**
     * Request codes for the speech recognizer (101) and the barcode scanner (401);
     * onActivityResult dispatches on them.
     */
    public final int requestSpeech = 101;
    String speechResult = "";
    final int requestBarcode = 401;
    /**
     * True after any sort option has been picked, even if its direction dialog was dismissed;
     * clear_sort does nothing until then.
     */
    boolean sortSelected;
    /**
     * From SessionManager.getActivityFlag. 0 selects the buyer id and permission slots 0 and 1;
     * any other value selects the seller id and slots 8 and 9.
     */
    int userType = 0;

    AlertHelper alertHelper = new AlertHelper();

    // Narrows the loaded products to the brand, sub-brand and weights chosen in the filter sheet.
    private void applyFilters() {
        // Keeps a product when its brand equals the selected brand. If a sub-brand is also
        // selected, its category must match too, and if weights are also selected, its weight must
        // be one of them. Example: brand A, sub-brand X, weights {500g}: A/X/1kg is skipped,
        // A/X/500g is kept and B/X/500g is skipped. The result replaces displayedProducts and the
        // adapter is rebuilt, while allProducts is left as it was.
        ArrayList<Product> filtered = new ArrayList<>();
        // With no brand selected, every loaded product is shown again, whatever sub-brand or
        // weight selections remain.
        if (!hasText(ProductFilterAdapter.selectedCategory)) {
            displayedProducts = allProducts;
            productAdapter = null;
            refreshProducts();
            return;
        }
        for (Product product : allProducts) {
            if (hasText(product.getBrandName()) && product.getBrandName().equals(ProductFilterAdapter.selectedCategory)) {
                if (hasText(ProductFilterAdapter.selectedSubcategory)) {
                    if (hasText(product.getCategoryName()) && hasText(ProductFilterAdapter.selectedSubcategory)
                            && product.getCategoryName().equals(ProductFilterAdapter.selectedSubcategory)) {
                        if (ProductFilterAdapter.selectedWeights.size() > 0) {
                            if (hasText(product.getShowWeight())
                                    && ProductFilterAdapter.selectedWeights.contains(product.getShowWeight())) {
                                filtered.add(product);
                            }
                            // This continue ends the product either way, so once weights are
                            // chosen a matching brand and sub-brand alone is not enough.
                            continue;
                        }
                        filtered.add(product);
                    }
                    // Products of the right brand but another sub-brand stop here without being
                    // added.
                    continue;
                }
                filtered.add(product);
            }
        }
        displayedProducts = filtered;
        productAdapter = null;
        refreshProducts();
    }

    private void logMessage(String message) {
        // Messages are not logged.
    }

    /**
     * Stores the chosen column as the order clause, records its sortMode and label, then asks for
     * the direction; only the direction click runs the search. Each call rewrites surname from the
     * bare column, so an earlier asc or desc suffix does not stack. It needs productColumns and
     * context to be set. An item id with no case leaves surname and sortLabel as they were.
     */
    private void applySortOption(int itemId) {

        if (productFilter == null)
            productFilter = new ContactCard();
        dialogBuilder = new AlertDialog.Builder(context);
        switch (itemId) {
            case R.id.name:
                sortLabel = getString(R.string.sort_order);
                productFilter.setSurname("mp." + productColumns.name);
                sortMode = 2;
                break;
            case R.id.model:
                sortLabel = getString(R.string.sort_order);
                productFilter.setSurname("mp." + productColumns.model);
                sortMode = 3;
                break;

            case R.id.price:
                sortLabel = getString(R.string.sort_order);
                // The second call replaces the first, so price sorting orders by selling_price; in
                // the same way, the MRP case ends up with the mp price column.
                productFilter.setSurname("price");
                productFilter.setSurname("selling_price");
                sortMode = 5;
                break;
            case R.id.mrp:
                sortLabel = getString(R.string.sort_order);
                productFilter.setSurname("mrp");
                productFilter.setSurname("mp." + productColumns.price);
                sortMode = 4;

                break;
            case R.id.seller_stock:
                sortLabel = getString(R.string.sort_order);
                productFilter.setSurname("mpoq." + productColumns.quantity);
                sortMode = 6;
                break;
            case R.id.sort_order:
                sortLabel = getString(R.string.sort_order);
                productFilter.setSurname(productColumns.sortOrder);
                sortMode = 1;
                break;
        }

        dialogBuilder.setTitle(sortLabel != null ? sortLabel : "");
        // No item is preselected (-1); index 0 means ascending and any other index descending.
        dialogBuilder.setSingleChoiceItems(new String[]{"Ascending", "Descending"}, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            productFilter.setSurname(productFilter.getSurname() + " asc");

                        } else {
                            productFilter.setSurname(productFilter.getSurname() + " desc");

                        }
                        // Example: with sortLabel "Sort Order" and ascending chosen, surname
                        // becomes e.g. "mp.name asc" and street becomes "(Sort Order - Ascending)"
                        // in the localized words, which updateFilterHeader later shows.
                        productFilter.setStreet("(" + sortLabel + " - " + (i == 0 ? getString(R.string.ascending) : getString(R.string.descending)) + ")");

                        try {
                            // Paging and the shown rows are reset before the search, so the sorted
                            // results start from the first page instead of being appended after
                            // rows in the old order.
                            pageOffset = 0;
                            lastItemCount = 0;
                            displayedProducts.clear();
                            if (productAdapter != null) {
                                productAdapter.clearAll();
                            }

                            // The mode and the final clause, direction included, are passed before
                            // the search runs.
                            productLoader.updateSortValues(sortMode, productFilter.getSurname());

                            MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 8");
                            productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                        } catch (DataException error) {
                            error.printStackTrace();
                            showToast(context, error.getMessage());
                        }

                        dialogInterface.dismiss();
                    }
                });

        currentDialog = dialogBuilder.create();

        currentDialog.show();
    }

    /**
     * Null and the empty string count as no text. A string of spaces or the word null counts as
     * text, which is why some callers also compare with "null".
     */
    private Boolean hasText(String text) {
        if (text != null && !text.isEmpty())
            return true;
        return false;
    }

    /**
     * Needs the fragment's context to be an Activity, because the cast fails otherwise. The height
     * is used to make the filter coordinator at least one screen tall.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Loads the top-level categories off the main thread and fills the given RecyclerView with an
     * expandable tree. Children are fetched the first time a node is expanded and kept on the
     * item, so later expansions reuse them. If the root load returns null, the view gets no
     * adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCategoryTree(RecyclerView recyclerView) {
        new AsyncTask<Void, Void, ArrayList<Summary>>() {
            @Override
            protected ArrayList<Summary> doInBackground(Void... params) {
                // Parent id 0 asks for the root categories.
                return new ProductInteractor(context).getCategories(0);
            }

            @Override
            protected void onPostExecute(ArrayList<Summary> result) {
                super.onPostExecute(result);

                if (result != null) {
                    Log.e("Category size is ", "" + result.size());
                    List<ExpandableItem> list = new ArrayList<>();
                    for (Summary summary : result) {
                        list.add(new ExpandableItem<>(new CategoryItem(summary)));
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    expandableAdapter = new ExpandableAdapter(list,
                            Arrays.<ItemBinder>asList(new FileItemAdapter(), new DirItemAdapter()));
                    expandableAdapter.setExpandListener(new ExpandableAdapter.ExpandListener() {
                        @Override
                        public boolean onItemClick(final ExpandableItem item, RecyclerView.ViewHolder holder) {
                            Log.e("Expanded", "" + item.isExpanded());
                            // Every click, whether expanding or collapsing, makes this node the
                            // selected category.
                            selectedCategory = ((CategoryItem) item.getContent()).summary;
                            expandableAdapter.refreshItem(item);
                            // An expanded node is collapsed and nothing is loaded.
                            if (item.isExpanded()) {
                                expandableAdapter.toggleItem(item);
                                expandableAdapter.notifyDataSetChanged();
                                return false;
                            }

                            if (item.getChildren() != null && item.getChildren().size() > 0) {
                                logMessage("Child list is not null so not calling method");
                            } else {
                                logMessage("Fetching child list");
                                // The child query uses the node's getTotal value as the parent id.
                                // Unlike the root load, it runs on the main thread inside the
                                // click handler.
                                ArrayList<Summary> categories = new ProductInteractor(context).getCategories(((CategoryItem) item.getContent()).summary.getTotal());
                                if (categories != null) {
                                    Log.e("Category size is ", "" + categories.size());
                                    for (Summary summary : categories) {
                                        item.addChild(new ExpandableItem<>(new CategoryItem(summary)));
                                    }
                                    expandableAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e("Something wrong", "");
                                }
                            }
                            // Reported before toggling, so the flag passed is the state the node
                            // is about to enter.
                            onExpandChanged(!item.isExpanded(), holder);

                            if (!item.isExpanded()) {
                                expandableAdapter.toggleItem(item);
                            }
                            return false;
                        }

                        @Override
                        public void onExpandChanged(boolean isExpanding, RecyclerView.ViewHolder holder) {

                        }
                    });
                    recyclerView.setAdapter(expandableAdapter);
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Has to run after setContentView on filterDialog, because every lookup searches the dialog's
     * current content; an id that is not found yields null.
     */
    private void bindFilterViews() {
        viewAllBrandLayout = filterDialog.findViewById(R.id.view_all_brand_layout);
        subBrandHeading = filterDialog.findViewById(R.id.sub_brand_heading);
        weightHeading = filterDialog.findViewById(R.id.weight_heading);
        subBrandSection = filterDialog.findViewById(R.id.subBrandSection);
        weightSection = filterDialog.findViewById(R.id.weightSection);
        viewAllBrandLayout = filterDialog.findViewById(R.id.view_all_brand_layout);
        viewAllSubBrandLayout = filterDialog.findViewById(R.id.view_all_sub_brand_layout);
        viewAllWeightLayout = filterDialog.findViewById(R.id.view_all_weight_layout);

        brandList = filterDialog.findViewById(R.id.brand_list);
        subBrandList = filterDialog.findViewById(R.id.sub_brand_list);
        weightList = filterDialog.findViewById(R.id.weight_list);
    }

    /**
     * Reuses the adapter when there is one and only notifies it. Otherwise it builds a new
     * ProductListAdapter on displayedProducts, attaches it to the list view and shows or hides the
     * empty-results view, so the empty view changes only when an adapter is rebuilt. The filter
     * header is refreshed first in both cases.
     */
    private void refreshProducts() {
        updateFilterHeader(true);
        if (productAdapter == null) {
            productAdapter = new ProductListAdapter(context,
                    R.layout.fragment_list_products, displayedProducts, fragmentManager, cartView, CatalogueFragment.this);
            listView = rootView.findViewById(R.id.list_products_listview1);
            listView.setAdapter(productAdapter);
            // A size of zero shows the no-results image; a null list leaves the empty view as it
            // was.
            if (displayedProducts != null) {
                if (displayedProducts.size() <= 0) {
                    setEmptyVisible(true, context);
                } else {
                    setEmptyVisible(false, context);
                }
            }
            listView.setClickable(true);
            productAdapter.notifyDataSetChanged();
        } else {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without RECORD_AUDIO the method only requests the permission and returns, so the user must
     * tap again after granting it. Otherwise it launches the recognizer for English free-form
     * speech. The result comes back in onActivityResult under requestSpeech, and devices without a
     * recognizer get a toast.
     */
    private void startVoiceSearch() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO};
        new MiscUtil(context);
        if (!MiscUtil.hasPermissions(context, permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions,
                    1);
        } else {
            Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // Use a language model based on free-form speech recognition.
            in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            in.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
            in.putExtra(RecognizerIntent.EXTRA_PROMPT, "SPEECH PROMPT");
            try {
                startActivityForResult(in, requestSpeech);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "SPEECH NOT SUPPORTED", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only hides buttons; nothing here makes them visible again. Buyers (userType 0) are checked
     * against permission slots 0 and 1, everyone else against 8 and 9.
     */
    private void updateCheckoutVisibility() {
        if (userType == 0) {
            if (!preferences.checkPermission(0)) {
                checkoutButton.setVisibility(View.GONE);
            }
            if (!preferences.checkPermission(1)) {
                enquiryButton.setVisibility(View.GONE);
            }
        } else {
            if (!preferences.checkPermission(8)) {
                checkoutButton.setVisibility(View.GONE);
            }
            if (!preferences.checkPermission(9)) {
                enquiryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a dialog holding the category tree. OK uses the static selectedCategory: it stores
     * the category's label for the header and its getTotal value as the category id, resets paging
     * and searches again. Without a selection OK does nothing. Any exception while building the
     * dialog is printed, and then no dialog appears.
     */
    @SuppressLint("StaticFieldLeak")
    private void showCategoryDialog() {
        try {
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(utils.getLocalizedString(R.string.choose_category));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.category_view_layout, null);
            loadCategoryTree(dialogView.findViewById(R.id.rv));
            dialogBuilder.setView(dialogView);
            // This second title replaces the localized one set above.
            dialogBuilder.setTitle("Choose Product Category")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (selectedCategory != null) {

                                        if (productFilter == null)
                                            productFilter = new ContactCard();

                                        productFilter.setCountry("(" + utils.getLocalizedString(R.string.category) + " - " + selectedCategory.getLabel() + ")");
                                        productFilter.setPhone(String.valueOf(selectedCategory.getTotal()));

                                        try {
                                            pageOffset = 0;
                                            lastItemCount = 0;
                                            displayedProducts.clear();
                                            if (productAdapter != null) {
                                                productAdapter.clearAll();
                                            }
                                            productLoader.updateSortValues(sortMode, productFilter.getSurname());

                                            MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 9");
                                            productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                                        } catch (DataException error) {
                                            error.printStackTrace();
                                            showToast(context, error.getMessage());
                                        }
                                    } else {
                                        logMessage("Selected Category is null");
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            currentDialog = dialogBuilder.create();
            currentDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when context is null. When the view is shown, the no-result image is loaded
     * with Glide, and a failure there is ignored, which leaves the empty view without an image.
     */
    private void setEmptyVisible(boolean visible, Context context) {
        if (context != null) {
            View v = rootView.findViewById(R.id.empty);
            if (visible) {
                v.setVisibility(View.VISIBLE);
                ImageView noResultView = v.findViewById(R.id.no_result_image);
                try {
                    Glide.with(context).load(new MiscUtil(context).getNoResultImageRes()).centerCrop().into(noResultView);
                } catch (Exception ex) {
                    // swallow this exception
                }

            } else v.setVisibility(View.GONE);
        }

    }

    // Accepts only plain numbers so the price range cannot alter the query it is placed into.
    private static boolean isPlainNumber(String text) {
        // Accepts an optional minus sign, digits and an optional fraction: 100, -5 and 12.50 pass,
        // while .5, 5., 1e3 and 1,000 are rejected.
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Asks for a price range and runs a new search with it. A blank or rejected bound becomes 0;
     * for example, from 100 with to left blank gives the clause " and mp.price between 100 and 0
     * ". Both productFilter price fields are overwritten, so the new range replaces any earlier
     * price filter.
     */
    private void showPriceFilterDialog() {

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(utils.getLocalizedString(R.string.price));
        View view = getActivity().getLayoutInflater().inflate(R.layout.price_range_filter_dialog, null);

        dialogBuilder.setView(view);
        EditText from = view.findViewById(R.id.from);
        EditText to = view.findViewById(R.id.to);

        from.setSelection(from.getText().length());
        to.setSelection(to.getText().length());

        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (productFilter == null)
                            productFilter = new ContactCard();
                        String tmpTo = "0", tmpFrom = "0";
                        String toText = to.getText().toString().trim();
                        if (toText.length() > 0 && isPlainNumber(toText)) {
                            tmpTo = toText;
                        }
                        String fromText = from.getText().toString().trim();
                        if (fromText.length() > 0 && isPlainNumber(fromText)) {
                            tmpFrom = fromText;
                        }


                        // Closes the keyboard opened for the range fields before the search
                        // starts.
                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(to.getWindowToken(), 0);

                        // Label for the header, using the rupee sign; jobTitle carries the clause
                        // itself.
                        productFilter.setPostalCode("(" + utils.getLocalizedString(R.string.price) + " - between \u20b9" + tmpFrom + " - \u20b9" + tmpTo + ")");
                        productFilter.setJobTitle(" and mp.price between " + tmpFrom + " and " + tmpTo + " ");
                        try {
                            pageOffset = 0;
                            lastItemCount = 0;
                            displayedProducts.clear();
                            if (productAdapter != null) {
                                productAdapter.clearAll();
                            }
                            MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 7");
                            productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);

                        } catch (DataException error) {
                            error.printStackTrace();
                            showToast(context, error.getMessage());
                        }
                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        currentDialog = dialogBuilder.create();

        currentDialog.show();
    }

    /**
     * Builds a new bottom-sheet dialog on each call. It collects brands from allProducts, then the
     * sub-brands of the selected brand, then the weights of the selected brand and sub-brand. A
     * section appears only when a selection above it exists and its list is not empty. Selections
     * live in ProductFilterAdapter's statics: Apply calls applyFilters and closes the sheet, while
     * Reset clears them and restores the full list. Options come only from products already
     * loaded.
     */
    private void showFilterSheet() {
        // The in-layout sheet is expanded and the coordinator stretched to screen height before
        // the dialog is created.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        int height = getScreenHeight();
        filterCoordinator.setMinimumHeight(height);
        filterDialog = new BottomSheetDialog(context, R.style.ProductFilterDialog);
        filterDialog.setContentView(R.layout.product_filter_dialog);
        ImageView close = filterDialog.findViewById(R.id.close_filter);
        Button reset = filterDialog.findViewById(R.id.reset);
        Button apply = filterDialog.findViewById(R.id.apply);

        bindFilterViews();


        // Brand names that are null, empty or the literal string null are skipped.
        for (Product product : allProducts) {
            if ((product.getBrandName() != null && !product.getBrandName().isEmpty()) && product.getBrandName().length() > 0
                    && !product.getBrandName().equals("null")) {
                if (!brands.contains(product.getBrandName())) {
                    brands.add(product.getBrandName());
                }

            }
        }
        final ArrayList<String> brandItems = brands;
        // The sheet opens with brands in a single horizontal row.
        brandAdapter = new ProductFilterAdapter(context, brandItems, 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        brandList.setLayoutManager(linearLayoutManager);
        brandList.setAdapter(brandAdapter);

        viewAllBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding keeps the same adapter in a wrapping flexbox layout. Collapsing builds
                // a fresh adapter on the same brand list, laid out as a horizontal row.
                if (!brandExpanded) {
                    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                    layoutManager.setFlexDirection(FlexDirection.ROW);

                    brandList.setLayoutManager(layoutManager);
                    brandList.setAdapter(brandAdapter);
                } else {
                    brandAdapter = new ProductFilterAdapter(context, brandItems, 1);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    brandList.setLayoutManager(layoutManager);
                    brandList.setAdapter(brandAdapter);
                }
                brandExpanded = !brandExpanded;
            }
        });

        // Sub-brands are the category names of products of the selected brand, skipping empty and
        // "null" names.
        if (hasText(ProductFilterAdapter.selectedCategory)) {
            subBrands = new ArrayList<>();

            for (Product product : allProducts) {
                if (hasText(product.getBrandName()) && product.getBrandName().equals(ProductFilterAdapter.selectedCategory)) {
                    if (hasText(product.getCategoryName()) && !product.getCategoryName().equals("null")) {

                        if (!subBrands.contains(product.getCategoryName())) {

                            subBrands.add(product.getCategoryName());
                        }
                    }
                }
            }
            // The same list as subBrands, so a sub-brand moved to the front on selection stays
            // in front when the row is collapsed again.
            final ArrayList<String> subBrandItems = subBrands;

            // The sub-brand section is set up only when the chosen brand has sub-brands.
            if (subBrandItems.size() > 0) {
            subBrandAdapter = new ProductFilterAdapter(context, subBrandItems, 2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            subBrandSection.setVisibility(View.VISIBLE);
            subBrandList.setLayoutManager(layoutManager);
            subBrandList.setAdapter(subBrandAdapter);
            viewAllSubBrandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subBrandExpanded) {
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                        layoutManager.setFlexDirection(FlexDirection.ROW);

                        subBrandList.setLayoutManager(layoutManager);
                        subBrandList.setAdapter(subBrandAdapter);
                    } else {
                        subBrandAdapter = new ProductFilterAdapter(context, subBrandItems, 2);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        subBrandList.setLayoutManager(layoutManager);
                        subBrandList.setAdapter(subBrandAdapter);
                    }
                    subBrandExpanded = !subBrandExpanded;
                }
            });
            }
        }

        if (hasText(ProductFilterAdapter.selectedSubcategory)) {
            // Weights need both a brand and a sub-brand match, and a new set is made on each
            // opening, so weights from an earlier selection do not remain.
            weights = new HashSet<>();
            for (Product product : allProducts) {
                if (hasText(product.getBrandName()) && product.getBrandName().equals(ProductFilterAdapter.selectedCategory)
                        && hasText(product.getCategoryName()) && product.getCategoryName().equals(ProductFilterAdapter.selectedSubcategory)) {
                    if (hasText(product.getShowWeight()) && !product.getShowWeight().equals("null")) {
                        weights.add(product.getShowWeight());
                    }
                }
            }

            final ArrayList<String> weightItems = new ArrayList<>(weights);
            // The weight section is set up only when the chosen sub-brand has weights.
            if (weightItems.size() > 0) {
            weightAdapter = new ProductFilterAdapter(context, weightItems, 3);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            // Unlike brands and sub-brands, weights start expanded, so the first view-all click
            // collapses them to one row.
            weightExpanded = true;
            weightSection.setVisibility(View.VISIBLE);
            weightList.setLayoutManager(layoutManager);
            weightList.setAdapter(weightAdapter);
            viewAllWeightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!weightExpanded) {
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                        layoutManager.setFlexDirection(FlexDirection.ROW);

                        weightList.setLayoutManager(layoutManager);
                        weightList.setAdapter(weightAdapter);
                    } else {
                        weightAdapter = new ProductFilterAdapter(context, weightItems, 3);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        weightList.setLayoutManager(layoutManager);
                        weightList.setAdapter(weightAdapter);
                    }
                    weightExpanded = !weightExpanded;
                }
            });
            }
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Acts only when some selection exists. It then clears every static selection and
                // index, shows all loaded products and rebuilds the adapter. The brand adapter is
                // redrawn either way so its selection marks match the cleared state.
                if (!ProductFilterAdapter.selectedCategory.equals("") || !ProductFilterAdapter.selectedSubcategory.equals("")
                        || ProductFilterAdapter.selectedWeights.size() > 0) {
                    ProductFilterAdapter.selectedSubcategory = "";
                    ProductFilterAdapter.selectedCategory = "";
                    ProductFilterAdapter.selectedWeights.clear();
                    ProductFilterAdapter.selectedSubcategoryIndex = -1;
                    ProductFilterAdapter.selectedCategoryIndex = -1;
                    ProductFilterAdapter.selectedWeightIndices.clear();
                    displayedProducts = allProducts;
                    productAdapter = null;
                    refreshProducts();
                }
                brandAdapter.notifyDataSetChanged();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering runs before the sheet closes. The sheet's lists are not reused
                // afterwards, because the next opening builds a new dialog.
                applyFilters();
                filterDialog.dismiss();
            }
        });
        filterDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
        });
        // A touch outside does not close the sheet; the close icon and Apply do.
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.show();
    }

    /**
     * When an adapter exists, calls syncQuantities and redraws the rows, and if
     * CartListAdapter2.batchEnabled is set it replaces the adapter with a new one on the same
     * list. It always asks the host activity to refresh the cart count, and the cast requires that
     * host to be an OrganizationTabNavigationActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (productAdapter != null) {
            productAdapter.syncQuantities();
            productAdapter.notifyDataSetChanged();

            if (CartListAdapter2.batchEnabled) {

                productAdapter = new ProductListAdapter(context,
                        R.layout.fragment_list_products, displayedProducts, fragmentManager, cartView, CatalogueFragment.this);
                listView = rootView.findViewById(R.id.list_products_listview1);
                listView.setAdapter(productAdapter);
            }
        }
        ((OrganizationTabNavigationActivity) context).updateCartCount("onResume in CatalogueFragment");
    }

    /**
     * Saves the row position and adapter, then shows CustomFieldsDialog with the given arguments,
     * targeting parentFragment with request code 1. The dialog's result arrives in
     * onCustomFieldsAdded, which uses the saved position and adapter, so this call has to come
     * first. If showing fails, the error is printed and the saved values remain.
     */
    public void openCustomFieldsDialog(FragmentManager manager, Bundle args, int position, ProductListAdapter t_adapter, Fragment parentFragment) {
        try {
            Log.e("View CatalogueFragment", "Jumping from here");
            this.pendingPosition = position;
            this.productAdapter = t_adapter;
            CustomFieldsDialog customFieldsDialog = new CustomFieldsDialog();
            customFieldsDialog.setArguments(args);
            customFieldsDialog.setTargetFragment(parentFragment, 1);
            customFieldsDialog.show(manager, "CustomFieldsDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the summary from the stored labels: in-stock (city), price (postalCode) and category
     * (country), each on its own line after " Filter : ", then the sort label (street). Example:
     * city "(Seller Stock)" and street "(Sort Order - Ascending)" give " Filter : (Seller Stock)\n
     * Sort : (Sort Order - Ascending)\n", with the localized sort word. With false, with no filter
     * object or with nothing to show, the header is hidden.
     */
    public void updateFilterHeader(boolean condition) {
        try {
            if (productFilter != null) {
                if (!condition) {
                    filterHeadingLayout.setVisibility(View.GONE);
                } else {
                    String itemToShow = " Filter : ";
                    if (productFilter.getCity() != null && productFilter.getCity().length() > 0) {
                        itemToShow += productFilter.getCity() + "\n";
                    }
                    if (productFilter.getPostalCode() != null && productFilter.getPostalCode().length() > 0) {
                        itemToShow += productFilter.getPostalCode() + "\n";
                    }
                    if (productFilter.getCountry() != null && productFilter.getCountry().length() > 0) {
                        itemToShow += productFilter.getCountry() + "\n";
                    }
                    // When no filter label was added, the prefix is dropped, so a sort alone is
                    // shown without " Filter : ".
                    if (itemToShow.equalsIgnoreCase(" Filter : ")) {
                        itemToShow = "";
                    }
                    if (productFilter.getStreet() != null && productFilter.getStreet().length() > 0) {
                        itemToShow += " " + utils.getLocalizedString(R.string.sort) + " : " + productFilter.getStreet() + "\n";
                    }
                    if (!itemToShow.equalsIgnoreCase("")) {
                        filterHeadingLayout.setVisibility(View.VISIBLE);
                        itemSelected.setText(itemToShow);
                    } else {
                        filterHeadingLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                filterHeadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Turns the dialog's result bundle into a Product, with its unit list loaded for the product
     * id and an optional Scheme, and puts it in the cart with the quantity from editorderquantity.
     * If the session marks the edit as coming from the quantity text field, the cart entry is
     * updated and the flag cleared (mode 1); otherwise the item is added (mode 2).
     * Float.parseFloat throws on a missing or non-numeric quantity.
     */
    @Override
    public void onCustomFieldsAdded(Bundle result, Activity activity) {
        Log.e("Now reached here", "yup 5");
        Product product = new Product();
        Organization buyer = new Organization();
        product.setProductName(result.getString("name"));
        product.setProductId(result.getInt("product_id"));
        product.setManufacturerId(String.valueOf(result.getInt("manufacturer_id")));
        buyer.setPage(result.getInt("buyer_id"));
        product.setDiscountInfo(buyer);
        product.setSellingPrice(result.getString("price"));
        product.setQuantity(result.getString("quantity"));
        product.setMrp(result.getString("mrp"));
        // sp is read after price, so the selling price that remains is the one from sp.
        product.setSellingPrice(result.getString("sp"));
        product.setTaxedPrice(result.getString("sp"));
        product.setPriceWithoutTax(result.getString("priceWithoutTax"));
        product.setTaxRate(result.getFloat("tax"));
        product.setPath(result.getString("path"));
        product.setQuantity(result.getString("quantity"));
        product.setEditOrderQuantity(result.getString("editorderquantity"));
        product.applyScheme(result.getString("orderquantity"));
        product.setImageUrl(result.getString("image"));
        product.setVariantName(result.getString("variant"));

        product.setField1(result.getString("field1"));
        product.setField2(result.getString("field2"));
        product.setField3(result.getString("field3"));
        product.setField4(result.getString("field4"));
        product.setField5(result.getString("field5"));

        product.setRequiredField1(String.valueOf(result.getInt("required_field1")));
        product.setRequiredField2(String.valueOf(result.getInt("required_field2")));
        product.setRequiredField3(String.valueOf(result.getInt("required_field3")));
        product.setRequiredField4(String.valueOf(result.getInt("required_field4")));
        product.setRequiredField5(String.valueOf(result.getInt("required_field5")));

        product.setCustomField1(result.getString("custom_field1_text"));
        product.setCustomField2(result.getString("custom_field2_text"));
        product.setCustomField3(result.getString("custom_field3_text"));
        product.setCustomField4(result.getString("custom_field4_text"));
        product.setCustomField5(result.getString("custom_field5_text"));

        product.setPosition(0);

        PageWindow unitVo = new PageWindow();

        // product_id goes into total, unit into label, unit_id into start and unit_value into
        // limit; missing keys fall back to 0, "Unit", 1 and 1.
        unitVo.setTotal(result.getInt("product_id", 0));
        unitVo.setLabel(result.getString("unit", "Unit"));
        unitVo.setStart(result.getInt("unit_id", 1));
        unitVo.setLimit(result.getInt("unit_value", 1));
        product.setUnitVoList(new ProductInteractor(activity).getProductUnits(result.getInt("product_id", 0)));
        product.setUnitVo(unitVo);
        if (result.containsKey("schemeVo")) {
            Scheme scheme = (Scheme) result.getSerializable("schemeVo");
            product.setSchemeVo(scheme);
        }

        preferences = new SessionManager(activity);
        // Both branches update the row saved by openCustomFieldsDialog through the adapter saved
        // there.
        if (preferences.isFromEditText()) {

            CartManager.updateItem(product, Float.parseFloat(result.getString("editorderquantity")), 0);
            preferences.setFromEditText(false);
            productAdapter.updateQuantity(pendingPosition, result.getString("editorderquantity"), 1);

        } else {
            CartManager.addItem(product, Float.parseFloat(result.getString("editorderquantity")), 0);
            productAdapter.updateQuantity(pendingPosition, result.getString("editorderquantity"), 2);
        }

    }


    /**
     * Runs after onCreateView, so rootView is already inflated when views are looked up here. It
     * resets the static offset, gives displayedProducts a new list, loads settings and roles and
     * starts the first search. It then wires the search field, voice and barcode buttons, checkout
     * and enquiry, infinite scrolling and the drawer menu. The first search uses a null
     * productFilter and empty text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageOffset = 0;
        // Replaced with a fresh list rather than cleared, so the static field does not carry rows
        // from an earlier instance into this one.
        displayedProducts = new ArrayList<>();
        context = getActivity();
        setHasOptionsMenu(true);
        fragmentManager = getFragmentManager();
        preferences = new SessionManager(context);

        utils = new MiscUtil(context);

        productLoader = new ProductInteractor(context);

        productService = new OrganizationInteractor(context);

        userRoles = new ArrayList<>();
        try {
            userRoles = productService.getAllRoutes();
        } catch (DataException error) {
            error.printStackTrace();
        }

        SharedPreferences pref = getActivity().getSharedPreferences("Vallafen", 0); // 0 - for private mode
        organizationName = pref.getString("organizationName", "");


        // getInt throws ClassCastException when the value was stored as a String; in that case the
        // string form is parsed with utils.parseIntOrZero instead.
        try {
            manufacturerId = pref.getInt("manufacturerId", 0);
        } catch (Exception e) {
            manufacturerId = utils.parseIntOrZero(pref.getString("manufacturerId", ""));
        }

        // Read before the buttons are looked up; the organization id choice and
        // updateCheckoutVisibility below both depend on it.
        userType = preferences.getActivityFlag();
        checkoutButton = rootView.findViewById(R.id.list_products_checkout);
        enquiryButton = rootView.findViewById(R.id.list_products_enquiry);
        listView = rootView.findViewById(R.id.list_products_listview1);
        itemSelected = rootView.findViewById(R.id.item_selected);

        filterHeadingLayout = rootView.findViewById(R.id.filtersHeadingLayout);

        filterFab = rootView.findViewById(R.id.productFilter);

        productFilterSnap = rootView.findViewById(R.id.product_filter_snap);

        filterCoordinator = rootView.findViewById(R.id.filterCoordinatorLayout);

        bottomSheetBehavior = BottomSheetBehavior.from(productFilterSnap);

        buttonLayout = rootView.findViewById(R.id.button_layout);

        // Any touch on the list asks the host activity to hide the buyer snapshot. Returning false
        // lets the list still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    ((OrganizationTabNavigationActivity) getActivity()).hideBuyerSnapshot();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
        if (userType == 0) {
            organizationId = pref.getInt("buyerId", 0);
        } else {
            organizationId = pref.getInt("sellerId", 0);
        }
        try {
            // The stored sort order is read before the first search; a failure in either one is
            // shown in the same toast.
            lastSort = productLoader.getLastSortOrder();

            Log.e("Last sort value", "" + lastSort);

            Log.e("ViewCatalogueFragment", "first time product setting");
            MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 1");
            productLoader.searchProducts(initialSearch, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
        } catch (Exception error) {
            showToast(context, error.getMessage());
            error.printStackTrace();
        }

        if (utils.isFlag54Set()) {
            filterFab.show();
            filterFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterSheet();
                }
            });
        } else {
            filterFab.hide();
        }

        searchInput = rootView.findViewById(R.id.list_products_catalog_search_input);
        utils.hideKeyboard(searchInput);

        // The keyboard's search action only closes the keyboard, because the text watcher has
        // already run the search.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        updateCheckoutVisibility();

        ArrayList<String> items = new ArrayList<>();
        ArrayAdapter<String> suggestionsAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_expandable_list_item_1,
                items);

        suggestionsAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_dropdown_item_1line);

        searchInput.setAdapter(suggestionsAdapter);
        // Drop-down suggestions start only after ten typed characters.
        searchInput.setThreshold(10);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch makes the field focusable in touch mode; returning false keeps normal
                // touch handling.
                searchInput.setFocusableInTouchMode(true);

                return false;
            }
        });

        // Every change to the text, whether typed, deleted or set from speech, clears the list and
        // starts a new search with the whole current text, so searches run on each keystroke.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing happens before the change as well as in onTextChanged, so no rows from
                // the previous text remain.
                pageOffset = 0;
                lastItemCount = 0;
                try {
                    displayedProducts.clear();
                    if (productAdapter != null) {
                        productAdapter.clearAll();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MiscUtil.logPair("CatalogueFragment ", "OnTextChanged called");
                searchText = s.toString();
                try {
                    lastItemCount = 0;
                    pageOffset = 0;
                    displayedProducts.clear();
                    if (productAdapter != null) {
                        productAdapter.clearAll();
                    }

                    MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 2");
                    productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                } catch (Exception ex) {
                    showToast(context, "Finally exceptn " + ex.getMessage());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View buttonView = rootView.findViewById(R.id.list_products_catalog_search_button);
        View speechView = rootView.findViewById(R.id.search_by_speech_button);
        View barcodeView = rootView.findViewById(R.id.search_by_barcode);


        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches with the field's current text directly. searchText is not updated here,
                // so later pages use the text last seen by the watcher.
                String query = searchInput.getText().toString();
                try {
                    pageOffset = 0;
                    lastItemCount = 0;
                    if (displayedProducts != null) {
                        displayedProducts.clear();
                    }
                    if (productAdapter != null) {
                        productAdapter.clearAll();
                    }

                    MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 3");
                    productLoader.searchProducts(query, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                } catch (DataException e) {
                    showToast(context, e.getMessage());
                }
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });

        speechView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Clicked on Speech", "");
                startVoiceSearch();
            }
        });

        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission it requests it under code 10101 and returns, so
                // the scanner opens on the next tap. Otherwise the list is emptied first, and
                // onActivityResult then fills it from the barcode or reloads it when no data comes
                // back.
                String permissions[] = {Manifest.permission.CAMERA};
                if (!MiscUtil.hasPermissions(context, permissions)) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    ActivityCompat.requestPermissions(getActivity(), permissions, 10101);
                } else {
                    Intent in = new Intent(getActivity(), BarcodeScannerActivity.class);
                    displayedProducts.clear();
                    if (productAdapter != null) {
                        productAdapter.clearAll();
                    }
                    startActivityForResult(in, requestBarcode);
                }
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs at least one role, order index 1 on the first one, and a
                // non-empty cart. The activity flag is written back as 0 or 1 before
                // ConfirmOrderActivity starts with the organization, manufacturer, checkout flag
                // "0" and the stored enquiry id. With no roles at all, nothing happens.
                if (userRoles.size() > 0) {
                    if (userRoles.get(0).getOrderIndex() == 1) {
                        if (CartManager.getCartSize() != 0) {
                            Log.e("--------", "-----------");
                            Log.e("OrganizationID", "" + organizationId);
                            Log.e("Organization Name", "" + organizationName);
                            Log.e("ManufacturerID", "" + manufacturerId);
                            Log.e("--------", "-----------");

                            SharedPreferences pref = context.getSharedPreferences("Vallafen", 0); // 0 - for private mode
                            pref.edit();

                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("organizationId", organizationId);
                            intent.putExtra("organizationName", organizationName);
                            intent.putExtra("manufacturerId", manufacturerId);
                            intent.putExtra("checkout_flag", "0");
                            intent.putExtra("enquiryId", pref.getInt("enquiryId", 0));

                            if (userType == 0) {
                                preferences.setActivityFlag(0);
                            } else {
                                preferences.setActivityFlag(1);
                            }
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), utils.getLocalizedString(R.string.add_products_to_cart),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Runs after either branch, so the cart is also saved when it was empty.
                        products = CartManager.getCartItems();
                        CartManager.saveCart(getActivity(), products);

                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to place  Order", Boolean.FALSE);
                    }
                }
            }
        });
        enquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enquiries need at least two role entries; with fewer, nothing happens, not even
                // the alert. The intent carries checkout flag "1" and no enquiry id.
                if (userRoles.size() > 1) {
                    // The enquiry permission is read from the second role entry.
                    if (userRoles.get(1).getOrderIndex() == 1) {
                        if (CartManager.getCartSize() != 0) {

                            Intent intent = new Intent(getActivity(), PlaceEnquiryActivity.class);
                            intent.putExtra("organizationId", organizationId);
                            intent.putExtra("organizationName", organizationName);
                            intent.putExtra("manufacturerId", manufacturerId);
                            intent.putExtra("checkout_flag", "1");

                            if (userType == 0) {
                                preferences.setActivityFlag(0);
                            } else {
                                preferences.setActivityFlag(1);
                            }
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), utils.getLocalizedString(R.string.add_products_to_cart),
                                    Toast.LENGTH_SHORT).show();
                        }
                        products = CartManager.getCartItems();

                        CartManager.saveCart(getActivity(), products);

                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to place  Enquiry", Boolean.FALSE);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Does two jobs: toggling the filter header at the top, and requesting the next page.
            // Paging example with pageSize 30 and 30 rows loaded: when firstVisibleItem +
            // visibleItemCount reaches 20 (30 - 10), loadingMore is set. The next callback sees 30
            // > lastItemCount 0, records 30, moves pageOffset to 30 and searches. The page after
            // that is requested only once the total passes 30.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    Log.e("ViewCatalogueFragment", "FirstVisible item " + firstVisibleItem);
                    Log.e("ViewCatalogueFragment", "visible item count " + visibleItemCount);
                    Log.e("ViewCatalogueFragment", "totalitemcount " + totalItemCount);
                    // At the top, the header is shown only when the first row sits flush with the
                    // top edge, and hidden when it is scrolled partway. The flag makes this check
                    // run on alternate callbacks while the list stays at row 0.
                    if (firstVisibleItem == 0 && scrolledToTop) {
                        Log.e("ViewCatalogueFragment", "load is true and setting false");
                        View v = listView.getChildAt(0);
                        int offset = (v == null) ? 0 : v.getTop();
                        if (offset == 0) {
                            updateFilterHeader(true);
                        } else {
                            updateFilterHeader(false);
                        }
                        scrolledToTop = false;
                    } else {
                        Log.e("ViewCatalogueFragment", "load is false and setting true");
                        scrolledToTop = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Load the next page once the list has grown since the last request.
                if (loadingMore) {
                    Log.e("ViewCatalogueFragment", "loading is true");
                    if (totalItemCount > lastItemCount) {
                        Log.e("ViewCatalogueFragment", "total item count " + totalItemCount + " temp count " + lastItemCount);
                        lastItemCount = totalItemCount;
                        loadingMore = false;
                        try {
                            pageOffset = pageOffset + pageSize;
                            MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 4");
                            productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                        } catch (Exception e) {
                            showToast(context, e.getMessage());
                        }
                    }
                }
                // True within ten rows of the end; with ten or fewer rows in total it is already
                // true on the first callback.
                if (!loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount - 10) {
                    loadingMore = true;
                }
            }

        });


        drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        // Locked closed so it cannot be swiped open; the options menu still opens it through
        // openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        navigationView = getActivity().findViewById(R.id.nav_view);
        // One listener serves both drawer menus, because onOptionsItemSelected swaps which menu is
        // inflated. Every choice closes the drawer, and returning false leaves the item unchecked.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        if (productColumns == null) {
                            productColumns = new ColumnNames();
                        }
                        switch (menuItem.getItemId()) {
                            case R.id.category:
                                showCategoryDialog();
                                break;
                            case R.id.price_range:
                                showPriceFilterDialog();
                                break;
                            case R.id.model:
                            case R.id.mrp:
                            case R.id.name:
                            case R.id.price:
                            case R.id.seller_stock:
                            case R.id.sort_order:
                                // For sort
                                applySortOption(menuItem.getItemId());
                                // Set as soon as the direction dialog is shown, so clear_sort also
                                // refetches after that dialog was dismissed without a choice.
                                sortSelected = true;
                                break;

                            case R.id.seller_stock_non_zero:
                                if (productFilter == null)
                                    productFilter = new ContactCard();

                                productFilter.setCity("(" + utils.getLocalizedString(R.string.seller_stock) + ")");

                                // The in-stock condition requires a quantity above 0; it stays in
                                // place until clear_filter.
                                productFilter.setCompany(" and mpoq." + productColumns.quantity + " > 0 ");
                                try {
                                    pageOffset = 0;
                                    lastItemCount = 0;
                                    displayedProducts.clear();
                                    if (productAdapter != null) {
                                        productAdapter.clearAll();
                                    }
                                    MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 6");
                                    productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                                } catch (DataException e) {
                                    e.printStackTrace();
                                    showToast(context, e.getMessage());
                                }
                                break;


                            case R.id.clear_filter:
                                if (productFilter == null)
                                    productFilter = new ContactCard();
                                // Clears the stock, price and category fields but keeps the sort
                                // in surname and street, then searches again from the first page.
                                productFilter.setCompany("");
                                productFilter.setJobTitle("");
                                productFilter.setPhone("");
                                productFilter.setCountry("");
                                productFilter.setPostalCode("");
                                productFilter.setCity("");
                                try {
                                    pageOffset = 0;
                                    lastItemCount = 0;
                                    displayedProducts.clear();
                                    if (productAdapter != null) {
                                        productAdapter.clearAll();
                                    }
                                    MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 5");
                                    productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                                } catch (DataException e) {
                                    e.printStackTrace();
                                    showToast(context, e.getMessage());
                                }
                                break;
                            case R.id.clear_sort:
                                // Clearing the sort only refetches once a sort has been chosen in
                                // this session. Paging is reset first.
                                if (sortSelected) {
                                    try {
                                        pageOffset = 0;
                                        lastItemCount = 0;
                                        displayedProducts.clear();
                                        // lastSort is dropped and the sort fields emptied. This
                                        // search passes the activity flag read fresh from
                                        // preferences instead of userType.
                                        lastSort = null;
                                        if (productAdapter != null) {
                                            productAdapter.clearAll();
                                        }
                                        MiscUtil.logPair("Catelogue Fragment ", "Mile Stone 1");
                                        if (productFilter == null)
                                            productFilter = new ContactCard();
                                        productFilter.setStreet("");
                                        productFilter.setSurname("");
                                        filterHeadingLayout.setVisibility(View.GONE);
                                        productLoader.searchProducts(searchText, productFilter, organizationId, manufacturerId, preferences.getActivityFlag(), CatalogueFragment.this);
                                    } catch (DataException e) {
                                        e.printStackTrace();
                                        showToast(context, e.getMessage());
                                    }
                                }
                                break;

                        }
                        drawerLayout.closeDrawer((GravityCompat.END));
                        return false;
                    }
                }
        );
    }

    /**
     * Handles three kinds of result. Request 1, the code CustomFieldsDialog targets, is only
     * logged. Speech puts the top recognition result into the search field, and the text watcher
     * then searches for it. Scanner data is searched by barcode; without data, the list that was
     * cleared before scanning is reloaded with the empty initial search. -1 and 0 are
     * Activity.RESULT_OK and RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            if (resultCode == -1) {
                Log.e("Thanks I ", "Reached here 1");
            } else if (resultCode == 0) {
                Log.e("Thanks I ", "Reached here 2");
            } else {
                Log.e("Thanks I ", "Reached here 3");
            }
        } else if (requestCode == this.requestSpeech) {
            if (resultCode == -1 && data != null) {
                try {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first, highest-ranked result is used; an empty result list throws
                    // and is caught below.
                    speechResult = results.get(0);
                    try {
                        searchInput.setText("" + speechResult);
                    } catch (Exception e) {
                        showToast(context, e.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            if (requestCode == 1010) {

                if (data != null && data.getExtras() != null) {
                    Log.e("Data is ", " " + data.getExtras().getString("data"));
                } else Log.e("Data is null", "in scanning");
            }
            if (requestCode == requestBarcode) {
                if (data != null && data.getExtras() != null) {
                    new ProductInteractor(context).searchByBarcode(data.getExtras().getString("data"), null, organizationId, manufacturerId, userType, CatalogueFragment.this);
                } else {
                    // If no adapter exists yet, clearAll throws, the exception is caught below and
                    // no reload happens.
                    lastItemCount = 0;
                    pageOffset = 0;
                    displayedProducts.clear();
                    productAdapter.clearAll();
                    productLoader.searchProducts(initialSearch, productFilter, organizationId, manufacturerId, userType, CatalogueFragment.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Render product list view
     *
     * @param productList the product list
     */
    public void renderProducts(ArrayList<Product> productList) {

        // Receives a batch of search results. Products that the list does not already contain (by
        // equals) are appended, allProducts is made the same list, the adapter is refreshed or
        // rebuilt and given the batch through updateQuantities, and then the host's cart count is
        // refreshed. Example: 30 rows shown and a batch of 30 with 2 equal to existing rows leaves
        // 58. A null batch adds nothing, but updateQuantities still receives null.
        updateFilterHeader(true);

        if (displayedProducts != null) {
            Log.e("PRoduct list size----", "" + displayedProducts.size() + " AND prod " + productList.size());
        }

        if (displayedProducts != null && productList != null) {

            for (Product product : productList) {
                if (!displayedProducts.contains(product)) {
                    displayedProducts.add(product);
                }
            }
        }

        // From here on, clearing displayedProducts also clears allProducts, and the filter sheet
        // sees every loaded page.
        allProducts = displayedProducts;
        refreshProducts();
        productAdapter.updateQuantities(productList);

        ((OrganizationTabNavigationActivity) context).updateCartCount("renderScreen in Catalogue fragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Makes the cart item visible and saves its action view for adapters built afterwards;
        // adapters built before this point were given null.
        MenuItem menuItem = menu.findItem(R.id.cart_quantity).setVisible(true);
        this.cartView = menuItem.getActionView();
        Log.d("ViewCatalogueFragment", "view is " + rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_products, container, false);
        // Applies only when a filter dialog already exists at view creation. The listener sets the
        // sheet's peek height to its measured height so it opens at full size.
        if (filterDialog != null) {
            filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                    RelativeLayout bottomSheet = d.findViewById(R.id.product_filter_design);
                    CoordinatorLayout parent = ((CoordinatorLayout) bottomSheet.getParent());
                    BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                    parent.getParent().requestLayout();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            pageOffset = 0;
            displayedProducts.clear();
            if (productAdapter != null) {
                productAdapter.clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart_quantity) {
            // Nothing to do for the cart icon.
        } else if (item.getItemId() == R.id.list_options) {
            if (preferences.getProductCatalogueView() == 1) {
                preferences.setProductCatalogueView(2);
                Log.e("Options", "Changing view to with image");
                productAdapter = null;
                refreshProducts();
            } else {
                preferences.setProductCatalogueView(1);
                Log.e("Options", "Changing view to without image");
                productAdapter = null;
                refreshProducts();
            }
        } else if (item.getItemId() == R.id.sort) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.catalogue_sort_menu);
            drawerLayout.openDrawer((GravityCompat.END));
        } else if (item.getItemId() == R.id.filter) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.catalogue_filter_menu);
            drawerLayout.openDrawer((GravityCompat.END));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;

    }

}
