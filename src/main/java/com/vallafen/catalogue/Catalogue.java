package com.vallafen.catalogue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductCatalogueAdapter;
import app.model.Product;
import app.product.ProductInteractor;
import app.util.SessionManager;

import base.BaseActivity;

import com.vallafen.R;
import com.vallafen.organization.BarcodeScanningActivityNew;

import java.util.ArrayList;

/**
 * Browsable product catalogue: product tiles (grid or list, as the catalogue view setting says)
 * loaded a page at a time by ProductInteractor.startCodeSearch, which reads offset and pageSize
 * and hands each page to addProducts. Typing in the search box starts again from the first page
 * with that text; scrolling to the end loads the next page.
 */
public class Catalogue extends BaseActivity {

    public static int offset = 0;
    public static int pageSize = 30;

    ArrayList<Product> products = new ArrayList<>();
    ProductCatalogueAdapter adapter;
    ProductInteractor productInteractor;
    String keyword = "";
    boolean loading = false;
    boolean lastPageFull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogue);
        showToolbar(R.string.catalogue);

        productInteractor = new ProductInteractor(this);
        // view setting 2 shows the products with large images
        boolean gridMode = new SessionManager(this).getProductCatalogueView() == 2;
        adapter = new ProductCatalogueAdapter(this, products, gridMode);
        final RecyclerView productList = findViewById(R.id.ord_catalogue_products_list);
        final LinearLayoutManager layoutManager = gridMode ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        productList.setAdapter(adapter);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && lastPageFull && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= products.size() - 1) {
                    offset += pageSize;
                    loadPage();
                }
            }
        });

        EditText searchInput = findViewById(R.id.ord_catalogue_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                products.clear();
                adapter.notifyDataSetChanged();
                offset = 0;
                loadPage();
            }
        });

        // The product code is scanned with the camera.
        findViewById(R.id.ord_catalogue_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Catalogue.this, BarcodeScanningActivityNew.class));
            }
        });

        offset = 0;
        loadPage();
    }

    private void loadPage() {
        loading = true;
        productInteractor.startCodeSearch(this, keyword);
    }

    /**
     * Appends one loaded page; a page shorter than pageSize is the last one.
     */
    public void addProducts(ArrayList<Product> page) {
        products.addAll(page);
        adapter.notifyDataSetChanged();
        lastPageFull = page.size() >= pageSize;
        loading = false;
    }
}
