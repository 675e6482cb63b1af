package com.vallafen.catalogue;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.exception.DataException;
import app.model.Organization;
import app.model.Product;
import app.product.ProductInteractor;
import app.util.MiscUtil;

import base.BaseActivity;

import com.vallafen.R;

import java.io.File;

/**
 * One product of the Catalogue: its first image, name and description, read from the product
 * table (no buyer or seller, so no price list or scheme).
 */
public class CatalogueItem extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogue_item);
        Product product = new Product();
        product.setProductId(getIntent().getIntExtra("product_id", 0));
        product.setDiscountInfo(new Organization());
        try {
            product = new ProductInteractor(this).fillProductDetails(product);
        } catch (DataException e) {
            new MiscUtil(this).showToast(e.getMessage(), true);
        }

        String name = MiscUtil.stripHtml(String.valueOf(product.getProductName()));
        showToolbar((Toolbar) findViewById(R.id.toolbar), name);
        ((TextView) findViewById(R.id.productName)).setText(name);
        ((TextView) findViewById(R.id.ord_catalogue_item_description)).setText(
                MiscUtil.stripHtml(String.valueOf(product.getDescription())));
        com.squareup.picasso.Picasso.with(this)
                .load(new File(product.getFirstImage()))
                .placeholder(R.drawable.ic_action_get_app)
                .error(R.drawable.ic_action_get_app)
                .into((ImageView) findViewById(R.id.productImage));
    }
}
