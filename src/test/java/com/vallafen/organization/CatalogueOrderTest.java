package com.vallafen.organization;

import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.openBuyer;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.product.ViewProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.model.Product;
import app.organization.CatalogueFragment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueOrderTest extends ServerBacked {

    @Test
    public void sortCategoryFilterAndBarcodeKeepTheCatalogueFilled() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        NavigationView drawer = buyer.findViewById(R.id.nav_view);
        drawer.getMenu().clear();
        drawer.inflateMenu(R.menu.catalogue_sort_menu);
        drawer.getMenu().performIdentifierAction(R.id.price, 0);
        ListView directions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        directions.performItemClick(directions.getAdapter().getView(1, null, directions), 1, 1);
        settle();
        assertEquals(List.of("Sona Masoori Rice 10kg", "Basmati Rice 5kg", "Toor Dal 1kg", "Moong Dal 1kg",
                "Mango Drink 1L", "Lemon Soda 500ml"), names());

        drawer.getMenu().clear();
        drawer.inflateMenu(R.menu.catalogue_filter_menu);
        drawer.getMenu().performIdentifierAction(R.id.category, 0);
        settle();
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView tree = categories.findViewById(R.id.rv);
        tree.measure(0, 0);
        tree.layout(0, 0, 1000, 1000);
        assertEquals("Staples (2)", ((TextView) tree.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_name)).getText().toString());
        tree.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) categories).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of("Sona Masoori Rice 10kg", "Basmati Rice 5kg", "Toor Dal 1kg", "Moong Dal 1kg"), names());

        drawer.getMenu().performIdentifierAction(R.id.clear_filter, 0);
        settle();
        assertEquals(6, names().size());
        assertFalse(texts(buyer).toString(), texts(buyer).toString().contains("Staples"));

        // A scanned code comes back as the scanner returns it.
        shadowOf(buyer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        buyer.findViewById(R.id.search_by_barcode).performClick();
        catalogue(buyer).onActivityResult(401, 401, new Intent().putExtra("data", "8901000203"));
        settle();
        assertEquals(List.of("Toor Dal 1kg"), names());
    }

    @Test
    public void productDetailShowsNameAndPrices() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        catalogue.getAdapter().getView(0, null, catalogue).findViewById(R.id.product_name_text).performClick();
        Activity detail = next(buyer, ViewProductDetailsActivity.class);
        assertNotNull(detail);
        assertEquals("Basmati Rice 5kg", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        assertEquals("RB-BAS-5", ((TextView) detail.findViewById(R.id.product_model)).getText().toString());
        assertEquals("589.0", ((TextView) detail.findViewById(R.id.product_price)).getText().toString());
        assertEquals("618.45", ((TextView) detail.findViewById(R.id.product_selling_price)).getText().toString());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Product product : CatalogueFragment.displayedProducts) {
            names.add(product.getProductName());
        }
        return names;
    }

    private static CatalogueFragment catalogue(OrganizationTabNavigationActivity buyer) {
        for (Fragment fragment : buyer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CatalogueFragment) {
                return (CatalogueFragment) fragment;
            }
        }
        return null;
    }
}
