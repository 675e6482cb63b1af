package com.vallafen.order;

import static com.vallafen.organization.BuyerOrderFlowTest.camera;
import static com.vallafen.organization.BuyerOrderFlowTest.cameraApp;
import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.sync;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.returns.ListOrdersByBuyerNameActivity;
import com.vallafen.util.Vallafen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.upload.UploadInteractorImpl;
import app.util.MiscUtil;

@RunWith(RobolectricTestRunner.class)
public class OrderListEditTest extends ServerBacked {

    private ListOrdersActivity orders;

    @Before
    public void openOrders() throws Exception {
        assertNotNull(logIn());
        orders = Robolectric.buildActivity(ListOrdersActivity.class).setup().get();
        settle();
    }

    @Test
    public void searchShowsTheMatchingOrdersAndClearingShowsAll() throws Exception {
        EditText search = orders.findViewById(R.id.orderSearchInput);
        search.setText("Fresh");
        settle();
        assertTrue(texts(orders).contains("Fresh Basket"));
        assertFalse(texts(orders).contains("Shree Ganesh Stores"));
        search.setText("Shree");
        settle();
        assertTrue(texts(orders).contains("Shree Ganesh Stores"));
        assertFalse(texts(orders).contains("Fresh Basket"));
        search.setText("");
        settle();
        assertTrue(texts(orders).containsAll(List.of("Shree Ganesh Stores", "Fresh Basket")));
    }

