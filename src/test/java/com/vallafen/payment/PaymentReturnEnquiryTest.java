package com.vallafen.payment;

import static com.vallafen.organization.BuyerOrderFlowTest.camera;
import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.sync;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.enquiry.EditEnquiryActivity;
import com.vallafen.enquiry.ListEnquiriesActivity;
import com.vallafen.enquiry.PlaceEnquiryActivity;
import com.vallafen.enquiry.ViewEnquiryDetailsActivity;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.order.ViewOrderDetailsActivity;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.vallafen.returns.AddReturnActivity;
import com.vallafen.returns.ListOrdersByBuyerNameActivity;
import com.vallafen.returns.ListReturnsActivity;
import com.vallafen.returns.ViewReturnDetailsActivity;
import com.vallafen.service.DownloadImageService;
import com.vallafen.service.ImageDownloadTest;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.location2.LocationHelper;
import app.model.Product;
import app.repository.EnquiryInteractorImpl;
import app.util.CartManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentReturnEnquiryTest extends ServerBacked {

    @Before
    public void loginAndDownload() throws Exception {
        assertNotNull(logIn());
        Location location = new Location("gps");
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        LocationHelper.INSTANCE.setLastLocation(location);
    }

    @Test
    public void paymentIsSavedPendingAndListed() throws Exception {
        ActivityController<ListPaymentsActivity> paymentList = Robolectric.buildActivity(ListPaymentsActivity.class).setup();
        Intent open = new Intent(Vallafen.context, ListOrganizationsActivity.class).putExtra("fromPaymentFragment", 1);
        ListOrganizationsActivity buyers = Robolectric.buildActivity(ListOrganizationsActivity.class, open).setup().get();
        OrganizationTabNavigationActivity buyer = (OrganizationTabNavigationActivity) openRow(buyers,
                R.id.organization_list, R.id.mainListLayout, OrganizationTabNavigationActivity.class);
        assertNotNull(buyer);
        // The buyer's amount due, from its relation with the seller.
        assertEquals("2436.00", shown(buyer.getWindow().getDecorView(), R.id.amountDue));
        // A lone "." is no amount: the payment is refused and the screen stays.
        ((EditText) buyer.findViewById(R.id.payment_add_edtAmount)).setText(".");
        buyer.findViewById(R.id.pay_amount).performClick();
        assertFalse(buyer.isFinishing());
        ((EditText) buyer.findViewById(R.id.payment_add_edtAmount)).setText("250");
        shadowOf(buyer.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        buyer.findViewById(R.id.add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(buyer).receiveResult(shadowOf(buyer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        buyer.findViewById(R.id.pay_amount).performClick();
        assertNotNull(next(buyer, ListOrganizationsActivity.class));
        assertEquals("Pending Upload", text("select status from ma_payment where payment_amount = 250"));

        // Back on the payments list, which reloads.
        ListPaymentsActivity payments = paymentList.pause().resume().get();
        ListView list = payments.findViewById(R.id.payment_list);
        assertEquals(count("select count(*) from ma_payment"), list.getAdapter().getCount());
        // The rows show on the screen: the ad banner above the list leaves it room.
        ShadowLooper.idleMainLooper();
        assertTrue(list.getHeight() > 0);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pending Upload", shown(row, R.id.list_payments_upload_status_text));
        assertTrue(shown(row, R.id.list_payments_total_text).contains("250"));
        row.performClick();
        Activity details = next(payments, ViewPaymentDetailsActivity.class);
        assertNotNull(details);
        assertTrue(shown(details.getWindow().getDecorView(), R.id.view_payment_amount).contains("250"));
        // Its photo shows, from the file on the phone.
        RecyclerView.Adapter<RecyclerView.ViewHolder> pages = (RecyclerView.Adapter<RecyclerView.ViewHolder>)
                ((ViewPager2) details.findViewById(R.id.viewpager2)).getAdapter();
        RecyclerView.ViewHolder page = pages.createViewHolder((ViewGroup) details.findViewById(R.id.viewpager2), 0);
        pages.bindViewHolder(page, 0);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(8, ((BitmapDrawable) ((ImageView) page.itemView).getDrawable()).getBitmap().getWidth());

        // The photo goes up with the payment; the phone downloads the copy the server serves and
        // keeps it as sent.
        sync();
        List<JsonObject> comments = server.store().table("payment_history_table");
        String address = comments.get(comments.size() - 1).get("comment").getAsString();
        Intent started = ImageDownloadTest.startedDownload(details);
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !"1".equals(text("select upload_status from ma_payment_history where type = 2")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String photo = text("select comment from ma_payment_history where type = 2 and upload_status = 1");
        assertTrue(address + " " + photo, address.startsWith("{server}/image/")
                && photo.endsWith("/appimages/" + address.substring(address.lastIndexOf('/') + 1)));
    }

    @Test
    public void returnsOfTwoLinesAreSavedListedAndOpen() throws Exception {
        ListOrdersByBuyerNameActivity orders = Robolectric.buildActivity(ListOrdersByBuyerNameActivity.class).setup().get();
        ListView orderList = orders.findViewById(R.id.ordersList);
        // Searching by product alone, with the buyer box empty.
        ((EditText) orders.findViewById(R.id.productNameSearchInput)).setText("Lemon");
        assertEquals(1, orderList.getAdapter().getCount());
        ((EditText) orders.findViewById(R.id.productNameSearchInput)).setText("");
        orderList.getAdapter().getView(orderList.getAdapter().getCount() - 1, null, orderList).performClick();
        ViewOrderDetailsActivity order = (ViewOrderDetailsActivity) next(orders, ViewOrderDetailsActivity.class);
        assertNotNull(order);
        ListView products = order.findViewById(R.id.view_order_details_products_list);
        ListReturnsActivity returns = null;
        for (int line = 0; line < 2; line++) {
            products.getAdapter().getView(products.getHeaderViewsCount() + line, null, products)
                    .findViewById(R.id.btn_return).performClick();
            AddReturnActivity add = (AddReturnActivity) next(order, AddReturnActivity.class);
            assertNotNull(add);
            if (line == 1) {
                // Items come back whole: half of one is refused, not saved as a return of none.
                ((EditText) add.findViewById(R.id.ord_add_return_quantity)).setText("0.5");
                add.findViewById(R.id.ord_add_return_save).performClick();
                assertFalse(add.isFinishing());
            }
            ((EditText) add.findViewById(R.id.ord_add_return_quantity)).setText("1");
            ((EditText) add.findViewById(R.id.ord_add_return_comment)).setText("Damaged pack " + line);
            if (line == 0) {
                shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                shadowOf(add).clickMenuItem(R.id.upload);
                ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
                shadowOf(add).receiveResult(camera(add), Activity.RESULT_OK,
                        new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            }
            add.findViewById(R.id.ord_add_return_save).performClick();
            returns = (ListReturnsActivity) next(add, ListReturnsActivity.class);
            assertNotNull(returns);
        }
        assertEquals("Pending Upload", text("select status from ma_return where comment = 'Damaged pack 1'"));
        ListView list = returns.findViewById(R.id.returnsList);
        // The two new returns and the one downloaded.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Pending Upload", shown(list.getAdapter().getView(0, null, list), R.id.status_text));
        for (int row : new int[]{0, 2}) {
            list.getAdapter().getView(row, null, list).performClick();
            Activity details = next(returns, ViewReturnDetailsActivity.class);
            assertNotNull(details);
        }

        // The photo goes up with its return; the server serves it, and the phone's return still
        // names it and shows it.
        sync();
        String address = text("select image from ma_return where comment = 'Damaged pack 0'");
        assertTrue(address, address.startsWith(server.url() + "/image/"));
        assertEquals(200, ((HttpURLConnection) new URL(address).openConnection()).getResponseCode());
        Activity details = Robolectric.buildActivity(ViewReturnDetailsActivity.class, new Intent()
                .putExtra("returnId", text("select return_id from ma_return where comment = 'Damaged pack 0'"))
                .putExtra("date", text("select date_added from ma_return where comment = 'Damaged pack 0'"))).setup().get();
        settle();
        assertNotNull(((ImageView) details.findViewById(R.id.view_return_product_image)).getDrawable());
    }

    @Test
    public void enquiryIsSavedPendingAndListed() throws Exception {
        ListOrganizationsActivity buyers = Robolectric.buildActivity(ListOrganizationsActivity.class).setup().get();
        Activity buyer = openRow(buyers, R.id.organization_list, R.id.mainListLayout,
                OrganizationTabNavigationActivity.class);
        assertNotNull(buyer);
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        catalogue.getAdapter().getView(catalogue.getHeaderViewsCount(), null, catalogue)
                .findViewById(R.id.btn_add).performClick();
        buyer.findViewById(R.id.list_products_enquiry).performClick();
        PlaceEnquiryActivity place = (PlaceEnquiryActivity) next(buyer, PlaceEnquiryActivity.class);
        assertNotNull(place);
        shadowOf(place).clickMenuItem(R.id.addComment);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.extra_comment_layout_comment)).setText("Need delivery before Friday");
        comment.findViewById(R.id.extra_comment_layout_add).performClick();
        shadowOf(place.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(place).clickMenuItem(R.id.upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(place).receiveResult(shadowOf(place).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        place.findViewById(R.id.place_enquiry_btn_confirm_order).performClick();
        assertNotNull(next(place, ListOrganizationsActivity.class));
        assertEquals("Pending Upload", text("select upload_status from ma_enquiry order by rowid desc limit 1"));

        ListEnquiriesActivity enquiries = Robolectric.buildActivity(ListEnquiriesActivity.class).setup().get();
        ListView list = enquiries.findViewById(R.id.list_enquiries);
        assertTrue(list.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            // Only enquiries still "Pending Upload" show the delete button.
            if (candidate.findViewById(R.id.list_enquiries_btn_delete).getVisibility() == View.VISIBLE) {
                row = candidate;
            }
        }
        assertNotNull(row);
        row.performClick();
        Activity details = next(enquiries, ViewEnquiryDetailsActivity.class);
        assertNotNull(details);
        // The detail lists the comment, before the sync.
        ListView lines = details.findViewById(R.id.view_enquiry_order_products_list);
        assertEquals(1, countItems(lines, "Need delivery before Friday"));
        // The photo shows as one, not as its path.
        int photoRow = lines.getAdapter().getCount() - 1;
        while (!(lines.getAdapter().getItem(photoRow) instanceof Product)) {
            photoRow--;
        }
        assertEquals("Image Added", shown(lines.getAdapter().getView(photoRow, null, lines), R.id.product_name_text));

        // Meanwhile another comment reaches the server under the next comment id; its download leaves
        // the comment still waiting to go up as it is.
        new EnquiryInteractorImpl(place).saveHistoryComments(new JSONArray("[{\"comment_id\":\"2\",\"enquiry_history_id\":\"1\","
                + "\"enquiry_id\":\"7001\",\"customer_id\":\"10\",\"type\":\"1\",\"thumb\":\"\","
                + "\"comment\":\"Hold the Diwali price till Monday\",\"date_added\":\"2026-12-15 10:00:00\",\"name\":\"Vikram Shah\"}]"));

        // After the sync that uploads it, the comment is stored once, as the server holds it.
        sync();
        assertEquals(1, count("select count(*) from ma_enquiry_history_comment where comment = 'Need delivery before Friday'"));
        // The photo went up with its comment: the server serves it at the address it answers.
        List<JsonObject> comments = server.store().table("enquiry_history_comment");
        String photo = comments.get(comments.size() - 1).get("thumb").getAsString().replace("{server}", server.url());
        assertTrue(photo, new URL(photo).openStream().readAllBytes().length > 0);
    }

    @Test
    public void enquiryIsConvertedToAnOrderWithBothLines() throws Exception {
        ListEnquiriesActivity enquiries = Robolectric.buildActivity(ListEnquiriesActivity.class).setup().get();
        ListView list = enquiries.findViewById(R.id.list_enquiries);
        list.getAdapter().getView(0, null, list).performClick();
        Activity details = next(enquiries, ViewEnquiryDetailsActivity.class);
        assertNotNull(details);
        shadowOf(details).clickMenuItem(R.id.convertToOrder);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity confirm = next(details, ConfirmOrderActivity.class);
        assertNotNull(confirm);
        // ENQ-301: 14 bottles of mango drink (one crate of 12) and 48 cans of lemon soda (two crates of 24).
        assertEquals(2, CartManager.getCartSize());
        assertEquals(12 * 90 + 48 * 35, CartManager.getOrderTotal(), 0.01);
        long orders = count("select count(*) from ma_order");
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(orders + 1, count("select count(*) from ma_order"));
        assertEquals(2, count("select count(*) from ma_order_product where order_id = (select max(order_id) from ma_order)"));
        assertEquals("SB-MANGO-1,SB-LEMON-500", text("select group_concat(model) from (select model from ma_order_product"
                + " where order_id = (select max(order_id) from ma_order) order by product_id)"));
    }

    @Test
    public void enquiryEditedKeepsItsQuantities() throws Exception {
        ListEnquiriesActivity enquiries = Robolectric.buildActivity(ListEnquiriesActivity.class).setup().get();
        ListView list = enquiries.findViewById(R.id.list_enquiries);
        list.getAdapter().getView(0, null, list).performClick();
        Activity details = next(enquiries, ViewEnquiryDetailsActivity.class);
        details.findViewById(R.id.view_enquiry_edit).performClick();
        Activity edit = next(details, EditEnquiryActivity.class);
        assertNotNull(edit);
        edit.findViewById(R.id.place_enquiry_btn_confirm_order).performClick();
        assertNotNull(next(edit, ListEnquiriesActivity.class));
        // ENQ-301's new history holds one crate of 12 bottles and two crates of 24 cans, with their models, as before.
        assertEquals("12 SB-MANGO-1,48 SB-LEMON-500", text("select group_concat(quantity || ' ' || model) from (select quantity, model"
                + " from ma_enquiry_product_history where enquiry_history_id = (select max(enquiry_history_id)"
                + " from ma_enquiry_product_history) order by product_id)"));
        // It keeps its comment too, with the name of who wrote it.
        assertEquals("Asha Rao", text("select name from ma_enquiry_history_comment where enquiry_history_id = (select"
                + " max(enquiry_history_id) from ma_enquiry_history) and comment like 'Wants a price%'"));
    }

    private static int countItems(ListView list, String name) {
        int found = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Product && name.equals(((Product) item).getProductName())) {
                found++;
            }
        }
        return found;
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Activity openRow(Activity screen, int listId, int rowId, Class<? extends Activity> wanted)
            throws Exception {
        RecyclerView list = screen.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(rowId).performClick();
        return next(screen, wanted);
    }

    private static long count(String sql) {
        try (Cursor c = Vallafen.getDatabase(Vallafen.context).rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

}
