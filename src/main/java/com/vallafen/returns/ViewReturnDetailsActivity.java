/*
 * Shows a single return in detail. onCreate reads a numeric "returnId" and a "date" string from
 * the starting intent and fetches the return as an OrderItem through ReturnInteractor.getReturn.
 * It copies the item's fields into text views, passing most through Html.fromHtml. The date is
 * reformatted when it parses and shown raw otherwise. The image comes from the unit's images JSON:
 * a local file is decoded and scaled, and a value containing "://" is loaded with Picasso.
 */
package com.vallafen.returns;

import app.model.OrderItem;
import app.util.MiscUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.vallafen.R;

import androidx.appcompat.app.AppCompatActivity;

import app.exception.DataException;

import returns.ReturnInteractor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewReturnDetailsActivity extends AppCompatActivity {

    /**
     * Data Members
     */
    int returnId;

    String date;

    MiscUtil utils;

    Context context = this;

    TextView buyerName,buyerAddress, orderId, productName, productQuantity, returnReason, returnComment, returnDate;
    ImageView returnImage;


    Toolbar toolbar;

    /**
     * Starts as an empty OrderItem, so if getReturn throws, the views are filled from this blank
     * item.
     */
    OrderItem returnDetails = new OrderItem();

    private void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);

        this.buyerName = findViewById(R.id.buyer_name);
        this.buyerAddress = findViewById(R.id.buyer_address);
        this.orderId = findViewById(R.id.order_id);
        this.productName = findViewById(R.id.product_name);
        this.productQuantity = findViewById(R.id.product_quantity);
        this.returnReason = findViewById(R.id.return_reason);
        this.returnComment = findViewById(R.id.return_comment);
        this.returnImage = findViewById(R.id.view_return_product_image);
        this.returnDate = findViewById(R.id.returnDate);
    }

    public void showToast(Context mContext, final String alertMesage) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, alertMesage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Maps null to a single space so Html.fromHtml and setText never get null. Any other string,
     * including an empty one, passes through unchanged.
     */
    String valueOrBlank(String map_value){
        if(map_value == null){
            return  " ";
        }
        else{
            return map_value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_view_return);

        this.bindViews();

        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        this.utils = new MiscUtil(this.context);
        final ReturnInteractor interactor = new ReturnInteractor(this);
        Intent intent = this.getIntent();

        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric.
        // "12" gives 12, but "abc" ends onCreate with an exception.
        this.returnId = Integer.parseInt(intent.getStringExtra("returnId"));

        // String.valueOf turns a missing extra into the text "null", so date itself is never null.
        this.date = String.valueOf(intent.getStringExtra("date"));

        try {
            this.returnDetails = interactor.getReturn(this.returnId);
        } catch (DataException llException) {
            this.showToast(this.context, llException.getMessage());
            llException.printStackTrace();
        }

        // Fields are copied as follows: buyer name from sku, address from name, order id from
        // stock, product from label, quantity from min quantity, reason from unit name and comment
        // from code.
        this.buyerName.setText(Html.fromHtml(this.valueOrBlank(this.returnDetails.getSku())));
        this.buyerAddress.setText(Html.fromHtml(this.valueOrBlank(this.returnDetails.getName())));
        this.orderId.setText(String.valueOf(this.returnDetails.getStock()));
        this.productName.setText(Html.fromHtml(this.valueOrBlank(this.returnDetails.getLabel())));
        this.productQuantity.setText(String.valueOf(this.returnDetails.getMinQty()));
        this.returnReason.setText(this.valueOrBlank(this.returnDetails.getUnitName()));
        this.returnComment.setText(Html.fromHtml(this.valueOrBlank(this.returnDetails.getCode())));

        // When parseDate returns null, the raw string is shown as it is. Otherwise it is shown as
        // day, short month name and two-digit year, then 12-hour time with an AM/PM marker.
        Date dat = this.utils.parseDate(this.date,  "yyyy-MM-dd HH:mm:ss");
        this.returnDate.setText(dat == null ? this.date : new SimpleDateFormat("dd-MMM-yy hh:mm a").format(dat));
        File imgFile = null;
        // imgFile first takes the whole images JSON as a path. It keeps that value if the text is
        // not a JSON array or the array is empty.
        if (this.returnDetails != null && this.returnDetails.getUnit() != null) {
            if (this.returnDetails.getUnit().getImagesJson() != null) {
                imgFile = new File(this.returnDetails.getUnit().getImagesJson());
            }
        }

        // A return without an image has no path to read.
        if (imgFile != null) {
            try {
                JSONArray ja = new JSONArray(this.returnDetails.getUnit().getImagesJson());
                // Every pass reads index 0. For ["/a.jpg","/b.jpg"] the loop runs twice and ends
                // with /a.jpg.
                for (int index = 0; index < ja.length(); index++) {
                    String imageUrl = ja.getString(0);
                    imgFile = new File(imageUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (imgFile != null) {
            if (imgFile.exists()) {
                // Scaled to exactly 150 by 160 without filtering, whatever the photo's aspect
                // ratio.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                this.returnImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 150, 160, false));
            } else if (this.returnDetails.getUnit().getImagesJson().contains("://")) {
                // The server's address of an uploaded photo.
                Picasso.with(this.context).load(this.returnDetails.getUnit().getImagesJson()).resize(150, 160).into(this.returnImage);
            }
        }
    }
}
