/*
 * Renders enquiry lines in a ListView, one recycled row per Product, in two modes decided by item
 * type. Comment or image entries get a date, an author name, an optional thumbnail and a delete
 * button. Product lines get a price calculation, a details link and an attributes dialog. Each
 * getView call resets the row's shared controls, loads a thumbnail from a local file, fills the
 * texts for its mode and attaches click handlers. The session store holds a unit flag that is read
 * in the constructor and written back before product details open.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.product.ViewProductDetailsActivity;
import com.vallafen.util.ViewImageActivity;
import com.squareup.picasso.Picasso;

import app.model.Product;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row adapter for enquiry lines. Rows with item type -17 are comment or image entries; every
 * other row is an ordinary product line with a price.
 */
public class ProductEnquiryAdapter extends ArrayAdapter<Product> {
    List<Product> products;
    /**
     * When true, comment or image rows show their delete button.
     */
    boolean deletable;
    Context context;
    MiscUtil helper;
    int defaultUnit;
    SessionManager localStore;
    String organizationName;
    /**
     * Filled only when a new row is inflated, from the stored first and last names joined by a
     * space, and reused as the author text of every comment row.
     */
    private String userName;
    /**
     * Shared across rows and overwritten on every getView, so click handlers capture a final copy
     * instead of reading this field later.
     */
    String imagePath = "";

