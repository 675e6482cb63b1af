package com.vallafen.reports;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.sync;
import static com.vallafen.organization.BuyerOrderFlowTest.tap;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.forms.AddFormActivity;
import com.vallafen.forms.FormDetailsActivity;
import com.vallafen.forms.FormResponseListActivity;
import com.vallafen.help.HelpActivity;
import com.vallafen.service.DownloadImageService;
import com.vallafen.service.ImageDownloadTest;
import com.vallafen.util.Vallafen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportFormHelpTest extends ServerBacked {

    private Activity home;

    @Before
    public void openHome() throws Exception {
        home = logIn();
    }

    @Test
    public void productReportRowsShowNamesAndTotals() throws Exception {
        Vallafen.getDatabase(Vallafen.context).execSQL("UPDATE ma_order_product SET total = 102518.55 WHERE order_product_id = 1");
        Activity reports = Robolectric.buildActivity(ReportsActivty.class).setup().get();
        tap(reports, "Product");
        Activity report = next(reports, ProductReportsActivity.class);
        tap(report, "Show Report");
        settle();
        List<String> shown = texts(report);
        assertTrue(shown.toString(), shown.contains("33"));
        int row = shown.indexOf("Basmati Rice 5kg");
        assertEquals(List.of("Basmati Rice 5kg", "2", "102518.55"), shown.subList(row, row + 3));
    }

    @Test
    public void stockAuditHistoryLinesShowTheirTexts() throws Exception {
        Activity reports = Robolectric.buildActivity(ReportsActivty.class).setup().get();
        tap(reports, "Stock Audit Report");
        Activity groups = next(reports, StockHistoryReport.class);
        settle();
        tap(groups, "Shree Ganesh Stores");
        Activity details = next(groups, StockAuditHistoryDetails.class);
        settle();
        RecyclerView lines = details.findViewById(R.id.history_list);
        assertEquals(2, lines.getChildCount());
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView name = lines.getChildAt(i).findViewById(R.id.tv_product_name);
            assertTrue(name.getText() + " is " + name.getWidth() + " px wide", name.getWidth() > 0);
        }
        assertTrue(texts(details).containsAll(List.of("Toor Dal 1kg", "(-)2.0", "₹ 330.00")));
    }

    @Test
    public void helpOpensItsPageOnTheServer() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/index.php?route=help/apphelp&email=asha.rao"));
    }

    @Test
    public void savedFormResponseListsWithItsNameAuthorAndCleanAnswer() throws Exception {
        tap(home, "Market visit check");
        Activity responses = next(home, FormResponseListActivity.class);
        responses.findViewById(R.id.form_add_button).performClick();
        Activity add = next(responses, AddFormActivity.class);
        add.findViewById(R.id.form_question_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        for (View field : add.findViewById(R.id.form_layout).getTouchables()) {
            if (field.getId() == R.id.form_question_input && !field.isFocusable()) {
                field.performClick();
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            }
        }
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        add.findViewById(R.id.form_question_camera).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(add).clickMenuItem(R.id.form_save);
        assertTrue(add.isFinishing());
        try (Cursor form = Vallafen.getDatabase(add).rawQuery(
                "SELECT form_name, added_by_name FROM ma_form WHERE source = 0", null)) {
            assertTrue(form.moveToFirst());
            assertEquals("Market visit check", form.getString(0));
            assertEquals("Asha Rao", form.getString(1));
        }
        Activity list = Robolectric.buildActivity(FormResponseListActivity.class, responses.getIntent()).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.form_list);
        assertEquals("Market visit check", ((TextView) rows.getChildAt(0).findViewById(R.id.formname_tv)).getText());
        rows.getChildAt(0).performClick();
        Activity details = next(list, FormDetailsActivity.class);
        settle();
        List<String> shown = texts(details);
        assertEquals(shown.toString(), "Poor", shown.get(shown.indexOf("Shelf space") + 1));
        assertFalse(shown.toString(), shown.contains("Poor\n"));
        sync();
        assertEquals("Market visit check", server.store().table("form").get(1).get("form_name").getAsString());
        // The camera answer reached the server as an image it serves, and the phone downloads it.
        Intent started = ImageDownloadTest.startedDownload(home);
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 20 && text("SELECT answer_content FROM ma_form_answer WHERE question_id = 7").startsWith("http"); i++) {
            settle();
        }
        String address = server.store().table("form_answer").get(5).get("answer_content").getAsString();
        String photo = text("SELECT answer_content FROM ma_form_answer WHERE question_id = 7");
        assertTrue(address + " " + photo, address.startsWith("{server}/image/")
                && photo.endsWith("/appimages/" + address.substring(address.lastIndexOf('/') + 1)) && new File(photo).length() > 0);
    }
}
