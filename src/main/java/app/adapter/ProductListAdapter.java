/*
 * Binds a catalogue of products to list or grid rows that show price, stock, last-ordered count, a
 * unit spinner, a scheme badge, and a quantity with plus and minus buttons. Two lists run parallel
 * to products by index: quantities holds each row's quantity as text ("" for none) and unitIds
 * holds each row's chosen unit id. Both are seeded from CartManager's cart lines in the
 * constructor and resynced by updateQuantities and syncQuantities. Clicks and unit choices write
 * into the Product, push the change to CartManager with the current cartMode, refresh the row
 * total, then call notifyDataSetChanged and ask the host OrganizationTabNavigationActivity to
 * update its cart count. Products with any non-blank custom field label go instead through
 * CatalogueFragment.openCustomFieldsDialog, and onCustomFieldsAdded receives that dialog's bundle
 * back.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.model.PageWindow;
import app.model.Product;
import app.model.Scheme;
import app.organization.CatalogueFragment;
import app.util.CartManager;
import app.util.CustomFieldsDialog;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.vallafen.product.ViewProductDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for list view of products.
 */
public class ProductListAdapter extends ArrayAdapter<Product> implements
        CustomFieldsDialog.OnCustomFieldsListener {
    Double totalAmount = 0d;
    int pendingIndex = 0;
    /**
     * Read once from the session's activity flag in the constructor. It is passed to every
     * CartManager call, and comparing it with 0 decides whether stock text is shown and which flag
     * the detail-screen clicks write back.
     */
    int cartMode = 0;
    int counter = 0;
    /**
     * Holds the id of whichever product getView bound most recently, so it follows scroll order
     * rather than list order.
     */
    int lastProductId = 0;

    Context context;
    List<Product> products;
    /**
     * One entry per index of products. "" means no quantity has been entered, and any other value
     * is float text that the row buttons parse with Float.parseFloat.
     */
    ArrayList<String> quantities;
    /**
     * The chosen unit id for each row, which getView restores into the spinner. The value 0 makes
     * getView fall back to the first unit option.
     */
    ArrayList<Integer> unitIds;
    View rootView;
    int organizationId;
    String organizationName;
    int manufacturerId;
    Fragment fragment;
    androidx.fragment.app.FragmentManager fragmentManager;
    MiscUtil formatter;
    /**
     * A single flag shared by all rows. A touch sets it and the next onItemSelected clears it, so
     * selections fired by adapter setup or setSelection do not reach the cart.
     */
    boolean unitSpinnerTouched = false;
    AlertDialog quantityDialog = null;
    final SessionManager settings;

    /**
     * Constructor with parameters.
     *
     * @param context         Context to set as adapter context.
     * @param textViewId      The view to set in view.
     * @param products        The list of products to set.
     * @param fragmentManager The fragment manager to set.
     * @param viewRoot        view of root to set.
     */
    public ProductListAdapter(
            Context context, int textViewId, List<Product> products,
            androidx.fragment.app.FragmentManager fragmentManager, View viewRoot, Fragment frag) {

        // ArrayAdapter keeps this same list instance, so getItem(position) returns the very
        // Product held at products.get(position), and changes made through either reference are
        // seen by both.
        super(context, textViewId, products);

        this.context = context;
        this.fragment = frag;
        this.products = products;
        this.fragmentManager = fragmentManager;
        //Initialized here quantities, and units
        quantities = new ArrayList<>();
        unitIds = new ArrayList<>();

        // Fills both lists with placeholders so they match products in size before set(i, ...)
        // runs below. Calling set on an index past the end would throw.
        for (int i = 0; i < this.products.size(); i++) {

            quantities.add("");
            unitIds.add(1);
        }

        // For each product, this sums the orderQuantity of every cart line with the same product
        // id. For example, lines of "2" and "1.5" give q = 3.5. With no match, q stays 0 and the
        // row gets whatever formatFloatValue returns for 0, not "".
        for (int i = 0; i < this.products.size(); i++) {

            Product p = this.products.get(i);

            float q = 0;
            Product matched = null;
            // The cart is fetched again for every product, so the work grows as products times
            // cart lines.
            ArrayList<Product> cartItems = (ArrayList<Product>) CartManager.getCartItems();

            for (int j = 0; j < cartItems.size(); j++) {

                Product product = cartItems.get(j);

                if (product.getProductId() == p.getProductId()) {

                    // A cart line whose order quantity is not numeric makes parseFloat throw out
                    // of the constructor, because nothing here catches it.
                    q += Float.parseFloat(product.getOrderQuantity());
                    matched = product;
                }
            }

            quantities.set(i, MiscUtil.formatFloatValue(q));

            // Each row takes its unit from its own matching cart line, the last one if several match.
            if (matched != null) {

                unitIds.set(i, matched.getAppliedTimes());
            }
        }

        this.rootView = viewRoot;
        // The session and cartMode are read only after the lists are built. A later change to the
        // activity flag is not seen by this adapter until a new one is made.
        settings = new SessionManager(this.context);
        cartMode = settings.getActivityFlag();
        formatter = new MiscUtil(this.context);
    }

    //This method sets the unit_id of the corresponding product
    final void setUnitId(int i, int unitId) {

        // An index at or past the end of unitIds is ignored rather than growing the list, so the
        // call has no effect before the constructor or updateQuantities has sized it.
        if (unitIds != null && unitIds.size() > i) {

            unitIds.set(i, unitId);
        }
    }

    /**
     * Method used when a custom field is added to a product.
     *
     * @param customfieldsBundle Bundle with the details.
     * @param context            Context to set.
     */
    @Override
    public void onCustomFieldsAdded(Bundle customfieldsBundle, Activity context) {

        Log.e("ProductListAdapter", "onCustomFieldOKClicked method");

        Fragment dialogFrag = new CustomFieldsDialog();

        // The bundle counts as valid only when none of the five custom_field{n}_error keys is
        // present. Whether a key exists decides this, not what it holds. An invalid bundle adds no
        // row.
        if (!customfieldsBundle.containsKey("custom_field1_error")
                && !customfieldsBundle.containsKey("custom_field2_error")
                && !customfieldsBundle.containsKey("custom_field3_error")
                && !customfieldsBundle.containsKey("custom_field4_error")
                && !customfieldsBundle.containsKey("custom_field5_error")) {

            // Finds the product whose id matches the bundle's product_id. Catalogue details such
            // as price, tax, variant and required flags are copied from that product, while the
            // order quantities and the five custom field texts come from the bundle.
            for (int i = 0; i < products.size(); i++) {

                if (products.get(i).getProductId() == customfieldsBundle.getInt("product_id")) {

                    Product temp = new Product();
                    temp.setProductId(customfieldsBundle.getInt("product_id"));
                    temp.applyScheme(customfieldsBundle.getString("orderquantity"));
                    temp.setEditOrderQuantity(customfieldsBundle.getString("editorderquantity"));
                    temp.setProductCode(products.get(i).getProductCodeValue());
                    temp.setProductName(products.get(i).getProductName());
                    temp.setMrpDisplay(products.get(i).getMrpDisplay());
                    temp.setRequiredField1(products.get(i).getRequiredField1());
                    temp.setRequiredField2(products.get(i).getRequiredField2());
                    temp.setRequiredField3(products.get(i).getRequiredField3());
                    temp.setRequiredField4(products.get(i).getRequiredField4());
                    temp.setRequiredField5(products.get(i).getRequiredField5());
                    temp.setSellingPrice(products.get(i).getSellingPrice());
                    temp.setTotalExtra(products.get(i).getTotalExtra());
                    temp.setTaxRate(products.get(i).getTaxRate());
                    temp.setVariantName(products.get(i).getVariantName());
                    temp.setCustomField1(customfieldsBundle.getString("custom_field1_text"));
                    temp.setCustomField2(customfieldsBundle.getString("custom_field2_text"));
                    temp.setCustomField3(customfieldsBundle.getString("custom_field3_text"));
                    temp.setCustomField4(customfieldsBundle.getString("custom_field4_text"));
                    temp.setCustomField5(customfieldsBundle.getString("custom_field5_text"));
                    // All three parallel lists grow by one together. The new entry
                    // also becomes visible through getCount().
                    products.add(temp);
                    quantities.add("");
                    unitIds.add(1);
                    // Only the first matching index gets a new row. Because appended rows share
                    // their source's id, a later callback for the same product still matches the
                    // original entry first.
                    break;
                }
            }

        } else {

            dialogFrag.setArguments(customfieldsBundle);
        }
    }

    /**
     * Appends one placeholder per passed product to both lists, then, for each cart line, writes
     * that line's raw orderQuantity and appliedTimes at the index of each passed product with the
     * same id. Unlike the constructor, nothing is summed: when several cart lines share an id, the
     * last one wins.
     */
    public void updateQuantities(List<Product> products) {

        for (int i = 0; i < products.size(); i++) {

            quantities.add("");
            unitIds.add(1);
        }

        for (Product p : CartManager.getCartItems()) {

            // This local counter shadows the field. It restarts at 0 for each cart line and tracks
            // the index within the passed list, which is the index that set writes in quantities
            // and unitIds.
            int counter = 0;

            for (Product product : products) {

                if (p.getProductId() == product.getProductId()) {

                    quantities.set(counter, p.getOrderQuantity());
                    unitIds.set(counter, p.getAppliedTimes());
                }

                counter++;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Empties all three lists together so they keep equal length, and getCount drops to 0. Since
     * products is the list passed to the constructor, the caller's list is emptied too.
     */
    public void clearAll() {

        quantities.clear();
        products.clear();
        unitIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Sync quantities with the latest cartItems.
     */
    public void syncQuantities() {
        // Walks the adapter's own products without growing the lists and without notifying, so
        // callers must trigger a redraw themselves. The unit id prefers the cart line's unitVo
        // start when it is non-zero. For example, a start of 3 stores 3, while a null unitVo or a
        // start of 0 stores appliedTimes.
        try {

            for (Product p : CartManager.getCartItems()) {

                int counter = 0;

                for (Product product : products) {

                    if (p.getProductId() == product.getProductId()) {

                        quantities.set(counter, p.getOrderQuantity());

                        if (p.getUnitVo() != null && p.getUnitVo().getStart() != 0) {

                            unitIds.set(counter, p.getUnitVo().getStart());

                        } else {

                            unitIds.set(counter, p.getAppliedTimes());
                        }
                    }

                    counter++;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public boolean isSpinnerPresent(Spinner unitSpinner) {

        return unitSpinner != null;
    }

    /**
     * Counts products directly, so it agrees with quantities and unitIds only while those lists
     * are grown and cleared in step with it.
     */
    @Override
    public int getCount() {

        return products.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Organization name, id and manufacturer id are reread from shared preferences on each row
        // bind. They are kept in fields that the detail-click handlers and the dialog bundles read
        // when a click happens.
        SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        organizationName = preferences.getString("organizationName", "");
        organizationId = Integer.parseInt(preferences.getString("organization_Id", ""));
        manufacturerId = preferences.getInt("manufacturerId", 0);
        ViewHolder holder;

        //assign defined view

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (settings.getProductCatalogueView() == 2) {

                convertView = inflater.inflate(R.layout.list_product_scheme_grid, parent, false);

            } else {
                convertView = inflater.inflate(R.layout.list_products_scheme, parent, false);
            }

            // The holder caches each child lookup and is stored as the view's tag, so recycled
            // rows skip findViewById.
            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.product_name_text);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.product_thumbnail);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_sp_text);
            holder.quantityText = (TextView) convertView.findViewById(R.id.product_quantity_text);
            holder.inStockText = (TextView) convertView.findViewById(R.id.product_instock_text);
            holder.modelText = (TextView) convertView.findViewById(R.id.product_model_text);
            holder.cartCountText = (TextView) convertView.findViewById(R.id.product_cart_count);
            holder.lastOrderedText = (TextView) convertView.findViewById(R.id.last_ordered_quantity_label);
            holder.quantityValue = (TextView) convertView.findViewById(R.id.product_quantity);
            holder.subtractButton = (ImageButton) convertView.findViewById(R.id.btn_subtract);
            holder.addButton = (ImageButton) convertView.findViewById(R.id.btn_add);
            holder.returnButton = (ImageButton) convertView.findViewById(R.id.btn_return);
            holder.unitSpinner = (Spinner) convertView.findViewById(R.id.unitSpinner);
            Context context = convertView.getContext();
            holder.unitSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_light), PorterDuff.Mode.SRC_ATOP);
            holder.unitSpinnerLayout = (LinearLayout) convertView.findViewById(R.id.unitSpinnerLinearLayout);
            holder.totalText = (TextView) convertView.findViewById(R.id.totalValue);
            holder.quantityDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.qtyDescriptionLayout);
            holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discountTextLayout);
            holder.schemeNameText = (TextView) convertView.findViewById(R.id.scheme_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are bound only when quantities is non-empty. Otherwise the view is returned with
        // whatever it showed before, whether fresh or recycled.
        if (this.quantities.size() > 0) {

            // Each PageWindow in the product's unit list supplies a label for display, a start
            // used as the unit id, and a limit used as the unit value that showTotal multiplies
            // by.
            ArrayList<PageWindow> unitList = new ArrayList<>();
            unitList = products.get(position).getUnitVoList();

            //Setting Visibility of Unit Spinner
            if (unitList != null && unitList.size() == 1) {

                holder.unitSpinner.setVisibility(View.GONE);
                holder.unitSpinnerLayout.setVisibility(View.GONE);

            } else {

                holder.unitSpinner.setVisibility(View.VISIBLE);
                holder.unitSpinnerLayout.setVisibility(View.VISIBLE);
            }

            /*
             *Initialized three lists and passing to Unit Spinner
             */
            ArrayList<String> unitNames = new ArrayList<>();
            // This local unitIds shadows the field. Inside getView, unitIds means this row's
            // option ids, while this.unitIds means the stored per-row choices. Mixing the two up
            // changes which list is searched or written.
            final ArrayList<Integer> unitIds = new ArrayList<>();
            final ArrayList<Integer> unitValues = new ArrayList<>();

            //Setting names, ids and values to lists
            if (unitList != null) {

                for (PageWindow pw : unitList) {

                    unitNames.add(pw.getLabel());
                    unitIds.add(pw.getStart());
                    unitValues.add(pw.getLimit());
                }
            }

            // A fresh adapter is set on each bind, which resets the spinner to item 0 before the
            // restore step below picks the stored unit.
            ArrayAdapter<String> unitAdap = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, unitNames);
            unitAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.unitSpinner.setAdapter(unitAdap);

            //Spinner onItemSelected event trigger only on user click
            holder.unitSpinner.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    unitSpinnerTouched = true;
                    return false;
                }
            });

            // Restores the stored unit. For example, a stored id of 5 with option ids [2,5,9]
            // gives index 1, so unitVo takes option 1's label and limit and the spinner moves to
            // 1. A stored 0 uses option 0 with a start of 0. An id missing from the options makes
            // indexOf return -1, get(-1) throws, the catch logs it, and the product's unitVo is
            // left unchanged.
            try {

                if (this.unitIds != null && this.unitIds.size() > 0 && position < this.unitIds.size()) {

                    PageWindow unitVo = new PageWindow();
                    // The PageWindow's total slot carries the product id, so the cart can tell
                    // which product the unit belongs to.
                    unitVo.setTotal(products.get(position).getProductId());

                    if (this.unitIds.get(position) != 0) {

                        unitVo.setStart(this.unitIds.get(position));

                        int index = unitIds.indexOf(this.unitIds.get(position));
                        unitVo.setLabel(unitNames.get(index));
                        unitVo.setLimit(unitValues.get(index));

                    } else {

                        unitVo.setStart(0);
                        unitVo.setLabel(unitNames.get(0));
                        unitVo.setLimit(unitValues.get(0));
                    }

                    products.get(position).setUnitVo(unitVo);
                    products.get(position).setAppliedTimes(this.unitIds.get(position));

                    int index = unitIds.indexOf(this.unitIds.get(position));

                    // Index 0 is skipped on purpose because the new adapter has already selected
                    // it.
                    if (index > 0 && index < unitNames.size()) {

                        holder.unitSpinner.setSelection(index);
                    }

                }
            } catch (Exception e) {

                Log.d("ProductListAdapter", " Setting initial Selections Error");
            }

            // For a user choice, this builds a PageWindow from the picked option and applies it to
            // the product (getItem returns the same object). It then sends the unit to
            // CartManager, stores the choice in this.unitIds through setUnitId, and recomputes the
            // total, which also notifies the list.
            holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    try {

                        if (unitSpinnerTouched) {

                            unitSpinnerTouched = false;
                            PageWindow uObj = new PageWindow();
                            uObj.setTotal(products.get(position).getProductId());
                            uObj.setLabel(unitNames.get(pos));
                            uObj.setStart(unitIds.get(pos));
                            uObj.setLimit(unitValues.get(pos));
                            products.get(position).setAppliedTimes(unitIds.get(pos));
                            products.get(position).setUnitVo(uObj);

                            quantities.get(position).equalsIgnoreCase("");

                            Product product = getItem(position);
                            product.setAppliedTimes(unitIds.get(pos));
                            product.setUnitVo(uObj);
                            CartManager.updateUnitQuantity(product, cartMode);
                            setUnitId(position, unitIds.get(pos));
                            updateTotal(holder.totalText, product, formatter.parseFloatOrZero(quantities.get(position)), holder.quantityDescriptionLayout);
                            ((OrganizationTabNavigationActivity) context).updateCartCount("UnitSpinnerSelected");
                        }
                    } catch (Exception e) {

                        Log.e("ProductListAdapter", "Exception in ProductListAdapter In UnitSpinnerSelection ");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    //Do nothing.
                }
            });

            //formatting current quantity of product
            try {

                if (quantities.get(position) != null && !quantities.get(position).equalsIgnoreCase("")) {

                    quantities.set(position, MiscUtil.formatFloatValue(Float.parseFloat(quantities.get(position))));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            final Product product = getItem(position);

            // On every bind, this reapplies the spinner's current selection to the product and the
            // cart, then shows the total without notifying. When the row has no unit options the
            // step is skipped.
            if (isSpinnerPresent(holder.unitSpinner)) {

                int pos = holder.unitSpinner.getSelectedItemPosition();

                if (unitIds.size() > 0) {

                    PageWindow uObj = new PageWindow();
                    uObj.setTotal(products.get(position).getProductId());
                    uObj.setLabel(unitNames.get(pos));
                    uObj.setStart(unitIds.get(pos));
                    uObj.setLimit(unitValues.get(pos));
                    products.get(position).setAppliedTimes(unitIds.get(pos));
                    products.get(position).setUnitVo(uObj);
                    product.setUnitVo(uObj);
                    CartManager.updateUnitQuantity(product, cartMode);
                    setUnitId(position, unitIds.get(pos));
                    showTotal(holder.totalText, product, formatter.parseFloatOrZero(quantities.get(position)), holder.quantityDescriptionLayout);
                }
            }

            // The return button is hidden in every row this adapter binds.
            holder.returnButton.setVisibility(View.GONE);
            holder.productName.setText(Html.fromHtml(product.getProductName()));
            holder.lastOrderedText.setText(formatter.getLocalizedString(R.string.last_ordered_quantity));
            holder.lastOrderedText.setVisibility(View.VISIBLE);
            holder.cartCountText.setVisibility(View.VISIBLE);

            // The last ordered quantity is shown reformatted as a number. If parsing throws, the
            // catch writes the raw value instead, which shows as the text "null" when the value is
            // null.
            try {

                if (product.getLastOrderQuantity() == null &&
                        product.getLastOrderQuantity().equalsIgnoreCase("")) {

                    Log.e("ProductListAdapter", "ADAPTER LAST ORDER COUNT ISSS " + product.getLastOrderQuantity());
                    holder.cartCountText.setText(String.valueOf(product.getLastOrderQuantity()));

                } else {

                    Log.e("ProductListAdapter", "ADAPTER LAST ORDER COUNT " + product.getLastOrderQuantity());
                    holder.cartCountText.setText(MiscUtil.formatFloatValue(Float.parseFloat(product.getLastOrderQuantity())));
                }
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("INCATCH", product.getLastOrderQuantity() + "");
                holder.cartCountText
                        .setText(String.valueOf(product.getLastOrderQuantity()));
            }

            // Opens the product detail screen with buyer and manufacturer values read at bind
            // time, and price_visibility fixed at 1. The activity flag written back is 0 only for
            // cartMode 0; any other mode, such as 2, is stored as 1.
            holder.productName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ViewProductDetailsActivity.class);
                    i.putExtra("product_id", String.valueOf(product.getProductId()));
                    i.putExtra("buyer_id", organizationId);
                    i.putExtra("buyer_name", organizationName);
                    i.putExtra("manufacturerId", manufacturerId);
                    i.putExtra("price_visibility", 1);

                    if (cartMode == 0) {

                        settings.setActivityFlag(0);

                    } else {

                        settings.setActivityFlag(1);
                    }

                    context.startActivity(i);
                }
            });

            // Picasso loads the first image from a local file path and resizes it to 512x512,
            // using the same drawable for the placeholder and for errors.
            String imagePath = product.getFirstImage();

            com.squareup.picasso.Picasso.with(context)
                    .load(new File(imagePath))
                    .placeholder(R.drawable.ic_action_get_app)
                    .error(R.drawable.ic_action_get_app)
                    .resize(512, 512).into(holder.thumbnail);

            // Does the same as tapping the product name, so the image and the name lead to the
            // same detail screen with the same extras.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ViewProductDetailsActivity.class);
                    i.putExtra("product_id", String.valueOf(product.getProductId()));
                    i.putExtra("buyer_id", organizationId);
                    i.putExtra("buyer_name", organizationName);
                    i.putExtra("manufacturerId", manufacturerId);
                    i.putExtra("price_visibility", 1);

                    if (cartMode == 0) {

                        settings.setActivityFlag(0);

                    } else {

                        settings.setActivityFlag(1);
                    }

                    context.startActivity(i);
                }
            });

            // setting price, MRP is used when SP is null
            if (product.getSellingPrice().equals("null")) {

                Log.d("ProductListAdapter", "SP is null so MRP will be set");
                holder.priceText.setText(String.format("%.2f", Float.parseFloat(product.getMrpDisplay())));

            } else {

                holder.priceText.setText(String.format("%.2f", Float.parseFloat(product.getSellingPrice())));
            }

            // Seller stock is shown only in cartMode 0. Other modes hide both the stock value and
            // its label.
            if (cartMode == 0) {

                holder.quantityText.setText(product.getQuantityValue());
                holder.inStockText.setText(formatter.getLocalizedString(R.string.seller_stock));
                holder.inStockText.setVisibility(View.VISIBLE);

            } else {

                holder.quantityText.setVisibility(View.GONE);
                holder.inStockText.setVisibility(View.GONE);
            }

            holder.modelText.setText(Html.fromHtml(product.getVariantName()));
            lastProductId = product.getProductId();

            //handling subtract button
            holder.subtractButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!quantities.get(position).equalsIgnoreCase("")) {

                        float currentQuantity = Float.parseFloat(quantities.get(position));

                        if (currentQuantity > 0) {

                            currentQuantity--;
                            if (!(currentQuantity > 0)) {

                                currentQuantity = 0;
                            }
                        }

                        float subtractedQuantity = currentQuantity;
                        // product and p are the same object, so both setEditOrderQuantity calls
                        // write the same field.
                        product.setEditOrderQuantity(String.valueOf(subtractedQuantity));

                        Product p = getItem(position);
                        p.setEditOrderQuantity(String.valueOf(subtractedQuantity));

                        // When all five custom field labels are blank, the change is applied
                        // directly. Any non-blank label sends the change through the custom fields
                        // dialog instead.
                        if (p.getCustomField1().trim().length() <= 0 &&
                                p.getCustomField2().trim().length() <= 0 &&
                                p.getCustomField3().trim().length() <= 0 &&
                                p.getCustomField4().trim().length() <= 0 &&
                                p.getCustomField5().trim().length() <= 0) {

                            //updating quantity
                            Log.e("Value of quant is ---", MiscUtil.formatFloatValue(subtractedQuantity) + "");
                            holder.quantityValue.setText(MiscUtil.formatFloatValue(subtractedQuantity));
                            //updating Total of product
                            updateTotal(holder.totalText, p, subtractedQuantity, holder.quantityDescriptionLayout);
                            quantities.set(position, String.valueOf(MiscUtil.formatFloatValue(subtractedQuantity)));

                            // CartManager reads the edit-order marker set just before each call:
                            // "0" goes with updateItem when the result is 0, and "-1" goes with
                            // addItem otherwise. The marker is reset to "0" afterwards in either
                            // case.
                            if (subtractedQuantity <= 0) {

                                Log.d("ProductListAdapter", "Quantity must be grater than 0");
                                p.setEditOrderQuantity("0");
                                CartManager.updateItem(p, subtractedQuantity, cartMode);

                            } else {

                                p.setEditOrderQuantity("-1");
                                CartManager.addItem(p, subtractedQuantity, cartMode);
                            }

                            p.setEditOrderQuantity(String.valueOf(0));

                        } else {

                            // Dialog path. The bundle carries the product's catalogue details, the
                            // five required flags and labels, the selected unit, and any scheme.
                            // quantities is not changed here, and the dialog's outcome returns
                            // through onCustomFieldsAdded.
                            try {

                                Bundle quantityDialogBundle = new Bundle();
                                quantityDialogBundle.putString("name", p.getProductName());
                                quantityDialogBundle.putInt("product_id", p.getProductId());
                                Log.d("ProductListAdapter", "product id is " + p.getProductId());
                                quantityDialogBundle.putInt("manufacturer_id", manufacturerId);
                                quantityDialogBundle.putInt("buyer_id", organizationId);
                                quantityDialogBundle.putString("sp", p.getSellingPrice());
                                quantityDialogBundle.putString("price", p.getSellingPrice());
                                quantityDialogBundle.putString("mrp", p.getMrpDisplay());
                                quantityDialogBundle.putString("priceWithoutTax", p.getPriceWithoutTax());
                                quantityDialogBundle.putFloat("tax", p.getTaxRate());

                                quantityDialogBundle.putString("image", p.getProductCodeValue());
                                quantityDialogBundle.putString("path", (p.getPath()));
                                quantityDialogBundle.putString("quantity", p.getQuantityValue());
                                quantityDialogBundle.putString("variant", p.getVariantName());
                                Log.d("ProductListAdapter", "Variant is " + p.getVariantName());
                                // various feild
                                quantityDialogBundle.putString("field1", p.getField1());
                                quantityDialogBundle.putString("field2", p.getField2());
                                quantityDialogBundle.putString("field3", p.getField3());
                                quantityDialogBundle.putString("field4", p.getField4());
                                quantityDialogBundle.putString("field5", p.getField5());
                                // required feilds
                                quantityDialogBundle.putInt("required_field1", Integer.parseInt(p.getRequiredField1()));
                                quantityDialogBundle.putInt("required_field2", Integer.parseInt(p.getRequiredField2()));
                                quantityDialogBundle.putInt("required_field3", Integer.parseInt(p.getRequiredField3()));
                                quantityDialogBundle.putInt("required_field4", Integer.parseInt(p.getRequiredField4()));
                                quantityDialogBundle.putInt("required_field5", Integer.parseInt(p.getRequiredField5()));
                                // labels
                                quantityDialogBundle.putString("custom_field1_label", p.getCustomField1());
                                quantityDialogBundle.putString("custom_field2_label", p.getCustomField2());
                                quantityDialogBundle.putString("custom_field3_label", p.getCustomField3());
                                quantityDialogBundle.putString("custom_field4_label", p.getCustomField4());
                                quantityDialogBundle.putString("custom_field5_label", p.getCustomField5());

                                // Unit name, id and value come from the spinner's current position
                                // in this row's option lists.
                                if (isSpinnerPresent(holder.unitSpinner)) {

                                    int pos = holder.unitSpinner.getSelectedItemPosition();
                                    //setting unit_id,selected unit and value to bundle
                                    quantityDialogBundle.putInt("unit_id", products
                                            .get(position).getProductId());
                                    quantityDialogBundle.putString("unit", unitNames.get(pos));
                                    quantityDialogBundle.putInt("unit_id", unitIds.get(pos));
                                    quantityDialogBundle.putInt("unit_value", unitValues.get(pos));
                                }

                                if (p.getSchemeVo() != null) {

                                    quantityDialogBundle.putSerializable("schemeVo", p.getSchemeVo());
                                }

                                // Tests the quantity stored before this click. A stored value of 0
                                // or less shows a toast, while a positive value marks the product
                                // with "-1", applies the scheme with "-1", and passes the
                                // resulting quantities to the dialog.
                                if (Float.parseFloat(quantities.get(position)) <= 0) {

                                    Log.d("ProductListAdapter", "Quantity must be grater than 0");
                                    CatalogueFragment c = new CatalogueFragment();
                                    c.showToast(context, formatter.getLocalizedString(R.string.quantity_greater_0));

                                } else {

                                    p.setEditOrderQuantity("-1");
                                    p.applyScheme("-1");
                                    quantityDialogBundle.putString("orderquantity", p.getOrderQuantity());
                                    quantityDialogBundle.putString("editorderquantity", p.getEditOrderQuantity());

                                    ((CatalogueFragment) fragment).openCustomFieldsDialog(fragmentManager, quantityDialogBundle, position, ProductListAdapter.this, fragment);
                                    Log.d("ProductListAdapter", "details are" + p.getOrderQuantity() + " " + p.getEditOrderQuantity());
                                    p.setEditOrderQuantity(String.valueOf(0));
                                }

                            } catch (ClassCastException e) {

                                throw new ClassCastException(
                                        "Must implement OnArticleSelectedListener");

                            } catch (Exception e) {

                                e.printStackTrace();
                                Log.e("Error in custom dialog",
                                        "Box implementation");
                            }
                        }

                        ((OrganizationTabNavigationActivity) context).updateCartCount("btnSubinProductlistAdapter");
                        notifyDataSetChanged();
                    }
                }
            });

            //handling add button
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    float newQuantity = 0;
                    float prevQuantity;

                    if (!quantities.get(position).equalsIgnoreCase("")) {

                        prevQuantity = Float.parseFloat(quantities.get(position));

                    } else {

                        prevQuantity = 0;
                    }

                    //Check Added products quantity must be less than 9999 (4 digits)
                    if (prevQuantity < 9999) {

                        newQuantity = prevQuantity + 1;

                    } else {

                        CatalogueFragment c = new CatalogueFragment();
                        c.showToast(context, formatter.getLocalizedString(R.string.quantity_limit_4_digits));

                        return;
                    }

                    final float addedQuantity = newQuantity;
                    //Quantity Added to cart
                    final Product p = getItem(position);
                    p.setEditOrderQuantity(String.valueOf(addedQuantity));

                    // Before the quantity changes, the spinner's selected unit is applied to the
                    // product and the cart, but only when a selection exists.
                    if (isSpinnerPresent(holder.unitSpinner) && holder.unitSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {

                        int pos = holder.unitSpinner.getSelectedItemPosition();
                        PageWindow uObj = new PageWindow();
                        uObj.setTotal(products.get(position).getProductId());
                        uObj.setLabel(unitNames.get(pos));
                        uObj.setStart(unitIds.get(pos));
                        uObj.setLimit(unitValues.get(pos));
                        products.get(position).setAppliedTimes(unitIds.get(pos));
                        products.get(position).setUnitVo(uObj);
                        p.setUnitVo(uObj);
                        CartManager.updateUnitQuantity(p, cartMode);
                        setUnitId(position, unitIds.get(pos));
                    }

                    //storing current quantity in quantities array at specific position again with
                    // +1 in addButton OnClickListner
                    // if no custom fields reqd then follow this else dialog will be opened
                    if (p.getCustomField1().trim().length() <= 0 &&
                            p.getCustomField2().trim().length() <= 0 &&
                            p.getCustomField3().trim().length() <= 0 &&
                            p.getCustomField4().trim().length() <= 0 &&
                            p.getCustomField5().trim().length() <= 0) {

                        Log.d("ProductListAdapter", "in else condtn");
                        quantities.set(position, String.valueOf(addedQuantity));
                        holder.quantityValue.setText(String.valueOf(addedQuantity));
                        updateTotal(holder.totalText, p, addedQuantity, holder.quantityDescriptionLayout);

                        if (addedQuantity == 0) {

                            Log.d("ProductListAdapter", "Quantity must be grater than 0");
                            CatalogueFragment c = new CatalogueFragment();
                            c.showToast(context, formatter.getLocalizedString(R.string.quantity_greater_0));

                        } else {

                            // The edit-order marker "1" is what CartManager sees during addItem,
                            // and the field is reset to "0" straight after.
                            p.setEditOrderQuantity("1");
                            CartManager.addItem(p, addedQuantity, cartMode);
                            p.setEditOrderQuantity(String.valueOf(0));
                        }

                    } else {

                        // Dialog path with the same bundle as the minus button, but with marker
                        // "1" and applyScheme("1"). The stored quantity stays unchanged until the
                        // dialog result comes back.
                        try {

                            Bundle quantityDialogBundle = new Bundle();
                            quantityDialogBundle.putString("name", p.getProductName());
                            quantityDialogBundle.putInt("product_id", p.getProductId());
                            Log.d("ProductListAdapter", "product id is " + p.getProductId());
                            quantityDialogBundle.putInt("manufacturer_id", manufacturerId);
                            quantityDialogBundle.putInt("buyer_id", organizationId);
                            quantityDialogBundle.putString("sp", p.getSellingPrice());
                            quantityDialogBundle.putString("price", p.getSellingPrice());
                            quantityDialogBundle.putString("mrp", p.getMrpDisplay());
                            quantityDialogBundle.putString("priceWithoutTax", p.getPriceWithoutTax());
                            quantityDialogBundle.putFloat("tax", p.getTaxRate());

                            quantityDialogBundle.putString("image", p.getProductCodeValue());
                            quantityDialogBundle.putString("path", (p.getPath()));
                            quantityDialogBundle.putString("quantity", p.getQuantityValue());
                            quantityDialogBundle.putString("variant", p.getVariantName());
                            Log.d("ProductListAdapter", "Variant is " + p.getVariantName());
                            // various feild
                            quantityDialogBundle.putString("field1", p.getField1());
                            quantityDialogBundle.putString("field2", p.getField2());
                            quantityDialogBundle.putString("field3", p.getField3());
                            quantityDialogBundle.putString("field4", p.getField4());
                            quantityDialogBundle.putString("field5", p.getField5());
                            // required feilds
                            quantityDialogBundle.putInt("required_field1", Integer.parseInt(p.getRequiredField1()));
                            quantityDialogBundle.putInt("required_field2", Integer.parseInt(p.getRequiredField2()));
                            quantityDialogBundle.putInt("required_field3", Integer.parseInt(p.getRequiredField3()));
                            quantityDialogBundle.putInt("required_field4", Integer.parseInt(p.getRequiredField4()));
                            quantityDialogBundle.putInt("required_field5", Integer.parseInt(p.getRequiredField5()));
                            // labels
                            quantityDialogBundle.putString("custom_field1_label", p.getCustomField1());
                            quantityDialogBundle.putString("custom_field2_label", p.getCustomField2());
                            quantityDialogBundle.putString("custom_field3_label", p.getCustomField3());
                            quantityDialogBundle.putString("custom_field4_label", p.getCustomField4());
                            quantityDialogBundle.putString("custom_field5_label", p.getCustomField5());

                            if (isSpinnerPresent(holder.unitSpinner) && holder.unitSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {

                                int pos = holder.unitSpinner.getSelectedItemPosition();
                                //setting unit_id,selected unit and value to bundle
                                quantityDialogBundle.putInt("unit_id", products.get(position).getProductId());
                                quantityDialogBundle.putString("unit", unitNames.get(pos));
                                quantityDialogBundle.putInt("unit_id", unitIds.get(pos));
                                quantityDialogBundle.putInt("unit_value", unitValues.get(pos));
                            }

                            if (p.getSchemeVo() != null) {

                                quantityDialogBundle.putSerializable("schemeVo", p.getSchemeVo());
                            }

                            if (addedQuantity == 0) {

                                Log.d("ProductListAdapter", "Quantity must be grater than 0");
                                CatalogueFragment c = new CatalogueFragment();
                                c.showToast(context, formatter.getLocalizedString(R.string.quantity_greater_0));

                            } else {

                                p.setEditOrderQuantity("1");
                                p.applyScheme("1");
                                quantityDialogBundle.putString("orderquantity", p.getOrderQuantity());
                                quantityDialogBundle.putString("editorderquantity", p.getEditOrderQuantity());

                                ((CatalogueFragment) fragment).openCustomFieldsDialog(fragmentManager, quantityDialogBundle, position, ProductListAdapter.this, fragment);
                                Log.d("ProductListAdapter", "details are" + p.getOrderQuantity() + " " + p.getEditOrderQuantity());
                                p.setEditOrderQuantity(String.valueOf(0));
                            }

                        } catch (ClassCastException e) {

                            throw new ClassCastException("Must implement OnArticleSelectedListener");
                        }
                    }

                    notifyDataSetChanged();
                    ((OrganizationTabNavigationActivity) context).updateCartCount("btnAddinProductlistAdapter");
                }
            });

            // Shows the stored quantity and its total. showTotal is used so the bind itself does
            // not notify.
            holder.quantityValue.setText(quantities.get(position));
            showTotal(holder.totalText, product, formatter.parseFloatOrZero(quantities.get(position)), holder.quantityDescriptionLayout);

            // A tap on the quantity is handled by ProductListQuantityDialogListener, which gets
            // this row's holder and option lists.
            holder.quantityValue.setOnClickListener(new ProductListQuantityDialogListener(this, position, holder, unitNames, unitIds, unitValues));

            // Returns false so the row's touches are not consumed and still reach the list and its
            // children.
            convertView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

            // A product with a scheme shows a badge with the scheme code. The badge is green when
            // the code contains "free" in any case, such as "FREE 1+1", and orange otherwise.
            // Hiding the badge in the else branch clears it from recycled rows.
            if (products.size() > position && products.get(position).getSchemeVo() != null) {

                final Scheme scheme = products.get(position).getSchemeVo();

                Log.e("Scheme Product id ", "" + scheme.getMaxQty());

                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.schemeNameText.setText(scheme.getCode() + "");

                if (scheme.getCode().toLowerCase().contains("free")) {

                    holder.schemeNameText.setBackgroundColor(
                            Color.parseColor("#0EC970"));

                } else {

                    holder.schemeNameText.setBackgroundColor(
                            Color.parseColor("#F4681F"));
                }

                Log.e("ProductListAdapter", "GSON FOR SCHEME ADAPTER " + new com.google.gson.Gson().toJson(scheme));

            } else {
                holder.discountLayout.setVisibility(View.GONE);


            }

        }

        return convertView;
    }

    //Keep assigned all views to xml id in a static class
    static class ViewHolder {

        /**
         * One holder is made for each inflated row view and stored as its tag, so a recycled view
         * carries its cached child views with it.
         */
        TextView productName;
        TextView priceText;
        TextView quantityText;
        TextView modelText;
        TextView cartCountText;
        TextView inStockText;
        TextView quantityValue;
        ImageButton subtractButton;
        ImageButton addButton;
        ImageView thumbnail;
        ImageButton returnButton;
        TextView lastOrderedText;
        Spinner unitSpinner;
        LinearLayout unitSpinnerLayout;
        RelativeLayout discountLayout;
        TextView schemeNameText;
        TextView totalText;
        LinearLayout quantityDescriptionLayout;
    }

    /**
     * Uses the cartMode argument, not the field. Mode 1 replaces the stored quantity, and other
     * modes add to it: "2" plus "1.5" gives "3.5", while an empty entry simply takes the given
     * quantity. Non-numeric text makes parseFloat throw.
     */
    public void updateQuantity(int position, String quantity
            , int cartMode) {
        //changing quantities at perticular postion to selected value
        if (cartMode == 1) {
            quantities.set(position, quantity);
        } else {
            if (quantities.get(position).length() > 0) {
                quantities.set(position,
                        String.valueOf(Float.parseFloat(quantities.get(position)) + Float
                                .parseFloat(quantity)));
            } else {
                quantities.set(position, quantity);
            }

        }
        ((OrganizationTabNavigationActivity) context).updateCartCount("upDateQuantity function");

        notifyDataSetChanged();
    }

    /**
     * Public entry point for handlers that change a quantity or unit. It draws the total and then
     * rebinds the list.
     */
    public void updateTotal(TextView totalText, Product product, float quantity, LinearLayout descriptionLayout) {

        showTotal(totalText, product, quantity, descriptionLayout);

        // getView uses showTotal directly, so binding a row does not trigger another layout pass.
        notifyDataSetChanged();
    }

    /**
     * For example, quantity 3 with a unit limit of 12 shows formatFloatValue(36) followed by "
     * units". When there is no unitVo or the limit is 0 or less, the raw quantity is used.
     */
    private void showTotal(TextView totalText, Product product, float quantity, LinearLayout descriptionLayout) {

        if (product.getUnitVo() != null && product.getUnitVo().getLimit() > 0) {
            //Multiply by the value of the selected unit
            quantity = quantity * product.getUnitVo().getLimit();
        }

        // Hiding on a formatted "0" also covers small values that format to "0". The old text is
        // left in place while the layout is hidden.
        if (MiscUtil.formatFloatValue(quantity).equals("0")) {

            descriptionLayout.setVisibility(View.GONE);

        } else {

            descriptionLayout.setVisibility(View.VISIBLE);
            totalText.setText(MiscUtil.formatFloatValue(quantity) + " units");
        }
    }

}