    public ProductEnquiryAdapter(Context context, int resource, List<Product> products, boolean deletable, int defaultUnit) {
        super(context, resource, products);
        this.context = context;
        this.products = products;
        this.deletable = deletable;
        this.defaultUnit = defaultUnit;
        this.localStore = new SessionManager(context);
        // The stored activity flag replaces the defaultUnit argument; this value is written back
        // to the session when a product row opens its details.
        this.defaultUnit = localStore.getActivityFlag();
        this.helper = new MiscUtil(this.context);

    }


    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // A fresh holder is used only for a newly inflated row; a recycled row brings back the
        // holder saved in its tag.
        ProductViewHolder holder = new ProductViewHolder();
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_products, parent, false);

            // Names are read from preferences only when a row is inflated; recycled rows keep
            // whatever the fields last held.
            SharedPreferences pref = context.getSharedPreferences("Vallafen", 0);
            organizationName = pref.getString("organizationName", "");
            userName = pref.getString("firstName", "") + " " + pref.getString("lastName", "");
            holder.productName = (TextView) row.findViewById(R.id.product_name_text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.product_thumbnail);
            holder.spText = (TextView) row.findViewById(R.id.product_sp_text);
            holder.modelText = (TextView) row.findViewById(R.id.product_model_text);
            holder.quantityView = (TextView) row.findViewById(R.id.product_quantity);
            holder.subtractButton = (ImageButton) row.findViewById(R.id.btn_subtract);
            holder.addButton = (ImageButton) row.findViewById(R.id.btn_add);
            holder.quantityText = (TextView) row.findViewById(R.id.product_quantity_text);
            holder.inStockText = (TextView) row.findViewById(R.id.product_instock_text);
            holder.returnButton = (ImageButton) row.findViewById(R.id.btn_return);
            holder.deleteButton = (ImageButton) row.findViewById(R.id.delete_row);
            holder.thumbnailLayout = (LinearLayout) row.findViewById(R.id.thumbnail);
            holder.customFields = (TextView) row.findViewById(R.id.custom_fields);
            holder.unitSpinner = (Spinner) row.findViewById(R.id.unitSpinner);
            // The unit spinner is hidden once at inflation and is not touched afterwards.
            holder.unitSpinner.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (ProductViewHolder) row.getTag();
        }

        // Rows are recycled, so these quantity and stock controls are hidden on every bind rather
        // than only at inflation.
        holder.returnButton.setVisibility(View.GONE);
        holder.quantityView.setVisibility(View.INVISIBLE);
        holder.subtractButton.setVisibility(View.INVISIBLE);
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.quantityText.setVisibility(View.INVISIBLE);
        holder.inStockText.setVisibility(View.INVISIBLE);

        Product p = getItem(position);

        File f = null;
        // For -17 rows the product name doubles as the image path. Other rows use their first
        // image.
        if (p.getItemType() == -17) {
            imagePath = p.getProductName();
        } else {
            imagePath = p.getFirstImage();
        }
        // A null path leaves f null, which sends the thumbnail to the no-image drawable below.
        try {
            Log.e("Path is", "" + imagePath);
            if (imagePath != null) {
                f = new File(imagePath);
            } else {
                Log.e("Path is null", "yup");
                f = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final File finalF1 = f;
        // A path with no existing file also gets the placeholder. A decoded bitmap is scaled to
        // 350 by 350 pixels without filtering, ignoring its aspect ratio.
        if (finalF1 != null && finalF1.exists()) {
            Bitmap bitmap = helper.decodeBitmapFile(finalF1.getAbsolutePath());
            if (bitmap != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 350, 350, false);
                holder.thumbnail.setImageBitmap(scaled);
            } else {
                Picasso.with(context).load(R.drawable.no_image).into(holder.thumbnail);
            }
        } else {
            Picasso.with(context).load(R.drawable.no_image).into(holder.thumbnail);
        }


        // Product lines always hide the delete button; comment rows show it when the adapter is
        // deletable.
        if (p.getItemType() != -17)
            holder.deleteButton.setVisibility(View.INVISIBLE);

        if (p.getItemType() == -17) {
            final String path = imagePath;
            // The listener captures the path as it was for this row, so later getView calls that
            // change imagePath do not affect it.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("EnqProductListAdapter", "Image clicked");
                    if (path != null)
                        context.startActivity(new Intent(context, ViewImageActivity.class).putExtra("image", path.toString()));

                }
            });

        } else {
            // Cleared for product rows so that a recycled row does not keep a comment row's image
            // viewer.
            holder.thumbnail.setOnClickListener(null);
        }

        if (p.getItemType() == -17) {
            if (finalF1 != null && !finalF1.exists()) {
                holder.productName.setText(helper.getLocalizedString(R.string.image_removed));
            }

            if (deletable)
                holder.deleteButton.setVisibility(View.VISIBLE);
            helper = new MiscUtil(context);
            // The selling price holds the comment date, read as a "yyyy-MM-dd HH:mm:ss" timestamp,
            // so for example "2020-03-05 10:00:00" is shown as "05 Mar".
            Date date = helper.parseDate(p.getSellingPrice(), "yyyy-MM-dd HH:mm:ss");
            // minQuantity selects how the entry is shown. With 2, the text is "image added" when
            // the file exists and otherwise the stripped path, with the thumbnail visible. With 3,
            // the path text is shown with the thumbnail. Any other value shows the stripped name
            // as text and hides the thumbnail area.
            if (p.getMinQuantity() == 2) {
                if (finalF1 != null && finalF1.exists()) {
                    holder.productName.setText(helper.getLocalizedString(R.string.image_added));
                } else {
                    if (imagePath != null)
                        holder.productName.setText(MiscUtil.stripHtml(imagePath));
                }
                // A missing or unparsable date leaves the date text empty; the pattern uses the
                // default locale for the month name.
                holder.spText.setText(date == null ? "" : new SimpleDateFormat("dd MMM").format(date));
                Log.d("EnqProductListAdapter", "name is" + p.getSubtitle() + " : " + userName);
                // The author text comes from the stored first and last names and is the same for
                // every comment row; it is not taken from the entry itself.
                holder.modelText.setText(MiscUtil.stripHtml(userName));
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailLayout.setVisibility(View.VISIBLE);
                Log.d("EnqProductListAdapter", "type 2" + p.getSellingPrice());

            } else {
                if (p.getMinQuantity() == 3) {
                    holder.productName.setText(MiscUtil.stripHtml(imagePath));
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.productName.setText(MiscUtil.stripHtml(p.getProductName()));
                    holder.thumbnail.setVisibility(View.GONE);
                    holder.thumbnailLayout.setVisibility(View.GONE);
                }
                holder.spText.setText(date == null ? "" : new SimpleDateFormat("dd MMM").format(date));
                // Unlike the minQuantity 2 branch, the name is shown here without HTML stripping.
                holder.modelText.setText(userName);
            }

        } else {
            // Product lines use a bold name and always show the thumbnail area.
            holder.productName.setTypeface(null, Typeface.BOLD);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnailLayout.setVisibility(View.VISIBLE);

            holder.productName.setText(MiscUtil.stripHtml(p.getProductName()));
            // The line total is selling price × order quantity, rounded to two decimals with US
            // digits so it can be parsed back below. These parses sit outside the try, so a
            // non-numeric price or quantity throws from getView.
            Double price = Double.parseDouble(p.getSellingPrice()) * Float.parseFloat(p.getOrderQuantity());
            String finalText2 = String.format(Locale.US, "%.2f", price);

            try {
                if (p.getUnitVo() != null) {
                    String unitName = p.getUnitVo().getLabel();
                    int unitSize = p.getUnitVo().getLimit();
                    // With a positive unit size the quantity is shown in units. For example, price
                    // 12.5, quantity 4 and unit size 2 with label Box give unit 2.0 and per-unit
                    // price 25.0, so in a locale that uses a decimal point the text reads "2.0 Box
                    // x ₹ 25.0 = 50.00".
                    if (unitSize > 0) {
                        Log.e("Loading Final Text", "with unit");
                        float unit = Float.parseFloat(p.getOrderQuantity()) / unitSize;
                        finalText2 = unit + " " + unitName + " x " + String.valueOf("₹ " + (Float.parseFloat(p.getSellingPrice()) * unitSize) + " = " + String.format("%.2f", Double.parseDouble(finalText2)));
                        holder.spText.setText(finalText2);

                    } else {
                        // A zero or negative unit size falls back to the plain form, for example
                        // "4 x ₹ 12.5 = 50.00", using the quantity and price strings exactly as
                        // stored.
                        Log.e("Loading Final Text", "without unit");
                        finalText2 = p.getOrderQuantity() + " x " + String.valueOf("₹ " + p.getSellingPrice() + " = " + String.format("%.2f", Double.parseDouble(finalText2)));
                        holder.spText.setText(finalText2);
                    }

                } else {
                    finalText2 = p.getOrderQuantity() + " x " + String.valueOf("₹ " + p.getSellingPrice() + " = " + String.format("%.2f", Double.parseDouble(finalText2)));
                    holder.spText.setText(finalText2);
                }
            } catch (Exception e) {
                // Any failure here leaves the price text as it was set by the previous bind of
                // this recycled row.
                e.printStackTrace();
            }

            holder.modelText.setText(MiscUtil.stripHtml(p.getSubtitle()));
        }

        if (p.getItemType() != -17) {
            holder.productName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens details with the product id as a string and price visibility 0; the
                    // saved unit flag is written back to the session before the screen starts.
                    Intent i = new Intent(context,
                            ViewProductDetailsActivity.class);
                    i.putExtra("product_id", String.valueOf(p.getProductId()));
                    localStore.setActivityFlag(defaultUnit);
                    i.putExtra("price_visibility", 0);
                    context.startActivity(i);
                }
            });
        }

        if (p.getItemType() != -17) {
            // The attributes link is shown only if at least one of the five custom field labels is
            // non-empty. A null label would throw here.
            if (p.getCustomLabel1().length() != 0 || p.getCustomLabel2().length() != 0
                    || p.getCustomLabel3().length() != 0
                    || p.getCustomLabel4().length() != 0
                    || p.getCustomLabel5().length() != 0) {
                holder.customFields.setVisibility(View.VISIBLE);
            } else {
                holder.customFields.setVisibility(View.GONE);
            }
            // The dialog lists each non-empty label with its HTML-stripped value as "label:value",
            // separated by blank lines, and opens only if at least one pair was added.
            holder.customFields.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("EnqProductListAdapter", "Custom fields of enquiry products");
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(helper.getLocalizedString(R.string.product_attributes));
                        String products = "";

                        if (p.getCustomLabel1().length() != 0) {
                            products = products + p.getCustomLabel1() + ":"
                                    + MiscUtil.stripHtml(p.getCustomField1()) + "\n\n";
                        }
                        if (p.getCustomLabel2().length() != 0) {
                            products = products + p.getCustomLabel2() + ":"
                                    + MiscUtil.stripHtml(p.getCustomField2()) + "\n\n";
                        }

                        if (p.getCustomLabel3().length() != 0) {
                            products = products + p.getCustomLabel3() + ":"
                                    + MiscUtil.stripHtml(p.getCustomField3()) + "\n\n";
                        }

                        if (p.getCustomLabel4().length() != 0) {
                            products = products + p.getCustomLabel4() + ":"
                                    + MiscUtil.stripHtml(p.getCustomField4()) + "\n\n";
                        }

                        if (p.getCustomLabel5().length() != 0) {
                            products = products + p.getCustomLabel5() + ":"
                                    + MiscUtil.stripHtml(p.getCustomField5()) + "\n\n";
                        }
                        if (products.length() > 0) {
                            builder.setMessage(products);
                            builder.setPositiveButton(helper.getLocalizedString(R.string.ok), null);
                            builder.show();
                        }
                    } catch (ClassCastException e) {
                        throw new ClassCastException(" must implement OnArticleSelectedListener");
                    }

                }
            });
        } else {
            // Tapping a comment row's text shows the full entry text, HTML-stripped, in a dialog.
            holder.productName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(helper.getLocalizedString(R.string.comment_attributes));
                        builder.setMessage(MiscUtil.stripHtml("" + p.getProductName()));
                        builder.setPositiveButton(helper.getLocalizedString(R.string.ok), null);
                        builder.show();
                    } catch (ClassCastException e) {
                        throw new ClassCastException(" must implement OnArticleSelectedListener");
                    }
                }
            });

            // The attributes link on a comment row shows the same text without HTML stripping.
            holder.customFields.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(helper.getLocalizedString(R.string.comment_attributes));
                        String comment = "";
                        comment = "" + p.getProductName();
                        builder.setMessage(comment);
                        builder.setPositiveButton(helper.getLocalizedString(R.string.ok), null);
                        builder.show();
                    } catch (ClassCastException e) {
                        throw new ClassCastException(" must implement OnArticleSelectedListener");
                    }
                }
            });
        }
        // A new delete listener is attached on every bind, so it always refers to this row's
        // current product and this adapter.
        holder.deleteButton.setOnClickListener(new ProductEnquiryDeleteClickListener(this, p));
        return row;
    }


    /**
     * Caches the row's child views in the row tag so that recycled rows skip findViewById.
     */
    static class ProductViewHolder {
        TextView productName;
        TextView spText;
        TextView modelText;
        TextView quantityText;
        TextView inStockText;
        TextView customFields;
        ImageButton returnButton;
        TextView quantityView;
        ImageButton subtractButton;
        ImageButton addButton;
        ImageView thumbnail;
        Spinner unitSpinner;
        LinearLayout thumbnailLayout;
        ImageButton deleteButton;
    }
}
