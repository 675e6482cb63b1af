package com.vallafen.organization;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.openBuyer;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.tap;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.order.ViewOrderDetailsActivity;
import com.vallafen.product.ViewProductDetailsActivity;
import com.vallafen.util.Vallafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Product;
import app.model.Product2;
import app.organization.CatalogueFragment;
import app.organization.StockAuditFragment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueOrderTest extends ServerBacked {

    @Test
    public void sortCategoryFilterAndBarcodeKeepTheCatalogueFilled() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        // The selected tab's name is not drawn in the bar's own colour.
        TypedValue bar = new TypedValue();
        buyer.getTheme().resolveAttribute(R.attr.colorPrimary, bar, true);
        TabLayout tabs = buyer.findViewById(R.id.organization_tabs);
        assertNotEquals(bar.data, tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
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
    public void catalogueAndProductDetailShowPricesAndStock() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        // the seller's stock and the quantity last ordered, each under its label
        assertEquals("Seller Stock 120|Last Ordered Quantity 2", shown(row(buyer, 0), R.id.product_instock_text) + " "
                + shown(row(buyer, 0), R.id.product_quantity_text) + "|" + shown(row(buyer, 0), R.id.last_ordered_quantity_label)
                + " " + shown(row(buyer, 0), R.id.product_cart_count));
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        catalogue.getAdapter().getView(0, null, catalogue).findViewById(R.id.product_name_text).performClick();
        Activity detail = next(buyer, ViewProductDetailsActivity.class);
        assertNotNull(detail);
        assertEquals("Basmati Rice 5kg", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        assertEquals("RB-BAS-5", ((TextView) detail.findViewById(R.id.product_model)).getText().toString());
        assertEquals("589.0", ((TextView) detail.findViewById(R.id.product_price)).getText().toString());
        assertEquals("618.45", ((TextView) detail.findViewById(R.id.product_selling_price)).getText().toString());
        // the buyer's own stock of it
        assertEquals("4", ((TextView) detail.findViewById(R.id.product_quantity)).getText().toString());
        assertEquals("5 % Discount ", ((TextView) detail.findViewById(R.id.schemeBenefit)).getText().toString());
    }

    @Test
    public void ownStockBoundsTheOrder() throws Exception {
        // Vikram sells from his own stock: 4 bags of Basmati, 20 packs of Moong Dal (boxes of 10).
        Activity home = logIn("vikram.shah@example.com", "manager123");
        tap(home, "Organizations");
        Activity list = next(home, ListOrganizationsActivity.class);
        settle();
        tap(list, "Shree Ganesh Stores");
        OrganizationTabNavigationActivity buyer = (OrganizationTabNavigationActivity) next(list, OrganizationTabNavigationActivity.class);
        settle();
        assertEquals("4", ((TextView) row(buyer, 0).findViewById(R.id.product_quantity_text)).getText().toString());
        pickUnit(row(buyer, 3), "Box");
        for (int i = 0; i < 4; i++) {
            row(buyer, 0).findViewById(R.id.btn_add).performClick();
        }
        for (int i = 0; i < 3; i++) {
            row(buyer, 3).findViewById(R.id.btn_add).performClick();
            settle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        assertEquals("The ordered quantity is more than the stock", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text("select count(*) from ma_order where status = 'Pending Upload'"));
        RecyclerView cart = confirm.findViewById(R.id.ord_confirm_order_products_list);
        cart.measure(0, 0);
        cart.layout(0, 0, 1000, 4000);
        cart.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_subtract).performClick();
        settle();
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        assertEquals("Basmati Rice 5kg 4,Moong Dal 1kg 20", text("select group_concat(name||' '||quantity) from ma_order_product"
                + " where order_id = (select order_id from ma_order where status = 'Pending Upload')"));
    }

    @Test
    public void schemeTakesItsPercentageOffOnceItsQuantityIsReached() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        // Basmati at 589 a bag, "Buy 10 bags, 5% off"; Toor Dal at 156.75, a box of 10.
        for (int i = 0; i < 12; i++) {
            row(buyer, 0).findViewById(R.id.btn_add).performClick();
        }
        pickUnit(row(buyer, 2), "Box");
        for (int i = 0; i < 2; i++) {
            row(buyer, 2).findViewById(R.id.btn_add).performClick();
        }
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        RecyclerView cart = confirm.findViewById(R.id.ord_confirm_order_products_list);
        cart.measure(0, 0);
        cart.layout(0, 0, 1000, 4000);
        View header = cart.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10203.00", ((TextView) header.findViewById(R.id.layout_header_order_total)).getText().toString());
        assertEquals("9849.60", ((TextView) header.findViewById(R.id.layout_header_discount_order_total)).getText().toString());
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        assertEquals("559.55|6714.6", text("select round(price, 2)||'|'||round(total, 2) from ma_order_product"
                + " where product_id = 201 and order_id = (select order_id from ma_order where status = 'Pending Upload')"));
    }

    @Test
    public void productWithACustomFieldIsOrderedWithWhatWasTyped() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        row(buyer, 3).findViewById(R.id.btn_add).performClick();
        settle();
        android.app.AlertDialog fields = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) fields.findViewById(R.id.custom_field1)).setText("B-0425");
        fields.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        assertEquals("Moong Dal 1kg|1|B-0425", text("select name||'|'||quantity||'|'||custom_field1 from ma_order_product"
                + " where order_id = (select order_id from ma_order where status = 'Pending Upload')"));
        // the order's line shows it under the product's attributes
        Activity detail = Robolectric.buildActivity(ViewOrderDetailsActivity.class, new Intent().putExtra("order_id",
                text("select order_id from ma_order where status = 'Pending Upload'"))).setup().get();
        settle();
        ListView lines = detail.findViewById(R.id.view_order_details_products_list);
        TextView attributes = lines.getAdapter().getView(1, null, lines).findViewById(R.id.custom_fields);
        assertEquals("Product Attributes", attributes.getVisibility() == View.VISIBLE ? attributes.getText().toString() : null);
        attributes.performClick();
        assertEquals("Batch number:B-0425", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().trim());
    }

    @Test
    public void copiedOrderComesBackWithItsQuantities() throws Exception {
        assertNotNull(logIn());
        // Moong Dal as if ordered in boxes: 3 boxes of 10.
        Vallafen.getDatabase(Vallafen.context).execSQL("update ma_order_product set ma_unit = 'Box', value = 10, quantity = 30"
                + " where order_id = 5001 and product_id = 204");
        Activity orders = Robolectric.buildActivity(ListOrdersActivity.class).setup().get();
        settle();
        tap(orders, "Shree Ganesh Stores");
        Activity detail = next(orders, ViewOrderDetailsActivity.class);
        settle();
        shadowOf(detail).clickMenuItem(R.id.copy_order);
        OrganizationTabNavigationActivity buyer = (OrganizationTabNavigationActivity) next(detail, OrganizationTabNavigationActivity.class);
        settle();
        // Toor Dal was ordered as 4 pieces.
        assertEquals("4|4 units", quantity(row(buyer, 2)));
        assertEquals("3|30 units", quantity(row(buyer, 3)));
    }

    @Test
    public void stockAuditCountsInPiecesAndTheNextAuditStartsFromWhatWasSaved() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        ((ViewPager) buyer.findViewById(R.id.organization_pager)).setCurrentItem(3);
        settle();
        // Shree Ganesh Stores holds 12 Mango Drink (crates of 12) and 10 Toor Dal (boxes of 10).
        auditRow(buyer, "Mango Drink 1L").findViewById(R.id.btn_add).performClick();
        // a search between the taps: the searched list's Toor Dal and the full list's are one line
        ((TextView) audit(buyer).findViewById(R.id.list_products_catalog_search_input)).setText("Toor");
        settle();
        auditRow(buyer, "Toor Dal 1kg").findViewById(R.id.btn_subtract).performClick();
        ((TextView) audit(buyer).findViewById(R.id.list_products_catalog_search_input)).setText("");
        settle();
        assertEquals("9|1481.31 ₹ ", shown(auditRow(buyer, "Toor Dal 1kg"), R.id.product_quantity) + "|"
                + shown(auditRow(buyer, "Toor Dal 1kg"), R.id.productTotalTV));
        auditRow(buyer, "Toor Dal 1kg").findViewById(R.id.btn_subtract).performClick();
        buyer.findViewById(R.id.change_buyer_stock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        BuyerOrderFlowTest.sync();
        // the audit opened again, after the sync brought the buyer's stock from the server
        audit(buyer).findViewById(R.id.list_products_catalog_search_button).performClick();
        settle();
        assertEquals("13|8", shown(auditRow(buyer, "Mango Drink 1L"), R.id.product_quantity) + "|"
                + shown(auditRow(buyer, "Toor Dal 1kg"), R.id.product_quantity));
        List<JsonObject> audits = server.store().table("stock_audit");
        List<String> lines = new ArrayList<>();
        for (JsonElement line : audits.get(audits.size() - 1).getAsJsonArray("history")) {
            lines.add(line.getAsJsonObject().get("product_id").getAsString() + ": " + line.getAsJsonObject()
                    .get("initial_inventory").getAsString() + " to " + line.getAsJsonObject().get("final_quantity").getAsString()
                    + " " + line.getAsJsonObject().get("model").getAsString());
        }
        Collections.sort(lines);
        assertEquals("[203: 10 to 8 RB-TOOR-1, 205: 12 to 13 SB-MANGO-1]", lines.toString());
    }

    private static View audit(OrganizationTabNavigationActivity buyer) {
        for (Fragment fragment : buyer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StockAuditFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View auditRow(OrganizationTabNavigationActivity buyer, String name) {
        ListView rows = audit(buyer).findViewById(R.id.list_products_listview1);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((Product2) rows.getAdapter().getItem(i)).getTitle())) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return null;
    }

    /** The user touches the row's unit spinner and picks the unit. */
    private static void pickUnit(View row, String unit) {
        Spinner units = row.findViewById(R.id.unitSpinner);
        units.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        for (int i = 0; i < units.getCount(); i++) {
            if (unit.equals(units.getItemAtPosition(i))) {
                units.setSelection(i);
                units.getOnItemSelectedListener().onItemSelected(units, null, i, i);
            }
        }
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String quantity(View row) {
        return ((TextView) row.findViewById(R.id.product_quantity)).getText() + "|"
                + ((TextView) row.findViewById(R.id.totalValue)).getText();
    }

    private static View row(OrganizationTabNavigationActivity buyer, int position) {
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        return catalogue.getAdapter().getView(position, null, catalogue);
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
