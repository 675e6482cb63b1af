/*
 * Binds cart products to list rows and lets the user change each row's quantity or unit, or remove
 * the row, writing each change back to the shared CartManager cart. getView inflates a row or
 * reuses one through ViewHolder, reads the row's quantity from the matching CartManager entry, and
 * attaches listeners for the add, subtract, quantity-dialog, delete and unit-spinner controls. The
 * quantities array holds each row's quantity as text and is what those listeners read and write.
 * After a change the listeners pass totalView to ConfirmOrderActivity.updateTotal (the unit
 * spinner only when totalView is set) and then call notifyDataSetChanged, which rebinds the rows
 * from the cart.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallafen.R;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.vallafen.product.ViewProductDetailsActivity;

import app.model.PageWindow;
import app.model.Product;
import app.organization.CatalogueFragment;
import app.util.CartManager;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Used for showing Cart Products and take quantity of product form user and update it locally
 */
public class CartListAdapter extends ArrayAdapter<Product> {

    /**
     * Quantity text per row position, sized to the list at construction and not resized later;
     * getView refreshes each non -17 entry from the cart on every bind, so the entry for a
     * position follows the cart again after rows shift.
     */
    String[] quantities;
    Context context;
    List<Product> items;
    View totalView;
    /**
     * Sent as the manufacturerId extra when a product's details are opened.
     */
    int manufacturerId;
    /**
     * Read from shared preferences on every bind, then used by the details intents and by the
     * empty-cart navigation after a delete.
     */
    String organizationName;
    /**
     * When 0 the quantity label is shown and the session activity flag is set to 0 before details
     * open; any other value hides the label and sets the flag to 1.
     */
    int priceVisibility = 0;
    MiscUtil appUtils;
    SessionManager cartSession;
    /**
     * Overwritten at the end of each getView, so it holds the id of whichever product was bound
     * last.
     */
    int lastProductId = 0;
    /**
     * Scratch value shared by every row's subtract listener; it is re-read from quantities on each
     * click, so stale values do not carry over.
     */
    float quantity = 0;
    int buyerId;
    boolean fromConfirmOrder = false;// setting flag from which activity arraList is called ?

    /**
     * One flag for the whole adapter, set by a touch on any row's spinner and cleared by the next
     * selection it lets through, so that programmatic setSelection calls do not count as user
     * choices.
     */
    boolean unitSpinnerTouched = false;

    /**
     * Keeps the caller's list itself rather than a copy, so removals in DeleteConfirmListener
     * change the caller's list too.
     */
    public CartListAdapter(Context context, int resource, List<Product> objects, View totalLayout) {
        super(context, resource, objects);
        this.context = context;
        // Row prices are hidden only when the adapter is created with a ConfirmOrderActivity
        // context.
        if(context instanceof ConfirmOrderActivity)
            fromConfirmOrder =true;
        else
            fromConfirmOrder = false;
        items = objects;
        this.totalView = totalLayout;
        // Every slot starts as the empty string rather than null, so the equalsIgnoreCase checks
        // in the add and subtract listeners can run before any quantity is known.
        quantities = new String[items.size()];
        for (int q = 0; q < quantities.length; q++) {
            quantities[q] = "";
        }

        cartSession = new SessionManager(context);
        appUtils = new MiscUtil(this.context);
    }

    @Override
    public int getCount() {
        // Counts the adapter's own list, so removing from items in the delete listener shrinks the
        // list view directly.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every visibility and listener below is set again on each
        // bind; otherwise settings left from the previous product would stay on the row.
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_products, parent,
                    false);