    @Test
    public void selectedOrdersAreSharedAsPdf() throws Exception {
        new MiscUtil(orders).saveIntValue(57, 1);
        ListView list = orders.findViewById(R.id.list_orders_list);
        list.getAdapter().getView(0, null, list).performLongClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.selectOrder)).setChecked(true);
        assertEquals(1, ListOrdersActivity.selectedOrders.size());
        shadowOf(orders).clickMenuItem(R.id.Whatsapp);
        assertTrue(new File(MiscUtil.getExternalFilesPath() + "/vallafen/pdf/11_ordersReport.pdf").length() > 0);
        Intent share = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Still in select mode, the order list of a new return opens the order tapped.
        ListOrdersByBuyerNameActivity pick = Robolectric.buildActivity(ListOrdersByBuyerNameActivity.class).setup().get();
        ListView picks = pick.findViewById(R.id.ordersList);
        picks.getAdapter().getView(0, null, picks).performClick();
        assertEquals(ViewOrderDetailsActivity.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        orders.findViewById(R.id.cancelSelect).performClick();
    }

    @Test
    public void editedOrderStatusIsSaved() throws Exception {
        Intent open = new Intent(orders, EditOrderActivity.class).putExtra("order_id", 5001);
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, open).setup().get();
        settle();
        Spinner status = edit.statusSpinner;
        assertEquals("Pending", status.getSelectedItem());
        status.setSelection(1);
        edit.findViewById(R.id.edit_order_save).performClick();
        assertNotNull(next(edit, ListOrdersActivity.class));
        try (Cursor c = Vallafen.getDatabase(Vallafen.context).rawQuery(
                "select order_status_id from ma_order where order_id = 5001", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    /** A layout pass, as the next frame would make, so that a list shows the rows it was given. */
    static Activity layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return screen;
    }

    @Test
    @Config(qualifiers = "h3000dp") // a tall screen, so that the whole order shows
    public void editScreenShowsTheOrderForm() throws Exception {
        Intent open = new Intent(orders, EditOrderActivity.class).putExtra("order_id", 5001);
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, open).setup().get();
        settle();
        assertTrue(texts(edit).containsAll(List.of("Delivery details", "Delivery instructions")));
    }

    @Test
    public void invoicePdfShowsEachLineAmount() throws Exception {
        Intent open = new Intent(orders, ViewOrderDetailsActivity.class).putExtra("order_id", "5001");
        ViewOrderDetailsActivity detail = Robolectric.buildActivity(ViewOrderDetailsActivity.class, open).setup().get();
        settle();
        String shown = print(detail);
        // 2 x 620, 4 x 165 and 3 x 140, each line's amount before tax.
        assertTrue(shown, shown.contains("1240.0") && shown.contains("660.0") && shown.contains("420.0"));
    }

    /** The text of the invoice PDF that the order's Print writes. */
    static String print(ViewOrderDetailsActivity detail) throws Exception {
        shadowOf(detail).clickMenuItem(R.id.print);
        File[] printed = new File(MiscUtil.getExternalFilesPath() + "/vallafen/pdf").listFiles((dir, name) -> name.endsWith("orderDetails.pdf"));
        return PdfTextExtractor.getTextFromPage(new PdfReader(printed[0].getPath()), 1);
    }

    @Test
    public void invoiceAfterCopyOrderAndBackShowsEachLineAmount() throws Exception {
        // Toor Dal ordered as 2 boxes of 10 (the line holds 20 pieces).
        Vallafen.getDatabase(Vallafen.context).execSQL(
                "update ma_order_product set ma_unit = 'Box', value = 10, quantity = 20 where order_id = 5001 and product_id = 203");
        Intent open = new Intent(orders, ViewOrderDetailsActivity.class).putExtra("order_id", "5001");
        ActivityController<ViewOrderDetailsActivity> screen = Robolectric.buildActivity(ViewOrderDetailsActivity.class, open).setup();
        settle();
        shadowOf(screen.get()).clickMenuItem(R.id.copy_order);
        screen.pause().stop().restart().resume(); // Back from the buyer's catalogue
        String shown = print(screen.get());
        assertTrue(shown, shown.contains("3300.0") && !shown.contains("330000.0"));
    }

    @Test
    public void totalsOfTenThousandAndMoreShowAndGoUpInFull() throws Exception {
        SQLiteDatabase db = Vallafen.getDatabase(Vallafen.context);
        ContentValues total = new ContentValues();
        total.put("total", 117864.6f); // a float, as the app stores a placed order's total
        db.update("ma_order", total, "order_id = 5001", null);
        db.execSQL("update ma_order_total set value = 112252.95 where order_id = 5001 and code = 'sub_total'");
        assertTrue(texts(Robolectric.buildActivity(ListOrdersActivity.class).setup().get()).contains("\u20b9 117864.60"));
        Intent open = new Intent(orders, ViewOrderDetailsActivity.class).putExtra("order_id", "5001");
        ViewOrderDetailsActivity detail = Robolectric.buildActivity(ViewOrderDetailsActivity.class, open).setup().get();
        settle();
        assertTrue(texts(detail).containsAll(List.of("\u20b9117864.60", "\u20b9112252.95")));
        String shown = print(detail);
        assertTrue(shown, shown.contains("pcs 117864.6\n"));
        db.execSQL("update ma_order set status = 'Pending Upload' where order_id = 5001");
        new UploadInteractorImpl(detail).uploadOrders();
        List<JsonObject> sent = server.store().table("orders");
        String orderId = sent.get(sent.size() - 1).get("order_id").getAsString();
        assertEquals("117864.6", sent.get(sent.size() - 1).get("total").getAsString());
        assertTrue(server.store().table("order_totals").stream().anyMatch(row -> row.get("order_id").getAsString().equals(orderId)
                && row.get("value").getAsString().equals("112252.95")));
    }

    @Test
    @Config(qualifiers = "h3000dp") // a tall screen, so that the whole order shows
    public void commentAndPhotoSavedOnTheOrderShowInItsHistoryUnderTheUserWithTheStatusChosen() throws Exception {
        // The phone's camera app, with the camera allowed.
        shadowOf(orders.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraApp(orders.getPackageManager());
        Intent open = new Intent(orders, EditOrderActivity.class).putExtra("order_id", 5001);
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, open).setup().get();
        settle();
        shadowOf(edit).clickMenuItem(R.id.addComment);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.extra_comment_layout_comment)).setText("Call before delivery");
        comment.findViewById(R.id.extra_comment_layout_add).performClick();
        shadowOf(edit).clickMenuItem(R.id.upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(edit).receiveResult(camera(edit), Activity.RESULT_OK, new Intent());
        edit.statusSpinner.setSelection(1);
        edit.findViewById(R.id.edit_order_save).performClick();
        assertNotNull(next(edit, ListOrdersActivity.class));
        try (Cursor c = Vallafen.getDatabase(Vallafen.context).rawQuery(
                "select name, order_status_id from ma_order_history where comment = 'Call before delivery'", null)) {
            c.moveToFirst();
            assertEquals("Asha Rao|2", c.getString(0) + "|" + c.getInt(1));
        }
        Intent view = new Intent(orders, ViewOrderDetailsActivity.class).putExtra("order_id", "5001");
        ViewOrderDetailsActivity detail = Robolectric.buildActivity(ViewOrderDetailsActivity.class, view).setup().get();
        settle();
        List<String> shown = texts(layOut(detail));
        assertEquals(shown.toString(), "Asha Rao", shown.get(shown.indexOf("Call before delivery") + 1));
        // After the sync the photo comes back with the order and is written to the file its row names.
        sync();
        assertTrue(new File(text("select comment from ma_order_history where order_id = 5001 and type = '2'")).length() > 0);
    }
}
