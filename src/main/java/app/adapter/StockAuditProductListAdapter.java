/*
 * Backs the stock-audit product list. Each row shows a product and lets the user change its
 * quantity, unit and batch, and each change is written both to a quantities list and to
 * StockAuditCartManager. The products list is static, so all instances share it. The instance
 * lists quantities and selectedUnitIds are kept index-aligned with it. The constructor,
 * replaceProducts and rebuildQuantities fill quantities from the products and then overlay cart
 * quantities matched by product id. getView binds one row: it rebuilds the unit spinner from the
 * product's batches and the batch spinner from ProductInteractor. It then attaches the handlers
 * for plus, minus, the quantity dialog and copying a batch row, each capturing the position it was
 * bound with.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.product.ViewProductDetailsActivity;
import com.squareup.picasso.Picasso;

import app.exception.DataException;
import app.model.PageWindow;
import app.model.Product2;
import app.organization.StockAuditFragment;
import app.product.ProductInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util.StockAuditCartManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StockAuditProductListAdapter extends ArrayAdapter<Product2> {
    Double total = 0.0;
    int selectedCount = 0;
    Context context;
    private final SessionManager settingsHelper;
    /**
     * Read from the session's activity flag in the constructor. It is passed to every addToCart
     * and setCartItemQuantity call, and the product-detail click handlers write it back to the
     * session as 0 or 1.
     */
    int priceMode = 0;
    int lastIndex = 0;
    /**
     * Overwritten in getView with the id of the row being bound. The batch lookup later in the
     * same bind reads it back.
     */
    int productId = 0;
    int buyerId, manufacturerId;
    MiscUtil stringResolver;
    String buyerName;
    androidx.fragment.app.FragmentManager fragmentManager;
    Fragment fragment;
    /**
     * Quantity text per row, index-aligned with products. getView displays it, and the plus, minus
     * and dialog handlers update it.
     */
    ArrayList<String> quantities;
    int layoutResId;
    /**
     * Static, so every adapter instance works on one list. Each constructor call replaces it with
     * that call's objects list.
     */
    public static List<Product2> products;
    /**
     * Set by the unit spinner's touch listener and cleared by its selection listener. Only a
     * selection that follows a touch is acted on, so the setSelection call getView makes in code
     * does not count.
     */
    boolean unitSpinnerTouched = false;
    View parentView;
    ProductInteractor batchHelper;
    /**
     * The last dialog opened by QuantityDialogListener. EnterKeyListener clicks its OK button.
     */
    AlertDialog quantityDialog = null;
    /**
     * Unit id per row, index-aligned with products. The constructor starts each entry at 1, and
     * getView treats 0 as the first unit in the list.
     */
    ArrayList<Integer> selectedUnitIds;

    /**
     * Builds the per-row lists in list order. When StockAuditFragment.selectionEnabled is false,
     * cart items override the default quantity and unit of every row with the same product id.
     * Example: rows with ids 7 and 9 and a cart item with id 9 and quantity "3" give quantities
     * [row 7's quantity, "3"]. Batch copies of one product share an id, so they all take that cart
     * item's values.
     */
    public StockAuditProductListAdapter(Context context, int layoutResourceId, List<Product2> objects, androidx.fragment.app.FragmentManager fragmentManager, View parentView, Fragment fragment) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.fragment = fragment;
        this.products = objects;
        this.fragmentManager = fragmentManager;
        this.quantities = new ArrayList();
        this.layoutResId = layoutResourceId;
        this.selectedUnitIds = new ArrayList<>();

        for (int i = 0; i < (this.products).size(); i++) {
            this.quantities.add((this.products).get(i).getQuantity());
            this.selectedUnitIds.add(1);
        }
        if (!StockAuditFragment.selectionEnabled) {
            for (Product2 cartProduct : StockAuditCartManager.getCartItems()) {
                int index = 0;
                for (Product2 product : objects) {
                    if (cartProduct.getProductId() == product.getProductId()) {
                        this.quantities.set(index, cartProduct.getQuantity());
                        // The cart item's discount field carries its unit id, the same field
                        // getView fills from selectedUnitIds.
                        this.selectedUnitIds.set(index, cartProduct.getDiscount());
                    }
                    index++;
                }
            }
        }
        this.parentView = parentView;
        this.settingsHelper = new SessionManager(context);
        this.priceMode = this.settingsHelper.getActivityFlag();
        stringResolver = new MiscUtil(context);
        batchHelper = new ProductInteractor(context);
    }


    /**
     * Rebuilds only quantities from objects and the cart, then redraws. Unlike the constructor,
     * the cart overlay here runs regardless of selectionEnabled. products and selectedUnitIds are
     * left as they are, and getView indexes quantities by products position, so objects must match
     * the current products in length and order. Any exception is shown as a toast.
     */
    public void replaceProducts(List<Product2> objects) {
        try {
            this.quantities = new ArrayList();
            for (int i = 0; i < (objects).size(); i++) {
                this.quantities.add((objects).get(i).getQuantity());
            }

            for (Product2 cartProduct : StockAuditCartManager.getCartItems()) {
                int index = 0;
                for (Product2 product : objects) {
                    if (cartProduct.getProductId() == product.getProductId()) {
                        this.quantities.set(index, cartProduct.getQuantity());
                    }
                    index++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "StockAudit " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Product2.equals decides whether addproduct is already listed. If it is, only its quantity
     * text is set to batchIndex. Otherwise the product is inserted at batchposition, its rank
     * takes its previous quantity as an int (0 if not numeric), and its quantity text becomes
     * batchIndex. quantities and selectedUnitIds are not touched here.
     */
    public void addOrUpdateProduct(Product2 addproduct, int batchIndex, int batchposition) {
        if (this.products.contains(addproduct)) {
            int proindex = this.products.indexOf(addproduct);
            if (this.products.get(proindex).equals(addproduct)) {
                this.products.get(proindex).setQuantity(String.valueOf(batchIndex));
            } else {
                this.products.add(batchposition, addproduct);
                this.products.get(this.products.indexOf(addproduct)).setQuantity(String.valueOf(batchIndex));
            }

        } else {
            // batchposition must lie between 0 and the list size, or add throws
            // IndexOutOfBoundsException.
            this.products.add(batchposition, addproduct);
            if (this.products != null && addproduct != null) {
                int qty = parseIntOr(addproduct.getQuantity(), 0);
                (this.products).get(batchposition).setRank(qty);
                (this.products).get(batchposition).setQuantity(String.valueOf(batchIndex));
                (this.products).get(batchposition).setSellingPrice(addproduct.getSellingPrice());
            }
        }
    }
    /**
     * Returns default1 for any text Integer.parseInt rejects, such as "", "1.5", "12a" or a value
     * beyond the int range. A null argument also makes parseInt throw NumberFormatException, so it
     * yields default1 as well.
     */
    public static int parseIntOr(String s, int default1) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return default1;
        }
    }

    /**
     * Empties the three index-aligned lists together, so no position exists in one list but not
     * the others. products is the same object that was passed to the constructor, so that list is
     * emptied too.
     */
    public void clearAll() {
        try {
            this.quantities.clear();
            this.products.clear();
            this.selectedUnitIds.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same cart overlay as replaceProducts, but over the current products and without
     * a redraw. The caller must call notifyDataSetChanged for the rows to show the new values.
     * Unlike the constructor, this overlay does not depend on selectionEnabled.
     */
    public void rebuildQuantities() {
        try {
            this.quantities = new ArrayList();
            for (Product2 product : this.products) {
                this.quantities.add(product.getQuantity());
            }
            for (Product2 cartProduct : StockAuditCartManager.getCartItems()) {
                int index = 0;
                for (Product2 product : this.products) {
                    if (cartProduct.getProductId() == product.getProductId()) {
                        this.quantities.set(index, cartProduct.getQuantity());
                    }
                    index++;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the static products list, so a row appears as soon as it is
        // inserted there.
        return products.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        view = convertView;
        // Buyer name and ids are re-read on every bind into fields that the product-detail click
        // handlers read when tapped.
        SharedPreferences settings = context.getSharedPreferences("Vallafen", 0);
        buyerName = settings.getString("organizationName", "");
        // The organization id is stored as text, so an empty or non-numeric value gives buyer id
        // 0.
        buyerId = parseIntOr(settings.getString("organization_Id", ""), 0);
        manufacturerId = settings.getInt("manufacturerId", 0);
        // Only a new row inflates the layout and looks up its views. A recycled row reuses the
        // ViewHolder kept in its tag.
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_products, parent, false);
            holder = new ViewHolder();
            holder.productNameText = (TextView) view.findViewById(R.id.product_name_text);
            holder.thumbnail = (ImageView) view.findViewById(R.id.product_thumbnail);
            holder.productSpText = (TextView) view.findViewById(R.id.product_sp_text);
            holder.productQuantityText = (TextView) view.findViewById(R.id.product_quantity_text);
            holder.productInstockText = (TextView) view.findViewById(R.id.product_instock_text);
            holder.productModelText = (TextView) view.findViewById(R.id.product_model_text);
            holder.productCartCount = (TextView) view.findViewById(R.id.product_cart_count);
            holder.lastOrderedQuantityLabel = (TextView) view.findViewById(R.id.last_ordered_quantity_label);
            holder.productQuantity = (TextView) view.findViewById(R.id.product_quantity);
            holder.subtractButton = (ImageButton) view.findViewById(R.id.btn_subtract);
            holder.addButton = (ImageButton) view.findViewById(R.id.btn_add);
            holder.returnButton = (ImageButton) view.findViewById(R.id.btn_return);
            holder.unitSpinner = (Spinner) view.findViewById(R.id.unitSpinner);
            holder.productTotalText = (TextView) view.findViewById(R.id.productTotalTV);
            holder.productRow = (TableRow) view.findViewById(R.id.tableRow5);
            holder.batchLayout = (RelativeLayout) view.findViewById(R.id.batchLayout);
            holder.batchSpinner = (Spinner) view.findViewById(R.id.batchSpinner);
            holder.addBatchButton = (ImageButton) view.findViewById(R.id.addBatchItem);
            holder.productRow.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are bound only while quantities has entries. With an empty list the inflated or
        // recycled view is returned unbound.
        if (this.quantities.size() > 0) {
            ArrayList<PageWindow> unitsList = new ArrayList();
            unitsList = products.get(position).getBatches();
            // The unit spinner is hidden but still filled, because the add button reads its
            // selected position.
            holder.unitSpinner.setVisibility(View.GONE);
            ArrayList<String> unitStatements = new ArrayList();
            ArrayList<Integer> unitModeList = new ArrayList();
            ArrayList<Integer> unitLimit = new ArrayList();
            // The three lists are parallel: index i holds the label, unit id (getStart) and limit
            // of the product's i-th batch, matching spinner position i.
            for (PageWindow primaryBatch : unitsList) {
                unitStatements.add(primaryBatch.getLabel());
                unitModeList.add(primaryBatch.getStart());
                unitLimit.add(primaryBatch.getLimit());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, R.layout.custom_drop_down_selected_layout, unitStatements);
            adapter.setDropDownViewResource(R.layout.custom_drop_down_layout);
            holder.unitSpinner.setAdapter(adapter);
            // marks the next unit selection as made by the user
            holder.unitSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    unitSpinnerTouched = true;
                    return false;
                }
            });

            try {
                // Restores the stored unit into the product's primary batch. A stored id of 0
                // falls back to the first unit. Any other id is looked up in unitModeList; an id
                // that is not present makes indexOf return -1, get throws, and the catch below
                // only logs it. Example: unit ids [1, 5] with stored id 5 give index 1, so the
                // label and limit come from entry 1 and the spinner moves to position 1.
                if (selectedUnitIds != null && selectedUnitIds.size() > 0) {
                    PageWindow primaryBatch = new PageWindow();
                    primaryBatch.setTotal(products.get(position).getProductId());
                    if (selectedUnitIds.get(position) != 0) {
                        primaryBatch.setStart(selectedUnitIds.get(position));
                        primaryBatch.setLabel(unitStatements.get(unitModeList.indexOf(selectedUnitIds.get(position))));
                        primaryBatch.setLimit(unitLimit.get(unitModeList.indexOf(selectedUnitIds.get(position))));
                    } else {
                        primaryBatch.setStart(0);
                        primaryBatch.setLabel(unitStatements.get(0));
                        primaryBatch.setLimit(unitLimit.get(0));
                    }
                    products.get(position).setPrimaryBatch(primaryBatch);
                    // The unit id is also written to the product's discount field, the same field
                    // the constructor reads from cart items.
                    products.get(position).setDiscount(selectedUnitIds.get(position));
                    int changedValue = unitModeList.indexOf(selectedUnitIds.get(position));
                    // Index 0 is skipped because a freshly set spinner adapter already shows its
                    // first entry.
                    if (changedValue > 0 && changedValue < unitStatements.size()) {
                        holder.unitSpinner.setSelection(changedValue);
                    }
                }
            } catch (Exception e) {
                Log.d("StockAuditProdListAdptr", " Setting initial SelectionsError");
            }
            holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // The flag is cleared first, so one touch applies exactly one selection.
                        if (unitSpinnerTouched) {
                            unitSpinnerTouched = false;
                            PageWindow primaryBatch = new PageWindow();
                            primaryBatch.setTotal(products.get(position).getProductId());
                            primaryBatch.setLabel(unitStatements.get(pos));
                            primaryBatch.setStart(unitModeList.get(pos));
                            primaryBatch.setLimit(unitLimit.get(pos));
                            products.get(position).setDiscount(unitModeList.get(pos));
                            products.get(position).setPrimaryBatch(primaryBatch);
                            quantities.get(position).equalsIgnoreCase("");
                            Product2 product = getItem(position);
                            product.setDiscount(unitModeList.get(pos));
                            product.setPrimaryBatch(primaryBatch);
                            // Saving the unit id in selectedUnitIds keeps the choice across
                            // rebinds, since the block above restores the spinner from that list.
                            setSelectedUnit(position, unitModeList.get(pos));
                        }
                    } catch (Exception e) {
                        Log.e("Exception", "inStockAuditProductListAdapter In UnitSpinnerSelection");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The quantity shown comes from quantities, not from the product. Tapping it opens the
            // dialog for this fixed position.
            holder.productQuantity.setText(this.quantities.get(position));

            holder.productQuantity.setOnClickListener(new QuantityDialogListener(this, position));
            final Product2 product = (Product2) getItem(position);
            holder.returnButton.setVisibility(View.GONE);
            holder.productNameText.setText(Html.fromHtml(product.getTitle()));
            holder.lastOrderedQuantityLabel.setVisibility(View.GONE);
            holder.productCartCount.setVisibility(View.GONE);
            holder.productNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewProductDetailsActivity.class);
                    intent.putExtra("product_id", String.valueOf(product.getProductId()));
                    intent.putExtra("buyer_id", buyerId);
                    intent.putExtra("buyer_name", buyerName);
                    intent.putExtra("manufacturerId", manufacturerId);
                    intent.putExtra("price_visibility", 1);
                    // The current priceMode is written back to the session flag before the details
                    // screen starts.
                    if (priceMode == 0) {
                        settingsHelper.setActivityFlag(0);
                    } else {
                        settingsHelper.setActivityFlag(1);
                    }
                    context.startActivity(intent);
                }
            });
            String attachmentName = product.getFirstImage();
            // A stored image path is loaded from that file, cropped to 512 by 512, with the
            // placeholder drawable shown during loading and on error. Without a path, the
            // placeholder itself is shown at 100 by 100.
            if (attachmentName != null && attachmentName.length() > 0) {
                Picasso.with(context).load(new File(attachmentName)).placeholder(R.drawable.ic_action_get_app).error(R.drawable.ic_action_get_app).centerCrop().resize(512, 512).into(holder.thumbnail);
            } else {
                Picasso.with(context).load(R.drawable.ic_action_get_app).centerCrop().resize(100, 100).into(holder.thumbnail);
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewProductDetailsActivity.class);
                    intent.putExtra("product_id", String.valueOf(product.getProductId()));
                    intent.putExtra("buyer_id", buyerId);
                    intent.putExtra("buyer_name", buyerName);
                    intent.putExtra("manufacturerId", manufacturerId);
                    intent.putExtra("price_visibility", 1);
                    if (priceMode == 0) {
                        settingsHelper.setActivityFlag(0);
                    } else {
                        settingsHelper.setActivityFlag(1);
                    }
                    context.startActivity(intent);
                }
            });
            // A selling price stored as the text "null" falls back to the MRP. Either value is
            // shown with two decimals.
            if (product.getSellingPrice().equals("null")) {
                Log.d("StockAuditProdListAdptr", "SP is null so MRP will be set");
                holder.productSpText.setText(String.format("%.2f", Float.parseFloat(product.getMrp())));
            } else {
                holder.productSpText.setText(String.format("%.2f", Float.parseFloat(product.getSellingPrice())));
            }
            holder.productQuantityText.setVisibility(View.GONE);
            holder.productInstockText.setVisibility(View.GONE);
            holder.productModelText.setText(Html.fromHtml(product.getComment()));
            // Read by getBatchList further down in this same bind.
            this.productId = product.getProductId();
            holder.subtractButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty quantity does nothing. Otherwise the count drops by one and stops
                    // at 0, so "1" becomes 0 and "0" stays 0. The result is stored in quantities
                    // and sent to addToCart even when it is 0.
                    if (!quantities.get(position).equalsIgnoreCase("")) {
                        int currentQuantity = parseIntOr((String) quantities.get(position), 0);
                        if (currentQuantity > 0) {
                            currentQuantity--;
                        }
                        product.setLongName(String.valueOf(currentQuantity));

                        Product2 product = getItem(position);
                        product.setLongName(String.valueOf(currentQuantity));

                        holder.productQuantity.setText(String.valueOf(currentQuantity));
                        quantities.set(position, String.valueOf(currentQuantity));

                        if (currentQuantity == 0) {
                            Log.d("StockAuditProdListAdptr", "Quantity must be grater than 0");
                            product.setLongName("0");

                        } else {
                            // For this addToCart call, longName is "0" when the count reached zero
                            // and "-1" otherwise. It is reset to "0" right after.
                            product.setLongName("-1");
                        }

                        StockAuditFragment.selectedItems.add(product.getProductId() + "-" + product.getBatchId());
                        StockAuditCartManager.addToCart(product, currentQuantity, priceMode);
                        product.setLongName(String.valueOf(0));
                        notifyDataSetChanged();
                    }
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentQuanity;
                    // An empty quantity counts as 0.
                    if (!quantities.get(position).equalsIgnoreCase("")) {
                        currentQuanity = parseIntOr(quantities.get(position), 0);
                    } else {
                        currentQuanity = 0;
                    }
                    // The count rises only while below 9999, keeping it to four digits. For
                    // example, "9998" becomes 9999, and a further press shows the limit toast
                    // instead.
                    if (currentQuanity < 9999) {
                        currentQuanity = currentQuanity + 1;
                        Product2 product = getItem(position);
                        product.setLongName(String.valueOf(currentQuanity));
                        // With a unit spinner present that has a selected unit, the chosen unit is
                        // re-applied before adding.
                        if (isSpinnerSet(holder.unitSpinner) && holder.unitSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                            int selectedIndex = holder.unitSpinner.getSelectedItemPosition();
                            PageWindow primaryBatch = new PageWindow();
                            primaryBatch.setTotal(products.get(position).getProductId());
                            primaryBatch.setLabel(unitStatements.get(selectedIndex));
                            primaryBatch.setStart(unitModeList.get(selectedIndex));
                            primaryBatch.setLimit(unitLimit.get(selectedIndex));
                            products.get(position).setDiscount(unitModeList.get(selectedIndex));
                            products.get(position).setPrimaryBatch(primaryBatch);

                            product.setPrimaryBatch(primaryBatch);
                            setSelectedUnit(position, unitModeList.get(selectedIndex));
                        }
                        Log.d("StockAuditProdListAdptr", "in else condtn");
                        // The new count is stored and displayed before the cart call.
                        quantities.set(position, String.valueOf(currentQuanity));
                        holder.productQuantity.setText(String.valueOf(currentQuanity));
                        if (currentQuanity == 0) {
                            Log.d("StockAuditProdListAdptr", "Quantity must be grater than 0");
                            new StockAuditFragment().showToast(context, stringResolver.getLocalizedString(R.string.quantity_greater_0));

                        } else {
                            StockAuditFragment.selectedItems.add(product.getProductId() + "-" + product.getBatchId());
                            // longName is "1" only while addToCart runs and is reset to "0" right
                            // after.
                            product.setLongName("1");
                            StockAuditCartManager.addToCart(product, currentQuanity, priceMode);
                            product.setLongName(String.valueOf(0));
                        }

                        notifyDataSetChanged();
                    } else {
                        new StockAuditFragment().showToast(context, stringResolver.getLocalizedString(R.string.quantity_limit_4_digits));
                    }

                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the touch for the row's children and the list to
                    // handle.
                    return false;
                }
            });
            // The row total and the fragment's overall total are recomputed on every bind. A
            // fragment that is not a StockAuditFragment fails the cast, and the exception is only
            // printed.
            try {
                Log.e("Getting ", "total of product yup");
                holder.productTotalText.setText("" + StockAuditCartManager.formatItemTotal(product));
                ((StockAuditFragment) fragment).updateTotalAmount((ArrayList<Product2>) this.products);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Runs only for products with batches enabled. Binding any such product sets the
                // static StockAuditFragment.selectionEnabled to true, which makes later
                // constructors skip the cart overlay. With no batches the section is hidden. With
                // one batch, that batch's barcode and id are copied to the product and the cart
                // without a spinner. With more, the spinner is shown.
                if (batchHelper.isBatchEnabled(product.getProductId())) {

                    Log.d("StockAuditProdListAdptr", "batch enabled true");
                    StockAuditFragment.selectionEnabled = true;
                    ArrayList<Product2> batchList = batchHelper.getBatchList(productId);
                    Log.d("StockAuditProdListAdptr", "new batch list size " + batchList.size());
                    if (batchList.size() < 1) {
                        holder.batchLayout.setVisibility(View.GONE);
                    } else if (batchList.size() == 1) {
                        holder.batchLayout.setVisibility(View.GONE);
                        product.setBarcode(batchList.get(0).getBarcode());
                        product.setBatchId(batchList.get(0).getBatchId());
                        // packSize mirrors the chosen batch id. The batch spinner listener
                        // compares the two to tell whether the batch changed.
                        product.setPackSize(product.getBatchId());
                        StockAuditCartManager.setStoredItemAlt(product, batchList.get(0).getBarcode());
                        StockAuditCartManager.setStoredItemValue(product, batchList.get(0).getBatchId());
                    } else {
                        holder.batchLayout.setVisibility(View.VISIBLE);
                        // Both still "0" means no batch has been chosen yet, so the first batch
                        // becomes the default.
                        if (product.getPackSize().equals("0") && product.getBatchId().equals("0")) {
                            product.setPackSize(batchList.get(0).getBatchId());
                            product.setBatchId(batchList.get(0).getBatchId());
                        }

                        // barcode and batchids are parallel to batchList, so one spinner position
                        // yields both the label shown and the id stored.
                        ArrayList<String> barcode = new ArrayList<>();
                        for (int i = 0; i < batchList.size(); i++) {
                            barcode.add(batchList.get(i).getBarcode());
                        }

                        final ArrayList<String> batchids = new ArrayList<>();

                        for (int i = 0; i < batchList.size(); i++) {
                            batchids.add(batchList.get(i).getBatchId());
                        }

                        ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, barcode);
                        holder.batchSpinner.setAdapter(batchAdapter);
                        // Selects the entry whose batch id matches the product's. If none matches,
                        // the spinner keeps its current selection.
                        for (int i = 0; i < batchList.size(); i++) {
                            if (product.getBatchId() != null && batchList.get(i).getBatchId().equals(product.getBatchId())) {
                                holder.batchSpinner.setSelection(i);
                                break;
                            }
                        }

                        holder.batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                product.setBarcode(barcode.get(position));
                                product.setBatchId(batchids.get(position));
                                // Only a batch id that differs from packSize adds a
                                // "productId-batchId" key to selectedItems.
                                if (!product.getPackSize().equals(product.getBatchId())) {
                                    StockAuditFragment.selectedItems.add(product.getProductId() + "-" + product.getBatchId());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        holder.addBatchButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // the copy gets a stock level above every listed product
                                int maximum = 0;
                                // Example: stock levels 3, 8 and 5 give the copy a stock level of
                                // 9.
                                for (int i = 0; i < products.size(); i++) {
                                    maximum = Math.max(maximum, products.get(i).getStockLevel());
                                }
                                try {
                                    Product2 newproduct = (Product2) product.clone();
                                    newproduct.setStockLevel(maximum + 1);
                                    newproduct.setPackSize(newproduct.getPackSize());
                                    newproduct.setRank(0);
                                    newproduct.setQuantity("0");
                                    newproduct.setSelected(true);
                                    // The copy is inserted right after the original row, with rank
                                    // 0 and quantity "0".
                                    int position = products.indexOf(product);
                                    StockAuditFragment.selectedItems.add(newproduct.getProductId() + "-" + newproduct.getBatchId());
                                    addOrUpdateProduct(newproduct, 0, position + 1);
                                    // The list is shown again through
                                    // StockAuditFragment.showProducts with the updated products
                                    // list.
                                    StockAuditFragment.showProducts(context, products, layoutResId, fragmentManager, parentView, fragment);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    holder.batchLayout.setVisibility(View.GONE);
                }
            } catch (DataException e) {
                e.printStackTrace();
            }

        }
        return view;
    }

    /**
     * Returns true for any non-null spinner. It does not check for a selection, which is why the
     * add button also tests getSelectedItemPosition.
     */
    public boolean isSpinnerSet(Spinner spinner) {
        if (spinner != null)
            return true;
        else
            return false;
    }

    /**
     * Holds one row's views in the row's tag, so a recycled row skips the view lookups.
     */
    static class ViewHolder {
        TextView productCartCount;
        TextView productNameText;
        ImageView thumbnail;
        TextView productSpText;
        TextView productQuantityText;
        TextView productInstockText;
        TextView productModelText;
        TextView productQuantity;
        TextView lastOrderedQuantityLabel;
        ImageButton returnButton;
        ImageButton subtractButton;
        ImageButton addButton;
        Spinner unitSpinner;
        TextView productTotalText;
        TableRow productRow;
        RelativeLayout batchLayout;
        Spinner batchSpinner;
        ImageButton addBatchButton;
    }

    /**
     * A position past the end of selectedUnitIds is ignored, for example after clearAll has
     * emptied it, so a late spinner callback does not throw here.
     */
    private void setSelectedUnit(int position, int selectedUnitId) {
        if (selectedUnitIds != null && selectedUnitIds.size() > position) {
            this.selectedUnitIds.set(position, selectedUnitId);
        }
    }
}
