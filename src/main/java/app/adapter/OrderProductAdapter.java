/*
 * Binds a list of order products to rows of the list_products_scheme layout, in two row shapes.
 * Rows whose item type is -17 show a date, an optional image and text, while all other rows show a
 * price line, custom fields, a scheme code and possibly a return button. getView caches views in
 * OrderProductViewHolder, resets what recycled rows may carry over, fills each part and attaches
 * click listeners for product details, the image viewer, attribute dialogs, the delete dialog and
 * the return screen. Whether a return can start combines a permission read once in the constructor
 * with a route list reloaded on every bind. The session's activity flag is read into orderType at
 * construction and written back before the detail and return screens open.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.product.ViewProductDetailsActivity;
import com.vallafen.returns.AddReturnActivity;
import com.vallafen.util.ViewImageActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.exception.DataException;
import app.model.Organization;
import app.model.Product;
import app.model.Scheme;
import app.organization.OrganizationInteractor;
import app.product.ProductInteractor;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

public class OrderProductAdapter extends ArrayAdapter<Product> {
    /**
     * Used for inflating dialogs and starting activities from row listeners, so it must be able to
     * host dialogs.
     */
    Context context;
    List<Product> products;
    ProductInteractor localDb;
    /**
     * After construction this holds the session's activity flag, not the constructor argument of
     * the same name.
     */
    int orderType;
    boolean showDelete;
    /**
     * Fixed for the adapter's lifetime; set once in the constructor from a session permission.
     */
    boolean canReturn = false;
    MiscUtil utils;
    String orderId, orderStatus,invoiceNo;
    private final SessionManager prefs;
    AlertHelper alertHelper = new AlertHelper();
    OrganizationInteractor orderRepository;
    /**
     * Replaced on each getView and read only by return-button clicks. It starts empty, so if
     * loading never succeeds, return clicks do nothing.
     */
    List<Organization> orders;
    public OrderProductAdapter(Context context, int textViewResourceId,
                               List<Product> products, boolean showDelete, int orderType,String invoiceNo, String orderId, String orderStatus) {
        // ArrayAdapter is given the same list, so getItem and the products field read from one
        // list.
        super(context, textViewResourceId, products);
        this.context = context;
        this.products = products;
        this.orderType = orderType;
        prefs = new SessionManager(context);
        // Replaces the argument just stored; the field keeps only the session flag.
        this.orderType = prefs.getActivityFlag();
        this.showDelete = showDelete;
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.invoiceNo=invoiceNo;
        utils = new MiscUtil(this.context);
        localDb = new ProductInteractor(this.context);
        orderRepository = new OrganizationInteractor(this.context);
        orders = new ArrayList<>();
        // This tests the constructor parameter, not the field, so the permission checked (5 or 12)
        // depends on the caller's order type even though the field now holds the session flag.
        if (orderType == 0)
            canReturn = prefs.checkPermission(5);
        else
            canReturn = prefs.checkPermission(12);
    }
    /**
     * Fills one row for the product at position, reusing convertView when the list passes one.
     * Every visibility and text set here must be set on all paths or reset first, because a
     * recycled row keeps whatever the previous product left.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View row = convertView;
        final OrderProductViewHolder holder;
        // Only new rows inflate and look up their views; the unit spinner and its layout are
        // hidden here once and nothing later shows them.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_products_scheme, parent,
                    false);
            holder = new OrderProductViewHolder();
            holder.nameText = row
                    .findViewById(R.id.product_name_text);
            holder.thumbnail = row
                    .findViewById(R.id.product_thumbnail);
            holder.priceText = row
                    .findViewById(R.id.product_sp_text);
            holder.modelText = row
                    .findViewById(R.id.product_model_text);
            holder.quantityValueText = row
                    .findViewById(R.id.product_quantity);
            holder.subtractButton = row
                    .findViewById(R.id.btn_subtract);
            holder.addButton = row
                    .findViewById(R.id.btn_add);
            holder.quantityText = row
                    .findViewById(R.id.product_quantity_text);
            holder.inStockText = row
                    .findViewById(R.id.product_instock_text);
            holder.returnButton = row
                    .findViewById(R.id.btn_return);
            holder.thumbnailLayout = row
                    .findViewById(R.id.thumbnail);
            holder.unitSpinnerLayout = row
                    .findViewById(R.id.unitSpinnerLinearLayout);
            holder.customFieldsText = row
                    .findViewById(R.id.custom_fields);
            holder.deleteButton = row
                    .findViewById(R.id.delete_row);
            holder.unitSpinner = row
                    .findViewById(R.id.unitSpinner);
            holder.unitSpinner.setVisibility(View.GONE);
            holder.unitSpinnerLayout.setVisibility(View.GONE);
            holder.discountLayout = row
                    .findViewById(R.id.discountTextLayout);
            holder.discountedText = row
                    .findViewById(R.id.discountedText);
            holder.schemeNameText = row
                    .findViewById(R.id.scheme_name);
            holder.totalValueText= row
                    .findViewById(R.id.totalValue);
            holder.qtyDescriptionLayout=row.findViewById(R.id.qtyDescriptionLayout);
            // The tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (OrderProductViewHolder) row.getTag();
        }

        // Quantity controls, the quantity description, total text and discount layout are cleared
        // on every bind; later branches turn on only what the current product needs.
        holder.quantityValueText.setVisibility(View.INVISIBLE);
        holder.subtractButton.setVisibility(View.INVISIBLE);
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.quantityText.setVisibility(View.INVISIBLE);
        holder.inStockText.setVisibility(View.INVISIBLE);
        holder.qtyDescriptionLayout.setVisibility(View.GONE);
        holder.totalValueText.setText("");
        holder.discountLayout.setVisibility(View.GONE);
        final Product product = getItem(position);

        // The delete button ends up visible only when showDelete is set and the item type is -17;
        // other types are always made invisible.
        if (showDelete)
            holder.deleteButton.setVisibility(View.VISIBLE);

        if (product.getItemType() != -17)
            holder.deleteButton.setVisibility(View.INVISIBLE);

        if (product.getItemType() == -17) {
            // Connectivity is sampled when the row is bound, not when the thumbnail is clicked.
            boolean isInternetOn = utils.isConnected();
            final String imageSource = product.getDescription();
            final String imagePath = product.getProductName();
            Log.d("OrderProductListAdapter", "path is " + imagePath);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d("OrderProductListAdapter", "Image clicked");
                    // Online, the viewer gets the product description as its image; offline, a
                    // warning is shown first and OK opens the viewer with the product name, which
                    // these rows use as a file path.
                    if (isInternetOn)
                        context.startActivity(new Intent(context, ViewImageActivity.class).putExtra("image", imageSource));
                    else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Internet OFF");
                        alert.setMessage("Image quality is not good turn on Your internet to view clear image ");
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                context.startActivity(new Intent(context, ViewImageActivity.class).putExtra("image", imagePath));
                            }
                        });
                        alert.show();
                    }
                }
            });
        }
        // Attached to every row, including rows whose button was just hidden.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,product));
        String path;
        File imageFile=null;
        // For -17 rows the product name doubles as the image file path; other rows use their first
        // image.
        if (product.getItemType() == -17) {
            path = product.getProductName();
        } else{
            path = product.getFirstImage();
        }
        try{
            // A null path leaves imageFile null, which sends the row to the placeholder below.
            if(path!=null) {
                imageFile = new File(path);
            }

            if (imageFile!=null && imageFile.exists()) {
                Bitmap b = utils.decodeBitmapFile(imageFile.getAbsolutePath());
                // The bitmap is forced to 350 by 350 without filtering, so its aspect ratio is not
                // kept.
                Bitmap lowResBitmap = Bitmap.createScaledBitmap(b, 350, 350, false);
                holder.thumbnail.setImageBitmap(lowResBitmap);
                Log.e(product.getProductName() + " image order product ",""+path);
            } else {
                Log.e(product.getProductName() + " with no image ","else "+path);
                Picasso.with(context).load(R.drawable.no_image).into(holder.thumbnail);
            }
        }
        catch (Exception e){
            // Any failure during decoding or scaling lands here, for example createScaledBitmap
            // throwing if decodeBitmapFile returns null, and the row falls back to the
            // placeholder.
            Log.e("OrderProductListAdapter",""+e.getMessage());
            Picasso.with(context).load(R.drawable.no_image).into(holder.thumbnail);
        }

        if (product.getItemType() == -17) {
            if(imageFile==null || !imageFile.exists())
                holder.nameText.setText(utils.getLocalizedString(R.string.image_removed));
            holder.nameText.setTypeface(null, Typeface.NORMAL);
            Log.d("OrderProductListAdapter", "sp in order" + product.getOrderDate());
            utils = new MiscUtil(context);
            // parseDate may return null, in which case the price text is left empty.
            Date prodDtHeld = utils.parseDate(product.getOrderDate(), "yyyy-MM-dd");
            // Formats as two-digit day and short month name in the device's default locale.
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM");
            holder.priceText.setText(prodDtHeld == null ? "" : newFormat.format(prodDtHeld));
            holder.modelText.setText(product.getVariantName());
            holder.nameText.setText(product.getProductName());
            // The thumbnail stays hidden for these rows unless getMinQuantity() is 2, in which
            // case the name switches to the image_added string and the image is shown.
            holder.thumbnail.setVisibility(View.GONE);
            holder.thumbnailLayout.setVisibility(View.GONE);
            if (product.getMinQuantity() == 2){
                holder.nameText.setText(utils.getLocalizedString(R.string.image_added));
                holder.priceText.setText(prodDtHeld == null ? "" : newFormat.format(prodDtHeld));
                holder.modelText.setText(product.getVariantName());
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Regular product rows use a bold name and always show the thumbnail area.
            holder.nameText.setTypeface(null, Typeface.BOLD);
            Log.d("OrderProductListAdapter", "product details in order" + product.getVariantName() + " " + product.getOrderDate());
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnailLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(product.getProductName());

            // Price and quantity must both parse as numbers; this runs outside any try, so a bad
            // value throws out of getView. The product is formatted to two decimals with
            // Locale.US, then scaled by 100, rounded and divided back; for example, price 0.333
            // and quantity 3 give 0.999, then "1.00", then 100, and a total of 1.0.
            double spDouble = Double.parseDouble(product.getPriceValue());
            double total = (Double.parseDouble(String.format(Locale.US, "%.2f", spDouble * Float.parseFloat(product.getTotalExtra()))) * 100);
            total = (double) (Math.round(total));
            total = total / 100.0;
            try{
                // The unit object decides the price text: a positive limit shows quantity in those
                // units, a limit of zero or below or a missing unit object shows the plain
                // quantity times price.
                if(product.getUnitVo()!=null){
                    holder.qtyDescriptionLayout.setVisibility(View.VISIBLE);
                    Log.e("----","CurrentProductUnits is "+ new Gson().toJson(product.getUnitVo()));
                    int unitValue=0;
                    String unitName=product.getUnitVo().getLabel();
                    unitValue=product.getUnitVo().getLimit();
                    float totalQuantity;
                    float singleUnitPrice=0.0F;
                    float totalUnits=0.0F;
                    // A limit of zero or below skips this branch, so the divisions below never use
                    // zero.
                    if(unitValue>0){
                        totalQuantity= Float.parseFloat(product.getTotalExtra());
                        totalUnits=totalQuantity/unitValue;
                        Log.e("----","Total quantity "+product.getTotalExtra());
                        Log.e("----","Total units "+totalUnits);
                        Log.e("----","units value "+unitValue);
                        singleUnitPrice=totalUnits*unitValue;
                        Log.e("----","Single unit price "+singleUnitPrice);
                        // With quantity 12, limit 6, unit label "box" and price 10, this reads
                        // 12/6 = 2 box, times 10*6 = 60 per box, equals 120.00. The number
                        // formatting of the first two values is left to MiscUtil.formatFloatValue,
                        // and the total uses the default locale's decimal separator.
                        String productTotalText=MiscUtil.formatFloatValue(Float.parseFloat(product.getTotalExtra())/unitValue)+" "+unitName+
                                " x "+String.valueOf("\u20b9 "
                                +MiscUtil.formatFloatValue(Float.valueOf(Float.parseFloat(product.getPriceValue()) * unitValue))+ " = " + (String.format("%.2f",total)));
                        holder.priceText.setText(productTotalText);
                        // Only a quantity text of exactly "1" gets the singular word; "1.0" reads
                        // as units.
                        String totalQuantityWithUnits=product.getTotalExtra() + " " + (product.getTotalExtra().equals("1") ? "unit" : "units");
                        holder.totalValueText.setText(totalQuantityWithUnits);
                        Log.e("----","unit value >0  "+productTotalText);
                    }
                    else{
                        Log.e("----","unit value <0  ");
                        // The quantity description layout is hidden again because the line above
                        // made it visible.
                        holder.qtyDescriptionLayout.setVisibility(View.GONE);
                        holder.priceText.setText(product.getTotalExtra() + " x " + String.valueOf("\u20b9 "+product.getPriceValue() + " = " + (String.format("%.2f",total))));
                    }
                }
                else{
                    Log.e("----","Product unit vo is null");
                    // Same text as the limit-zero-or-below case, for example "3 x ₹ 12.5 = 37.50".
                    holder.priceText.setText(product.getTotalExtra() + " x " + String.valueOf("\u20b9 "+product.getPriceValue() + " = " + (String.format("%.2f",total))));
                }
            }
            catch (Exception e){
                // A failure here is only printed, leaving the price text as set earlier in this
                // bind.
                e.printStackTrace();
            }

            holder.modelText.setText(product.getVariantName());
        }

        // Only regular rows open product details from the name; -17 rows get a text dialog further
        // down instead.
        if (product.getItemType() != -17)
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ViewProductDetailsActivity.class);

                    intent.putExtra("product_id",
                            String.valueOf(product.getProductId()));
                    // The stored flag is written back to the session before the detail screen
                    // opens.
                    prefs.setActivityFlag(orderType);
                    intent.putExtra("price_visibility", 0);
                    context.startActivity(intent);

                }
            });

        if (product.getItemType() != -17) {
            // All five custom labels must be non-null, since each is checked by length.
            if (product.getCustomLabel1().length() == 0 && product.getCustomLabel2().length() == 0
                    && product.getCustomLabel3().length() == 0 && product.getCustomLabel4().length() == 0
                    && product.getCustomLabel5().length() == 0)
                holder.customFieldsText.setVisibility(View.INVISIBLE);
            else
                holder.customFieldsText.setVisibility(View.VISIBLE);
            holder.customFieldsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setTitle(utils.getLocalizedString(R.string.product_attributes));
                        String items = "";
                        // Builds one "label:value" entry per non-empty label, separated by blank
                        // lines.
                        if (product.getCustomLabel1().length() != 0)
                            items = product.getCustomLabel1() + ":" + product.getCustomField1() + "\n\n";
                        if (product.getCustomLabel2().length() != 0)
                            items = items + product.getCustomLabel2() + ":" + product.getCustomField2() + "\n\n";
                        if (product.getCustomLabel3().length() != 0)
                            items = items + product.getCustomLabel3() + ":" + product.getCustomField3() + "\n\n";
                        if (product.getCustomLabel4().length() != 0)
                            items = items + product.getCustomLabel4() + ":" + product.getCustomField4() + "\n\n";
                        if (product.getCustomLabel5().length() != 0)
                            items = items + product.getCustomLabel5() + ":" + product.getCustomField5() + "\n\n";
                        // No dialog appears when every label is empty, which matches the link
                        // being invisible in that case.
                        if (items.length() > 0) {
                            alertBuilder.setMessage(items);
                            alertBuilder.setPositiveButton(utils.getLocalizedString(R.string.ok), null);
                            alertBuilder.show();
                        }
                    } catch (ClassCastException e) {
                        throw new ClassCastException(" must implement OnArticleSelectedListener");
                    }
                }
            });
            try {
                // The discount layout was hidden at the top of the bind, so it shows only for
                // products whose scheme has a discount type above zero; only the scheme code is
                // displayed.
                if (product.getSchemeVo() != null && product.getSchemeVo().getDiscountType() > 0) {
                    Scheme orderProductScheme = product.getSchemeVo();
                    holder.discountLayout.setVisibility(View.VISIBLE);
                    holder.schemeNameText.setText(""+orderProductScheme.getCode());
                    holder.discountedText.setVisibility(View.GONE);
                } else {
                    Log.e("OrderProductScheme is ", "empty");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.customFieldsText.setVisibility(View.GONE);
            // For -17 rows a name click shows the full product name text in a dialog.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setTitle(utils.getLocalizedString(R.string.comment_attributes));
                        alertBuilder.setMessage("" + product.getProductName());
                        alertBuilder.setPositiveButton(utils.getLocalizedString(R.string.ok), null);
                        alertBuilder.show();
                    } catch (ClassCastException e) {
                        throw new ClassCastException(" must implement OnArticleSelectedListener");
                    }
                }
            });
        }


        // The return button shows only when the permission is held, the item type is not -17, and
        // the subtitle is not "Pending Upload" (compared ignoring case).
        if (!canReturn) {
            holder.returnButton.setVisibility(View.GONE);
        } else {

            if (product.getItemType() != -17) {
                if (product.getSubtitleValue().equalsIgnoreCase("Pending Upload"))
                    holder.returnButton.setVisibility(View.GONE);
                else
                    holder.returnButton.setVisibility(View.VISIBLE);
            } else {
                holder.returnButton.setVisibility(View.GONE);
            }
        }

        try {
            // Runs on every bind; if it throws, orders keeps its previous contents.
            orders = orderRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }

        holder.returnButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // the return permission is read from the entry at index 5
                if (orders.size() > 5) {
                    // A value of 1 at that entry allows the return; any other value shows a
                    // refusal, and with five or fewer entries the click does nothing.
                    if (orders.get(5).getOrderIndex() == 1) {
                        Intent returnIntent = new Intent(context, AddReturnActivity.class);
                        // Buyer, seller and organization extras are all read from the product's
                        // discount info object, which must be non-null here.
                        returnIntent.putExtra("buyer_id", product.getDiscountInfo().getPage());
                        returnIntent.putExtra("seller_id", product.getDiscountInfo().getLimit());
                        returnIntent.putExtra("organization_name", product.getDiscountInfo().getOfficeAddress());
                        prefs.setActivityFlag(orderType);
                        returnIntent.putExtra("product_id", product.getProductId());
                        returnIntent.putExtra("product_name", product.getProductName());
                        returnIntent.putExtra("order_id", product.getOrderId());
                        returnIntent.putExtra("quantity", product.getTotalExtra());

                        Log.d("OrderProductListAdapter", "quantity" + product.getTotalExtra());

                        context.startActivity(returnIntent);
                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to return order", false);
                    }
                }
            }
        });


        return row;
    }


    /**
     * Holds the looked-up views of one row so recycled rows can be filled without searching the
     * layout again.
     */
    static class OrderProductViewHolder {
        ImageView thumbnail;
        TextView nameText, priceText, modelText, quantityText,
                inStockText, customFieldsText, quantityValueText;

        ImageButton subtractButton, addButton, deleteButton, returnButton;
        Spinner unitSpinner;
        LinearLayout unitSpinnerLayout, thumbnailLayout,qtyDescriptionLayout;
        RelativeLayout discountLayout;
        TextView discountedText, schemeNameText,totalValueText;
    }
}
