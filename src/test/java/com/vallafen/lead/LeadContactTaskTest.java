package com.vallafen.lead;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.sync;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.contact.AddContactActivity;
import com.vallafen.contact.EditContactActivity;
import com.vallafen.contact.ListContactsActivity;
import com.vallafen.contact.ViewContactDetailsActivity;
import com.vallafen.expense.AddExpenseActivity;
import com.vallafen.expense.ExpenseDetails;
import com.vallafen.expense.Expenses;
import com.vallafen.tasks.AddTaskActivity;
import com.vallafen.tasks.EditTaskActivity;
import com.vallafen.tasks.TasksActivity;
import com.vallafen.tasks.ViewTaskDetailActivity;
import com.google.gson.JsonObject;
import com.vallafen.main.HomeTabNavigationActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.contact.ContactInteractorImpl;
import app.adapter.ContactsDrawerAdapter;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.Contact;
import app.util.MiscUtil;
import app.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LeadContactTaskTest extends ServerBacked {

    private Activity home;

    @Before
    public void openHome() throws Exception {
        home = logIn();
        assertNotNull(home);
        Location here = new Location("gps");
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        here.setAccuracy(5f);
        LocationHelper.INSTANCE.setLastLocation(here);
    }

    @Test
    public void leadIsAddedAndListed() throws Exception {
        addKumarTraders();
        ListLeadsActivity again = Robolectric.buildActivity(ListLeadsActivity.class).setup().get();
        assertTrue(shows((ListView) again.findViewById(R.id.lead_list), "Kumar Traders"));
    }

    @Test
    public void leadConvertedToAContactReachesTheServerWithItsLink() throws Exception {
        addKumarTraders();
        sync(); // only an uploaded lead converts
        ListLeadsActivity list = Robolectric.buildActivity(ListLeadsActivity.class).setup().get();
        ListView leads = list.findViewById(R.id.lead_list);
        for (int i = 0; i < leads.getAdapter().getCount(); i++) {
            View row = leads.getAdapter().getView(i, null, leads);
            if (holds(row, "Kumar Traders")) {
                row.performClick();
            }
        }
        Activity view = next(list, ViewLeadDetailsActivity.class);
        view.findViewById(R.id.view_lead_btn_convert_to_contact).performClick();
        assertNotNull(next(view, ListLeadsActivity.class));
        // The server holds another company's contact under the phone's next id; the link waits for its contact.
        new app.upload.UploadInteractorImpl(view).uploadLeads();
        sync();
        java.util.List<JsonObject> contacts = server.store().table("contacts");
        JsonObject contact = contacts.get(contacts.size() - 1);
        assertEquals("Ravi Kumar", contact.get("name").getAsString());
        java.util.List<JsonObject> links = server.store().table("lead_to_contact");
        JsonObject link = links.get(links.size() - 1);
        assertEquals(contact.get("contact_id").getAsString(), link.get("contact_id").getAsString());
        assertEquals(contact.get("contact_id").getAsString(), text("select max(contact_id) from ma_lead_to_contact"));
    }

    @Test
    public void newLeadCheckedInBeforeItsFirstSyncReachesTheServerWithItsCheckIn() throws Exception {
        addKumarTraders();
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(home.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
        int phoneId = Integer.parseInt(text("select lead_id from ma_leads where company_name = 'Kumar Traders'"));
        Intent checkIn = new Intent(home, com.vallafen.organization.CheckInOutActivity.class).putExtra("type", 3)
                .putExtra("section", "lead").putExtra("leadVO", new app.lead.data.LeadRepository(home).getLead(phoneId));
        Activity screen = Robolectric.buildActivity(com.vallafen.organization.CheckInOutActivity.class, checkIn).setup().get();
        screen.findViewById(R.id.mark_attendance).performClick();
        assertEquals("Checked in successfully", ShadowToast.getTextOfLatestToast());
        sync();
        java.util.List<JsonObject> leads = server.store().table("leads");
        JsonObject lead = leads.get(leads.size() - 1);
        assertEquals("Kumar Traders", lead.get("company_name").getAsString());
        assertEquals("2", lead.get("lead_source").getAsString()); // Referral, the download's second lead source
        java.util.List<JsonObject> history = server.store().table("lead_history_table");
        assertEquals(lead.get("lead_id").getAsString(), history.get(history.size() - 1).get("lead_id").getAsString());
        assertEquals("4", history.get(history.size() - 1).get("type").getAsString());
        assertEquals(lead.get("lead_id").getAsString(), text("select lead_id from ma_leads where company_name = 'Kumar Traders'"));
    }

    /** Adds the lead Kumar Traders (Ravi Kumar) through the add form, which returns home. */
    private static void addKumarTraders() throws Exception {
        ListLeadsActivity list = Robolectric.buildActivity(ListLeadsActivity.class).setup().get();
        list.findViewById(R.id.add_leads).performClick();
        AddLeadActivity add = (AddLeadActivity) next(list, AddLeadActivity.class);
        assertNotNull(add);
        ((EditText) add.findViewById(R.id.lead_add_edtContactPersonName)).setText("Ravi Kumar");
        ((EditText) add.findViewById(R.id.lead_add_edtContactPersonMobile)).setText("9876543210");
        ((EditText) add.findViewById(R.id.lead_add_edtContactPersonEmail)).setText("ravi@example.com");
        ((EditText) add.findViewById(R.id.lead_add_edtCompanyName)).setText("Kumar Traders");
        ((EditText) add.findViewById(R.id.lead_add_edtCompanyPostcode)).setText("560001");
        for (int id : new int[]{R.id.lead_add_edtLeadType, R.id.lead_add_edtLeadStage, R.id.lead_add_edtLeadStatus, R.id.lead_add_edtLeadSource}) {
            ((Spinner) add.findViewById(id)).setSelection(1);
        }
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.btnsave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTabNavigationActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leadIsViewedAndEdited() throws Exception {
        ListLeadsActivity list = Robolectric.buildActivity(ListLeadsActivity.class).setup().get();
        ListView leads = list.findViewById(R.id.lead_list);
        leads.getAdapter().getView(0, null, leads).performClick();
        Activity view = next(list, ViewLeadDetailsActivity.class);
        assertNotNull(view);
        assertTrue(holds(view.getWindow().getDecorView(), "Blue Lotus Cafe") && holds(view.getWindow().getDecorView(), "Field visit"));
        shadowOf(view).clickMenuItem(R.id.Edit);
        EditLeadActivity edit = (EditLeadActivity) next(view, EditLeadActivity.class);
        assertNotNull(edit);
        EditText mobile = edit.findViewById(R.id.lead_add_edtContactPersonMobile);
        assertEquals("9820011201", mobile.getText().toString());
        mobile.setText("9820099999");
        shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(edit).clickMenuItem(R.id.upload);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        edit.findViewById(R.id.btnsave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTabNavigationActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // The photo goes up with the lead's history; the server serves it at the address it answers.
        sync();
        java.util.List<JsonObject> history = server.store().table("lead_history_table");
        String photo = history.get(history.size() - 1).get("comment").getAsString().replace("{server}", server.url());
        assertTrue(photo, new java.net.URL(photo).openStream().readAllBytes().length > 0);
        ListLeadsActivity again = Robolectric.buildActivity(ListLeadsActivity.class).setup().get();
        leads = again.findViewById(R.id.lead_list);
        leads.getAdapter().getView(0, null, leads).performClick();
        view = next(again, ViewLeadDetailsActivity.class);
        assertTrue(holds(view.getWindow().getDecorView(), "9820099999"));
    }

    @Test
    public void contactIsViewedAndEdited() throws Exception {
        ListContactsActivity list = Robolectric.buildActivity(ListContactsActivity.class).setup().get();
        ListView contacts = list.findViewById(R.id.list_contacts);
        contacts.getAdapter().getView(0, null, contacts).performClick();
        Activity view = next(list, ViewContactDetailsActivity.class);
        assertNotNull(view);
        assertEquals("Neha Kulkarni", ((TextView) view.findViewById(R.id.view_contact_name)).getText().toString());
        assertEquals("9820011201", ((TextView) view.findViewById(R.id.view_contact_mobile_number)).getText().toString());
        assertEquals("Blue Lotus Cafe", ((TextView) view.findViewById(R.id.view_contact_organization_name)).getText().toString());
        assertEquals("Mumbai", ((TextView) view.findViewById(R.id.view_contact_city)).getText().toString());
        shadowOf(view).clickMenuItem(R.id.Edit);
        EditContactActivity edit = (EditContactActivity) next(view, EditContactActivity.class);
        assertNotNull(edit);
        EditText city = edit.findViewById(R.id.contact_add_edtCity);
        assertEquals("Mumbai", city.getText().toString());
        // typed on from a suggestion's first letters to a city that is no suggestion: no city id
        city.setText("Mum");
        city.setText("Thane");
        shadowOf(edit).clickMenuItem(R.id.Save);
        assertEquals("0", text("SELECT ma_city_id FROM ma_contacts WHERE contact_id = 403"));
        ListContactsActivity again = (ListContactsActivity) next(edit, ListContactsActivity.class);
        assertNotNull(again);
        contacts = again.findViewById(R.id.list_contacts);
        contacts.getAdapter().getView(0, null, contacts).performClick();
        view = next(again, ViewContactDetailsActivity.class);
        assertEquals("Thane", ((TextView) view.findViewById(R.id.view_contact_city)).getText().toString());
    }

    @Test
    public void contactIsAddedAndListed() throws Exception {
        ListContactsActivity list = Robolectric.buildActivity(ListContactsActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.contact);
        AddContactActivity add = (AddContactActivity) next(list, AddContactActivity.class);
        assertNotNull(add);
        ((EditText) add.findViewById(R.id.contact_add_edtName)).setText("Kiran Desai");
        ((EditText) add.findViewById(R.id.contact_add_edtMobileNumber)).setText("9876500011");
        ((EditText) add.findViewById(R.id.contact_add_edtEmail)).setText("kiran@example.com");
        ((EditText) add.findViewById(R.id.contact_add_edtOrganizationName)).setText("Desai Foods");
        ((EditText) add.findViewById(R.id.contact_add_edtAddress1)).setText("7 Hill Road");
        ((EditText) add.findViewById(R.id.contact_add_edtCity)).setText("Pune");
        ((EditText) add.findViewById(R.id.contact_add_edtPincode)).setText("411001");
        ShadowLooper.idleMainLooper();
        shadowOf(add).clickMenuItem(R.id.Save);
        ListContactsActivity again = (ListContactsActivity) next(add, ListContactsActivity.class);
        assertNotNull(again);
        assertTrue(shows((ListView) again.findViewById(R.id.list_contacts), "Kiran Desai"));

        // Once synced, the contact is the server's and converts to a lead.
        sync();
        assertTrue(server.store().table("contacts").toString().contains("Kiran Desai"));
        ListContactsActivity synced = Robolectric.buildActivity(ListContactsActivity.class).setup().get();
        ListView contacts = synced.findViewById(R.id.list_contacts);
        contacts.getAdapter().getView(0, null, contacts).performClick();
        Activity view = next(synced, ViewContactDetailsActivity.class);
        assertEquals("Kiran Desai", ((TextView) view.findViewById(R.id.view_contact_name)).getText().toString());
        View convert = view.findViewById(R.id.view_contact_btn_convert_to_lead);
        assertEquals(View.VISIBLE, convert.getVisibility());
        convert.performClick();
        AddLeadActivity lead = (AddLeadActivity) next(view, AddLeadActivity.class);
        assertNotNull(lead);
        assertEquals("Desai Foods", ((EditText) lead.findViewById(R.id.lead_add_edtCompanyName)).getText().toString());
        for (int id : new int[]{R.id.lead_add_edtLeadType, R.id.lead_add_edtLeadStage, R.id.lead_add_edtLeadStatus}) {
            ((Spinner) lead.findViewById(id)).setSelection(1);
        }
        ShadowLooper.idleMainLooper();
        lead.findViewById(R.id.btnsave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", text("select count(*) from ma_lead_to_contact l join ma_contacts c on c.contact_id = l.contact_id"
                + " where c.name = 'Kiran Desai'"));
    }

    @Test
    public void contactsAreFilteredAfterASearch() throws Exception {
        ContactsDrawerAdapter.filters.clear();
        ListContactsActivity list = Robolectric.buildActivity(ListContactsActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.contact_list_search_input)).setText("Ne");
        assertTrue(shows((ListView) list.findViewById(R.id.list_contacts), "Neha Kulkarni"));
        shadowOf(list).clickMenuItem(R.id.Filter);
        ListView drawer = list.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(1, null, drawer).performClick();
        // Neha Kulkarni is at Blue Lotus Cafe, not at the company picked.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Shree Ganesh Stores", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
        assertFalse(shows((ListView) list.findViewById(R.id.list_contacts), "Neha Kulkarni"));
        ContactsDrawerAdapter.filters.clear();
    }

    @Test
    public void contactFiltersAreJoinedAndAnEditedContactIsUploadedOnce() throws Exception {
        ContactInteractorImpl contacts = new ContactInteractorImpl(home);
        HashMap<String, String> filters = new HashMap<>();
        filters.put("CompanyName", "Blue Lotus Cafe");
        filters.put("ContactOwner", "11");
        assertEquals(1, contacts.filterContacts(11, "", filters, "", "Ne").size());
        assertEquals(0, contacts.filterContacts(11, "", filters, "", "Ki").size());

        Contact kiran = new Contact();
        kiran.setFirstName("Kiran Desai");
        kiran.setLastName("9876500011");
        kiran.setAge(11);
        kiran.setGroup(new AttendanceSnapshot());
        contacts.addContact(kiran);
        kiran.setNumber(Integer.parseInt(text("select contact_id from ma_contacts where name = 'Kiran Desai'")));
        kiran.setState("Pune");
        kiran.setGroup(new AttendanceSnapshot());
        contacts.updateContact(kiran);
        try (Cursor pending = contacts.getPendingUploadContacts()) {
            assertEquals(1, pending.getCount());
        }
    }

    @Test
    public void taskIsAddedAndListed() throws Exception {
        org.robolectric.android.controller.ActivityController<TasksActivity> tasks =
                Robolectric.buildActivity(TasksActivity.class).setup();
        tasks.get().findViewById(R.id.rep_add_task).performClick();
        AddTaskActivity add = (AddTaskActivity) next(tasks.get(), AddTaskActivity.class);
        assertNotNull(add);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date());
        ((EditText) add.findViewById(R.id.task_name_ed)).setText("Call Kumar Traders");
        ((EditText) add.findViewById(R.id.task_description_ed)).setText("Follow up on the quote");
        ((EditText) add.findViewById(R.id.task_start_date_time)).setText(today + " 10:00:00");
        ((EditText) add.findViewById(R.id.task_end_date_time)).setText(today + " 10:30:00");
        ((EditText) add.findViewById(R.id.task_due_date)).setText(today + " 18:00:00");
        ((EditText) add.findViewById(R.id.task_duration_ed)).setText("30");
        add.findViewById(R.id.addTask).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        tasks.pause().resume();
        RecyclerView rows = tasks.get().findViewById(R.id.tasks_list);
        assertTrue(shows(rows, "Call Kumar Traders"));

        sync();
        assertTrue(server.store().table("tasks").toString().contains("Follow up on the quote"));
        // The open list now holds the task under the id the server gave it.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Activity detail = next(tasks.get(), ViewTaskDetailActivity.class);
        assertTrue(holds(detail.getWindow().getDecorView(), "Follow up on the quote"));
        Intent open = new Intent(add, EditTaskActivity.class)
                .putExtra("taskId", Integer.parseInt(text("select ma_task_id from ma_tasks where ma_name = 'Call Kumar Traders'")));
        EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.task_description_ed)).setText("Quote sent");
        edit.findViewById(R.id.addTask).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        sync();
        String atServer = server.store().table("tasks").toString();
        assertTrue(atServer, atServer.contains("Quote sent") && !atServer.contains("Follow up on the quote"));
    }

    @Test
    public void taskRowsAreAsWideAsTheList() throws Exception {
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // the stub's task for Asha tomorrow
        tasks.loadTasks(1, null, -1, new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)
                .format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        RecyclerView rows = tasks.findViewById(R.id.tasks_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        assertEquals(1000, rows.getChildAt(0).getWidth());
    }

    @Test
    public void leadTasksAreSortedByDate() throws Exception {
        Intent open = new Intent(home, ViewLeadDetailsActivity.class).putExtra("leadId", "6001");
        ViewLeadDetailsActivity lead = Robolectric.buildActivity(ViewLeadDetailsActivity.class, open).setup().get();
        ListView sort = lead.findViewById(R.id.left_drawer_sort);
        RecyclerView rows = lead.findViewById(R.id.tasks_list);
        // Blue Lotus Cafe's two tasks, in two days and in four
        String[] names = {"Follow up Blue Lotus Cafe", "Deliver sample crate to Blue Lotus Cafe"};
        for (int order = 0; order < 2; order++) {
            sort.getAdapter().getView(0, null, sort).performClick(); // Date
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            StringBuilder listed = new StringBuilder();
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
                rows.getAdapter().bindViewHolder(row, i);
                listed.append(((TextView) row.itemView.findViewById(R.id.list_task_name)).getText()).append(',');
            }
            assertEquals(names[order] + "," + names[1 - order] + ",", listed.toString());
        }
    }

    @Test
    public void leadIsFoundByItsCompanyInTheTaskForm() throws Exception {
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
        AutoCompleteTextView lead = add.findViewById(R.id.leadSearchView);
        lead.setText("Blue");
        for (int i = 0; i < 40 && lead.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Neha Kulkarni Blue Lotus Cafe", String.valueOf(lead.getAdapter().getItem(0)));
    }

    @Test
    public void expenseIsListedSearchedAndShown() throws Exception {
        Expenses expenses = Robolectric.buildActivity(Expenses.class).setup().get();
        RecyclerView list = expenses.findViewById(R.id.rep_expenses_list);
        assertTrue(shows(list, "City Cabs"));
        ((EditText) expenses.findViewById(R.id.rep_expenses_search)).setText("Udupi");
        assertFalse(shows(list, "City Cabs"));
        ((EditText) expenses.findViewById(R.id.rep_expenses_search)).setText("City");
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Activity details = next(expenses, ExpenseDetails.class);
        assertNotNull(details);
        assertEquals("City Cabs", ((TextView) details.findViewById(R.id.rep_expense_payee)).getText().toString());
        assertEquals("Taxi to Powai route", ((TextView) details.findViewById(R.id.rep_expense_description)).getText().toString());
        // a downloaded expense holds its method's name and category, not the method's id
        assertEquals("Cash", ((TextView) details.findViewById(R.id.rep_expense_payment_method)).getText().toString());
        assertEquals("Local conveyance", ((TextView) details.findViewById(R.id.rep_expense_category)).getText().toString());
    }

    @Test
    public void expenseIsAddedListedAndUploaded() throws Exception {
        org.robolectric.android.controller.ActivityController<Expenses> expenses = Robolectric.buildActivity(Expenses.class).setup();
        expenses.get().findViewById(R.id.rep_add_expense).performClick();
        AddExpenseActivity add = (AddExpenseActivity) next(expenses.get(), AddExpenseActivity.class);
        assertNotNull(add);
        EditText payee = add.findViewById(R.id.rep_expense_payee_ed);
        TextView date = add.findViewById(R.id.rep_expense_date_tv);
        ((EditText) add.findViewById(R.id.rep_expense_amount_ed)).setText("180");
        ((EditText) add.findViewById(R.id.rep_expense_description_ed)).setText("Auto to Andheri");
        ((Spinner) add.findViewById(R.id.rep_expense_method_sp)).setSelection(2);
        date.setText(java.time.LocalDate.now().toString());
        add.findViewById(R.id.rep_expense_save).performClick();
        assertFalse(add.isFinishing());
        assertEquals("Payee name cannot be empty", String.valueOf(payee.getError()));
        // City Cabs is yesterday's Travel expense.
        payee.setText("Metro Autos");
        date.setText(java.time.LocalDate.now().minusDays(1).toString());
        add.findViewById(R.id.rep_expense_save).performClick();
        assertFalse(add.isFinishing());
        assertEquals("An expense of this type is already added for this date", ShadowToast.getTextOfLatestToast());
        date.setText(java.time.LocalDate.now().toString());
        add.findViewById(R.id.rep_expense_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        expenses.pause().resume();
        assertTrue(shows((RecyclerView) expenses.get().findViewById(R.id.rep_expenses_list), "Metro Autos"));
        assertEquals("UPI", newestExpenseShows(expenses, R.id.rep_expense_payment_method));

        sync();
        String atServer = server.store().table("expenses").toString();
        assertTrue(atServer, atServer.contains("Metro Autos") && atServer.contains("Auto to Andheri") && atServer.contains("UPI"));
        assertEquals("Local conveyance", newestExpenseShows(expenses, R.id.rep_expense_category));
    }

    @Test
    public void expenseDownloadWithAMalformedAmountKeepsNoPartAndFailsTheSync() throws Exception {
        String lastSync = new SessionManager(home).getLastSyncDate();
        for (String[] row : new String[][]{{"4003", "95.00"}, {"4004", "9S.00"}}) {
            JsonObject expense = server.store().table("expenses").get(0).deepCopy();
            expense.addProperty("expense_id", row[0]);
            expense.addProperty("amount", row[1]);
            expense.addProperty("date_modified", java.time.LocalDate.now().plusDays(1) + " 09:00:00");
            server.store().table("expenses").add(expense);
        }
        new MiscUtil(home).queueUploadAndSync(10);
        sync();
        assertNull(text("SELECT ma_payee_name FROM ma_expenses WHERE ma_expense_id = 4003"));
        assertEquals(lastSync, new SessionManager(home).getLastSyncDate());
    }

    /** What the detail of the newest expense, the list's first row, shows in the given view. */
    private static String newestExpenseShows(org.robolectric.android.controller.ActivityController<Expenses> screen, int id)
            throws Exception {
        Expenses expenses = screen.pause().resume().get();
        RecyclerView list = expenses.findViewById(R.id.rep_expenses_list);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        return ((TextView) next(expenses, ExpenseDetails.class).findViewById(id)).getText().toString();
    }

    /** True when a row the recycler view binds holds a text view with the given text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean shows(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holds(holder.itemView, text)) {
                return true;
            }
        }
        return false;
    }

    /** True when a row the list draws holds a text view with the given text. */
    private static boolean shows(ListView listView, String text) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (holds(listView.getAdapter().getView(i, null, listView), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