            /****** View Holder Object to contain list_products.xml file elements ******/

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name_text);
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.product_thumbnail);
            holder.thumbnailLayout = (LinearLayout) convertView.findViewById(R.id.thumbnail);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_sp_text);
            holder.quantityText = (TextView) convertView.findViewById(R.id.product_quantity_text);
            holder.modelText = (TextView) convertView.findViewById(R.id.product_model_text);
            holder.instockText = (TextView) convertView.findViewById(R.id.product_instock_text);

            holder.quantityEdit = (TextView) convertView.findViewById(R.id.product_quantity);
            holder.subtractButton = (ImageButton) convertView.findViewById(R.id.btn_subtract);
            holder.addButton = (ImageButton) convertView.findViewById(R.id.btn_add);
            holder.returnButton = (ImageButton) convertView.findViewById(R.id.btn_return);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_row);
            holder.unitSpinner = (Spinner)convertView.findViewById(R.id.unitSpinner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete button is always shown and the return button always hidden, whatever the
        // recycled row showed before.
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.returnButton.setVisibility(View.GONE);

        final Product product = (Product) getItem(position);

        Log.d("CartListAdapter", "variant is"+product.getVariantName());

        // Rows of item type -17 get neither a quantity value nor a quantity dialog here.
        if(product.getItemType()!=-17)
        {

            holder.quantityEdit.setText(quantities[position]);


            holder.quantityEdit.setOnClickListener(new QuantityClickListener(this, position, product));
        }


        // A minQuantity of 2 shows the localized image_added label in place of the product name;
        // every other value shows the name with HTML stripped.
        if(product.getMinQuantity() == 1)
            holder.nameText.setText(MiscUtil.stripHtml(product.getProductName()));

        else if(product.getMinQuantity() == 2)
        {
            holder.nameText.setText(appUtils.getLocalizedString(R.string.image_added));
        }
        else
            holder.nameText.setText(MiscUtil.stripHtml(product.getProductName()));
        // Item type -17 rows hide every pricing, quantity, stock and unit control, then bring the
        // thumbnail back only when minQuantity is 2.
        if(product.getItemType()==-17)
        {
            holder.priceText.setVisibility(View.GONE);
            holder.quantityText.setVisibility(View.GONE);
            holder.quantityEdit.setVisibility(View.GONE);
            holder.subtractButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
            holder.returnButton.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.thumbnailLayout.setVisibility(View.GONE);
            holder.instockText.setVisibility(View.GONE);
            holder.unitSpinner.setVisibility(View.GONE);

            if(product.getMinQuantity() == 2)
            {
                holder.thumbnailImage.setVisibility(View.VISIBLE);
                holder.thumbnailLayout.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            holder.thumbnailImage.setVisibility(View.VISIBLE);
            holder.thumbnailLayout.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.quantityText.setVisibility(View.VISIBLE);
            holder.quantityEdit.setVisibility(View.VISIBLE);
            holder.subtractButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.unitSpinner.setVisibility(View.VISIBLE);
        }

        // Runs after the item-type branch, so outside ConfirmOrderActivity it sets the price
        // visible for every row, -17 rows included.
        if(fromConfirmOrder)
        {
            holder.priceText.setVisibility(View.GONE);
        }
        else
        {
            holder.priceText.setVisibility(View.VISIBLE);
        }
        final ViewHolder viewHolder = holder;

        // Reads the same "Vallafen" preferences object that is later handed to DeleteClickListener
        // for the organization id.
        SharedPreferences prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        organizationName = prefs.getString("organizationName", "");

        // Finds the row's product in the CartManager cart with indexOf, which matches by equals,
        // so the displayed quantity comes from the cart entry rather than from the list item.
        int index = CartManager.getCartItems().indexOf(product);
        Log.d("CartListAdapter", "index is"+index);
        Log.d("CartListAdapter", "product is"+product.getProductName()+" "+product.getItemType());
        viewHolder.quantityEdit.setText(CartManager.getCartItems().get(index).getOrderQuantity());
        if(product.getItemType()!=-17)
        {
            // Keeps quantities in step with the cart, so the next add or subtract click starts
            // from the stored order quantity.
            quantities[position] = CartManager.getCartItems().get(index).getOrderQuantity();
        }
        // Tapping the name opens the product details screen with the product id as a string;
        // price_visibility is always sent as 1, and only the session activity flag depends on
        // priceVisibility.
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewProductDetailsActivity.class);
                intent.putExtra("product_id", String.valueOf(product.getProductId()));
                intent.putExtra("buyer_id", buyerId);
                intent.putExtra("buyer_name", organizationName);
                intent.putExtra("manufacturerId", manufacturerId);
                intent.putExtra("price_visibility", 1);
                if (priceVisibility == 0) {
                    cartSession.setActivityFlag(0);
                } else {
                    cartSession.setActivityFlag(1);
                }

                context.startActivity(intent);
            }
        });

        String path = "";

        // Rows with minQuantity 2 keep a file path in the product name, so that path is used for
        // the thumbnail instead of the first image.
        if(product.getMinQuantity() == 2)
            path = product.getProductName();
        else
            path = product.getFirstImage();

        Log.d("CartListAdapter", "path is "+path);
        // A missing file, or an empty path that names no file, falls through to the placeholder
        // drawable; both branches attach the same details-opening listener.
        File imgFile = new File(path);
        if (imgFile.exists()) {
            Bitmap bit = appUtils.decodeBitmapFile(imgFile.getAbsolutePath());

            // Both sides are fixed at 350 pixels, so images that are not square are stretched, and
            // filtering is off.
            Bitmap scaledbit = Bitmap.createScaledBitmap(bit, 350,
                    350, false);
            viewHolder.thumbnailImage.setImageBitmap(scaledbit);
            viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewProductDetailsActivity.class);
                    intent.putExtra("product_id", String.valueOf(product.getProductId()));
                    intent.putExtra("buyer_id", buyerId);
                    intent.putExtra("buyer_name", organizationName);
                    intent.putExtra("manufacturerId", manufacturerId);
                    intent.putExtra("price_visibility", 1);
                    if (priceVisibility == 0) {
                        cartSession.setActivityFlag(0);
                    } else {
                        cartSession.setActivityFlag(1);
                    }

                    context.startActivity(intent);
                }
            });

        }
        else {
            viewHolder.thumbnailImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_get_app));
            viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewProductDetailsActivity.class);
                    intent.putExtra("product_id", String.valueOf(product.getProductId()));
                    intent.putExtra("buyer_id", buyerId);
                    intent.putExtra("buyer_name", organizationName);
                    intent.putExtra("manufacturerId", manufacturerId);
                    intent.putExtra("price_visibility", 1);
                    if (priceVisibility == 0) {
                        cartSession.setActivityFlag(0);
                    } else {
                        cartSession.setActivityFlag(1);
                    }

                    context.startActivity(intent);
                }
            });
        }
        // A null, "0" or the literal text "null" sp override falls back to the selling price, as in the order total.
        // Either value is shown with two decimals, so "12.5" becomes "12.50".
        if(product.getSpOverride() == null || product.getSpOverride().equals("0") || product.getSpOverride().equals("null"))
            viewHolder.priceText.setText(String.format("%.2f", Float.parseFloat(product.getSellingPrice())));
        else
            viewHolder.priceText.setText(String.format("%.2f", Float.parseFloat(product.getSpOverride())));

        // When the label is hidden here, the else branch of the earlier visibility block shows it
        // again on the next bind, and this check hides it again.
        if(priceVisibility == 0)
            viewHolder.quantityText.setText(product.getQuantityLabel());
        else
            viewHolder.quantityText.setVisibility(View.GONE);
        // The variant name appears only on item type -17 rows; other rows hide the model text.
        if(product.getItemType()==-17)
        {
            viewHolder.modelText.setVisibility(View.VISIBLE);
            viewHolder.modelText.setText(MiscUtil.stripHtml(product.getVariantName()));
        }
        else
        {
            viewHolder.modelText.setVisibility(View.GONE);
        }
        lastProductId = product.getProductId();

        // Lowers the quantity by one but never below zero: "2.5" becomes 1.5 and "0.5" becomes 0.
        // An empty entry does nothing. Any non-empty entry, even "0", is written back as text such
        // as "1.5" and passed to applyScheme and CartManager.decreaseOrderQuantity.
        viewHolder.subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!quantities[position].equalsIgnoreCase("")) {
                    quantity = Float.parseFloat(quantities[position]);
                    if(quantity > 0)
                    {

                        // Clamps at zero instead of going negative, so "0.4" gives 0.0 rather than
                        // -0.6.
                        if(quantity-1>0){
                            quantity = quantity - 1;
                        }
                        else{
                            quantity=0;
                        }

                    }
                    Log.d("CartListAdapter", "Subtract "+quantity);
                    viewHolder.quantityEdit.setText(String.valueOf(quantity));
                    product.applyScheme(String.valueOf(quantity));
                    CartManager.decreaseOrderQuantity(product);
                    quantities[position] = String.valueOf(quantity);
                    ConfirmOrderActivity act= new ConfirmOrderActivity();
                    act.updateTotal(totalView);
                    // Rebinding reloads every row's quantity from the cart, so the cart entry, not
                    // only the quantities array, decides what the row shows next.
                    notifyDataSetChanged();
                }
            }
        });

        // An empty entry counts as 0, so the first tap gives "1.0". Values under 9999 go up by
        // one, so 9998 becomes 9999.0; at 9999 or more the quantity is left alone and a four-digit
        // limit toast is shown.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float num = 0;
                if (!quantities[position].equalsIgnoreCase(""))
                    num = Float.parseFloat(quantities[position]);
                if(num < 9999)
                {
                    num++;
                    viewHolder.quantityEdit.setText(String.valueOf(num));
                    quantities[position] = String.valueOf(num);
                    product.applyScheme(String.valueOf(num));
                    CartManager.increaseOrderQuantity(product);
                    ConfirmOrderActivity act= new ConfirmOrderActivity();
                    act.updateTotal(totalView);
                    notifyDataSetChanged();
                }
                else
                {
                    CatalogueFragment dialog= new CatalogueFragment();
                    dialog.showToast(context, appUtils.getLocalizedString(R.string.quantity_limit_4_digits));
                }

            }
        });

        // Each bind hands the delete listener this row's product and the preferences read above;
        // the listener removes that product by equality, not by position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, product, prefs));

      ////////////////////////////////////////////////////////////////////////////// Unit Spinner Code ///////////////////////////////////////////////////////////////////

        try{
            // Copied into a final local so the selection listener can index items with the
            // position it was created for.
            final  int  p = position;
            ArrayList<PageWindow> uniList = new ArrayList<>();
            uniList = items.get(position).getUnitVoList();
            // A product with exactly one unit gets no spinner; a null list leaves the spinner
            // visible with no entries.
            if(uniList != null && uniList.size()==1)
            {
                holder.unitSpinner.setVisibility(View.GONE);
            }

            // Three lists kept in parallel, one slot per unit: label for display, limit for the
            // applied-times value, and start as the unit id. A spinner position indexes all three.
            final ArrayList<String> unitSpinnerData = new ArrayList<>();
            final ArrayList<Integer> limits = new ArrayList<>();
            final ArrayList<Integer> ids = new ArrayList<>();
            if(uniList != null)
            {
                for(PageWindow pageWindow : uniList)
                {
                    unitSpinnerData.add(pageWindow.getLabel());
                    limits.add(pageWindow.getLimit());
                    ids.add((Integer)pageWindow.getStart());
                }
            }

           // The closed spinner uses one layout and the open drop-down another, both showing the
           // unit labels in list order.
           final ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(context,R.layout.custom_drop_down_selected_layout,unitSpinnerData);
            spAdapter.setDropDownViewResource(R.layout.custom_drop_down_layout);
            holder.unitSpinner.setAdapter(spAdapter);

            //Spinner Touched

            holder.unitSpinner.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    unitSpinnerTouched = true;

                    return false;
                }
            });
            // The spinner starts on the product's current unit by finding its start id among the
            // unit ids; with no current unit it starts at position 0.
            int itemIndex = 0;
            if(items.get(position).getUnitVo()!=null){
                itemIndex =ids.indexOf(items.get(position).getUnitVo().getStart());

            }
            if(itemIndex > 0 && itemIndex <  ids.size())
            {
            }
            holder.unitSpinner.setSelection(itemIndex);

            // Acts only when a touch came first, so the setSelection call above and the rebinds
            // from notifyDataSetChanged do not rewrite the cart.
            holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                    try{

                        if(unitSpinnerTouched )
                        {
                            unitSpinnerTouched = false;
                            // The new unit records the product id as total and the chosen id,
                            // label and limit from the parallel lists, and the limit also becomes
                            // the product's applied times.
                            PageWindow pw = new PageWindow();
                            pw.setTotal(items.get(p).getProductId());
                            pw.setStart(ids.get(pos));
                            pw.setLabel(unitSpinnerData.get(pos));
                            pw.setLimit(limits.get(pos));
                            items.get(p).setUnitVo(pw);
                            items.get(p).setAppliedTimes(limits.get(pos));
                            Product product = items.get(p);
                            product.setUnitVo(pw);
                            // Sends the updated product and priceVisibility to CartManager; the
                            // totals refresh only when a total view was passed to the constructor.
                            CartManager.updateUnitQuantity(product,priceVisibility);
                            Log.e("Selected Unit ID " ,ids.get(pos)+ "And valude is "+limits.get(pos) + " for Product "+ items.get(p).getProductName());
                            if(totalView!= null)
                            {
                                ConfirmOrderActivity act= new ConfirmOrderActivity();
                                act.updateTotal(totalView);
                            }
                            else
                            {
                                Log.e("HEader view is ","Null");
                            }
                            notifyDataSetChanged();
                            Log.e("After Updating dataseet",items.get(p).getAppliedTimes()+"");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.e("Exception in ","CartLisAdapter In UnitSpinnerSelection");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });}
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("CartListAdapter","Exception unitSPinnerCode");
        }
        /////////////////////////////////////////////////////////////// Unit Spinner Code Ends Here /////////////////////////////////////////////////////////////////////
        return convertView;
    }

    /**
     * Holds the dialog most recently shown from any row, so the Enter key listener can press its
     * OK button.
     */
    AlertDialog quantityDialog = null;

    /**
     * Opens a dialog for typing a row's quantity, prefilled with the current text, and wires OK,
     * Cancel and the Enter key to the nested listeners.
     */
    class QuantityClickListener implements View.OnClickListener
    {
        final CartListAdapter cartAdapter;
        final int position;
        final Product product;

        QuantityClickListener(CartListAdapter cartAdapter, int position, Product product) {
            this.cartAdapter = cartAdapter;
            this.position = position;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            // set title
            alertDialogBuilder.setTitle(context.getResources().getString(R.string.enter_quantity));
            // create edit text to get the quantity
            final EditText input = new EditText(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Margins are in pixels: 40 left, 20 top, 10 right and 10 bottom.
            lp.setMargins(40, 20, 10, 10);
            input.setLayoutParams(lp);
            input.setBackgroundColor(Color.parseColor("#D8D8D8"));
            alertDialogBuilder.setView(input);
            input.setText(quantities[position]);
            input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Puts the cursor after the existing text, so typing extends the current quantity
            // instead of going before it.
            input.setSelection(input.getText().length());
            input.requestFocus();
            // setRawInputType swaps in the phone keypad over the decimal flag set above; input is
            // still checked with isNumeric when OK is pressed.
            input.setRawInputType(InputType.TYPE_CLASS_PHONE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the soft keyboard as the dialog appears, since the EditText already has focus.
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);
            // set buttons

            try {
                input.setOnKeyListener(new EnterKeyListener(this));
            } catch (Exception e)

            {
                e.printStackTrace();
            }

            alertDialogBuilder.setPositiveButton(appUtils.getLocalizedString(R.string.ok), new QuantityConfirmListener(this, input));

            alertDialogBuilder.setNegativeButton(appUtils.getLocalizedString(R.string.cancel), new QuantityCancelListener(this, input));


            // show() builds and displays the dialog in one step and returns it, which fills
            // quantityDialog before any key can arrive.
            quantityDialog = alertDialogBuilder.show();

        }

        /**
         * Lets Enter confirm the typed quantity without reaching for the OK button.
         */
        class EnterKeyListener implements View.OnKeyListener {
            final QuantityClickListener clickListener;

            EnterKeyListener(QuantityClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("KEy event ", event.getKeyCode() + "");

                // Pressing Enter acts like OK, on key up only.
                // Returning false still lets the EditText handle the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (clickListener.cartAdapter.quantityDialog != null)
                        clickListener.cartAdapter.quantityDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }

                return false;
            }
        }

        /**
         * Turns the typed text into the row's quantity. Empty text becomes "0"; text that fails
         * isNumeric shows a toast and also becomes "0". Values under 9999 are stored as typed, so
         * "12" stays "12", and are applied to both the cart entry and the row's product. Larger
         * values change nothing and show the four-digit limit toast.
         */
        class QuantityConfirmListener implements DialogInterface.OnClickListener {
            final QuantityClickListener clickListener;
            final EditText input;

            QuantityConfirmListener(QuantityClickListener clickListener, EditText input) {
                this.clickListener = clickListener;
                this.input = input;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String qty = "0.0";
                qty = input.getText().toString();
                if (qty.length() <= 0) {
                    qty = "0";
                } else if (!clickListener.cartAdapter.appUtils.isNumeric(input.getText().toString())) {
                    Toast.makeText(cartAdapter.context, cartAdapter.appUtils.getLocalizedString(R.string.please_enter_valid_quantity), Toast.LENGTH_SHORT).show();
                    qty = "0";
                }
                Float quantity = Float.valueOf(Float.parseFloat(qty));
                if (quantity < 9999) {
                    // The raw text is stored; the next bind replaces it with the cart entry's
                    // order quantity.
                    quantities[position] = qty;
                    // Looks the product up in the cart by equality, as getView does, so the cart
                    // entry's scheme is updated as well as the list item's.
                    int index = CartManager.getCartItems().indexOf(product);
                    Product prod = CartManager.getCartItems().get(index);
                    prod.applyScheme(quantities[position]);
                    product.applyScheme(quantities[position]);
                    ConfirmOrderActivity act = new ConfirmOrderActivity();
                    act.updateTotal(totalView);

                    notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only on a successful update; after the limit toast it
                    // is left as it is.
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                } else {
                    CatalogueFragment dialogFragment = new CatalogueFragment();
                    dialogFragment.showToast(context, cartAdapter.appUtils.getLocalizedString(R.string.quantity_limit_4_digits));
                }
            }
        }
        /**
         * Closes the dialog without changing any quantity and hides the keyboard that
         * QuantityClickListener opened.
         */
        class QuantityCancelListener implements DialogInterface.OnClickListener {
            final QuantityClickListener clickListener;
            final EditText input;

            QuantityCancelListener(QuantityClickListener clickListener, EditText input) {
                this.clickListener = clickListener;
                this.input = input;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }

    }
    /**
     * Asks for confirmation before a row's product is removed; the nested listeners either close
     * the dialog or do the removal.
     */
    class DeleteClickListener implements View.OnClickListener{

        final CartListAdapter cartAdapter;
        final Product product;
        final SharedPreferences preferences;

        DeleteClickListener(final CartListAdapter cartAdapter, final Product product, final SharedPreferences preferences) {
            this.cartAdapter = cartAdapter;
            this.product = product;
            this.preferences = preferences;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(appUtils.getLocalizedString(R.string.delete)).setMessage(R.string.delete_item)
                    .setPositiveButton(appUtils.getLocalizedString(R.string.yes), new DeleteConfirmListener(this))
                    .setNegativeButton(appUtils.getLocalizedString(R.string.no), new DeleteCancelListener(this));

            AlertDialog d = builder.create();
            d.show();



        }

        class DeleteCancelListener implements DialogInterface.OnClickListener{

            final DeleteClickListener clickListener;

            DeleteCancelListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener{

            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The product is removed by equality from both the adapter list and the
                // CartManager cart, and CartManager.insertIndex is lowered by one for each
                // removal.
                clickListener.cartAdapter.items.remove(clickListener.product);

                CartManager.getCartItems().remove(clickListener.product);
                CartManager.insertIndex -= 1;
                ConfirmOrderActivity act = new ConfirmOrderActivity();
                act.updateTotal(clickListener.cartAdapter.totalView);
                clickListener.
                        cartAdapter.
                            notifyDataSetChanged();
                // Once the last item is gone, the organization tabs screen is opened with the
                // stored organization id and the organization name read in getView.
                if(CartManager.isCartEmpty()) {
                    Log.d("CartListAdapter"," cartlist"+CartManager.getCartSize());
                    Intent intent = new Intent(clickListener.cartAdapter.context, OrganizationTabNavigationActivity.class);

                    intent.putExtra("organizationId", clickListener.preferences.getString("organization_Id", ""));
                    intent.putExtra("organizationName", clickListener.cartAdapter.organizationName);
                    clickListener.
                            cartAdapter.
                            context.startActivity(intent);
                }

            }
        }
    }
    /**
     * Caches a row's child views on the row's tag so getView does not repeat findViewById when a
     * row is reused.
     */
    static class ViewHolder {
        TextView nameText;

        ImageView thumbnailImage;
        LinearLayout thumbnailLayout;
        TextView priceText, quantityText,modelText;
        public TextView instockText;
        TextView quantityEdit;
        ImageButton subtractButton;
        ImageButton addButton;
        ImageButton returnButton;
        ImageButton deleteButton;
        Spinner unitSpinner;

    }

}
