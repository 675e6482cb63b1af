package com.vallafen.organization;

import static app.DataRoundTripTest.names;
import static com.vallafen.organization.BuyerOrderFlowTest.camera;
import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.sync;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.util.Vallafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddBuyerFilterTest extends ServerBacked {

    @Test
    public void filterGoesOnFromChannelToLevelAndGrade() throws Exception {
        logIn();
        ListOrganizationsActivity list = Robolectric.buildActivity(ListOrganizationsActivity.class).setup().get();
        settle();
        for (String choice : new String[]{"Riverbend Foods", "General Trade", "Retailer", "A"}) {
            shadowOf(list).clickMenuItem(R.id.Filter);
            settle();
            pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
            settle();
        }
        // grade A: Shree Ganesh Stores, City Mart and Om Sai Traders, of those on today's beats
        List<String> names = names(list.organizations);
        assertTrue(names.toString(), names.containsAll(List.of("Shree Ganesh Stores", "City Mart")));
        assertFalse(names.toString(), names.contains("Patel Kirana") || names.contains("Fresh Basket"));
    }

    @Test
    public void buyersAreSortedByName() throws Exception {
        logIn();
        ListOrganizationsActivity list = Robolectric.buildActivity(ListOrganizationsActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.Sort);
        ListView drawer = list.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(1, null, drawer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        List<String> names = names(list.organizations);
        List<String> sorted = new java.util.ArrayList<>(names);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);
    }

    @Test
    public void buyersWithoutAManufacturerNameAreListed() throws Exception {
        logIn();
        Vallafen.getDatabase(Vallafen.context).execSQL("UPDATE ma_organization_relations SET manufacturer_name = NULL");
        ListOrganizationsActivity list = Robolectric.buildActivity(ListOrganizationsActivity.class).setup().get();
        assertTrue(names(list.organizations).containsAll(List.of("Shree Ganesh Stores", "City Mart")));
    }

    @Test
    public void newBuyerIsSavedAfterItsOtpAndReachesTheServerWithItsBeat() throws Exception {
        logIn("vikram.shah@example.com", "manager123");
        AddOrganizationActivity add = Robolectric.buildActivity(AddOrganizationActivity.class).setup().get();
        shadowOf(add).clickMenuItem(R.id.Save);
        assertEquals("Please fill the name", ((EditText) add.findViewById(R.id.add_organization_name)).getError());
        fill(add, "9820099999");
        ((EditText) add.findViewById(R.id.add_organization_gst)).setText("27AAPFU0939F1ZX");
        shadowOf(add).clickMenuItem(R.id.Save);
        assertEquals("Invalid GST number", ((EditText) add.findViewById(R.id.add_organization_gst)).getError());
        ((EditText) add.findViewById(R.id.add_organization_gst)).setText("27AAPFU0939F1ZV");
        verify(add, "111111");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        shadowOf(add).clickMenuItem(R.id.Save);
        settle();
        assertFalse(add.isFinishing());
        verify(add, "482913");
        shadowOf(add.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        add.findViewById(R.id.add_organization_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        java.nio.file.Files.write(java.nio.file.Paths.get(app.util.PhotoUtils.getCapturedImagePath(add)), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(camera(add), android.app.Activity.RESULT_OK, new android.content.Intent());
        shadowOf(add).clickMenuItem(R.id.Save);
        settle();
        assertTrue(add.isFinishing());
        sync();
        JsonObject buyer = server.store().table("buyers").get(server.store().table("buyers").size() - 1);
        // its photo went up with it: the server serves it at the address it answers
        assertEquals(3, new java.net.URL(buyer.get("ma_image").getAsString().replace("{server}", server.url())).openStream().readAllBytes().length);
        assertEquals("Sai Provision Store", buyer.get("ma_name").getAsString());
        assertEquals("27AAPFU0939F1ZV", buyer.get("ma_tax_id").getAsString());
        JsonObject beat = server.store().table("beat_to_buyers").get(server.store().table("beat_to_buyers").size() - 1);
        assertEquals(buyer.get("ma_buyer_id").getAsString(), beat.get("buyer_id").getAsString());
        JsonObject form = server.store().table("form").get(server.store().table("form").size() - 1);
        assertEquals(buyer.get("ma_buyer_id").getAsString(), form.get("entity_id").getAsString());
        List<String> names = names(Robolectric.buildActivity(ListOrganizationsActivity.class).setup().get().organizations);
        assertTrue(names.toString(), names.contains("Sai Provision Store"));
    }

    @Test
    public void existingBuyersNumberOpensItsProfileToGiveItABeat() throws Exception {
        logIn("vikram.shah@example.com", "manager123");
        AddOrganizationActivity add = Robolectric.buildActivity(AddOrganizationActivity.class).setup().get();
        fill(add, "9820011104");
        verify(add, "482913");
        shadowOf(add).clickMenuItem(R.id.Save);
        Activity profile = next(add, ValidatedOrganizationProfile.class);
        assertNotNull(profile);
        settle();
        assertTrue(texts(profile).containsAll(List.of("Fresh Basket", "General Trade | Retailer | B", "Powai Route")));
        profile.findViewById(R.id.add_organization_beat).performClick();
        settle();
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        picker.performItemClick(picker.getChildAt(2), 2, 2);
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        shadowOf(profile).clickMenuItem(R.id.Save);
        settle();
        assertTrue(profile.isFinishing());
        sync();
        StringBuilder beats = new StringBuilder();
        for (JsonObject link : server.store().table("beat_to_buyers")) {
            beats.append(link.get("buyer_id").getAsString().equals("104") && link.get("status").getAsString().equals("1") ? link.get("beat_id").getAsString() : "");
        }
        assertEquals("1", beats.toString());
        assertEquals("1", BuyerOrderFlowTest.text("select group_concat(beat_id) from ma_beat_to_buyers where buyer_id = 104 and status = 1"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp") // a tall screen, so that the list's fifth buyer shows
    public void editedBuyersBeatChangeReachesTheServerAndStaysOnThePhone() throws Exception {
        // Om Sai Traders (105), Powai Route, which a manager is sent though his own beat is Andheri East Route;
        // the route runs on Tuesdays, Thursdays and Saturdays, and here today too
        Activity home = logIn("vikram.shah@example.com", "manager123");
        Vallafen.getDatabase(home).execSQL("UPDATE ma_beat SET specific_dates = ? WHERE beat_id = 2",
                new Object[]{java.time.LocalDate.now().toString()});
        OrganizationTabNavigationActivity buyer = BuyerOrderFlowTest.openBuyer(home, "Om Sai Traders");
        ((androidx.viewpager.widget.ViewPager) buyer.findViewById(R.id.organization_pager)).setCurrentItem(0);
        settle();
        shadowOf(buyer).clickMenuItem(R.id.edit_buyer);
        Activity edit = next(buyer, EditOrganizationActivity.class);
        settle();
        edit.findViewById(R.id.add_organization_beat).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(2), 2, 2);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickShopSize(edit);
        shadowOf(edit).clickMenuItem(R.id.Save);
        settle();
        assertEquals("Buyer updated successfully", ShadowToast.getTextOfLatestToast());
        sync();
        StringBuilder beats = new StringBuilder();
        for (JsonObject link : server.store().table("beat_to_buyers")) {
            beats.append(link.get("buyer_id").getAsString().equals("105") ? link.get("beat_id").getAsString() : "");
        }
        assertEquals("1", beats.toString());
        assertEquals("1", BuyerOrderFlowTest.text("select group_concat(beat_id) from ma_beat_to_buyers where buyer_id = 105"));
    }

    /** Taps the filter row with that label, as a finger would (the adapters act on pressed taps only). */
    private static void pick(View view, String label) {
        if (view.getId() == R.id.filterText && label.contentEquals(((TextView) view).getText())) {
            RadioButton radio = ((View) view.getParent()).findViewById(R.id.selectFilter);
            radio.setPressed(true);
            radio.setChecked(true);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pick(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    /** Name, mobile, address, the first beat and the buyer form's required "Shop size". */
    private static void fill(AddOrganizationActivity add, String mobile) throws Exception {
        ((EditText) add.findViewById(R.id.add_organization_name)).setText("Sai Provision Store");
        ((EditText) add.findViewById(R.id.add_organization_mobile)).setText(mobile);
        ((EditText) add.findViewById(R.id.add_organization_address1)).setText("9 Link Road");
        add.findViewById(R.id.add_organization_beat).performClick();
        AlertDialog beats = (AlertDialog) ShadowDialog.getLatestDialog();
        beats.getListView().performItemClick(beats.getListView().getChildAt(1), 1, 1);
        beats.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickShopSize(add);
    }

    private static void pickShopSize(Activity add) throws Exception {
        for (View field : add.findViewById(R.id.add_organization_custom_fields).getTouchables()) {
            if (field.getId() == R.id.form_question_input && !field.isFocusable()) {
                field.performClick();
                ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                options.performItemClick(options.getChildAt(1), 1, 1);
            }
        }
        settle();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks the server for an OTP to the mobile number and submits the one given. */
    private static void verify(AddOrganizationActivity add, String otp) throws Exception {
        add.findViewById(R.id.add_organization_verify_mobile).performClick();
        settle();
        ((EditText) add.findViewById(R.id.add_organization_otp)).setText(otp);
        add.findViewById(R.id.add_organization_submit_otp).performClick();
        settle();
    }
}
