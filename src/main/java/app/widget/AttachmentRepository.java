package app.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.model.AttendanceStats;
import app.model.Cart;
import app.model.Organization;
import app.model.Product3;
import app.model.SchemeResult;

import java.util.ArrayList;

/**
 * Reads forms for the screens and for custom fields (the writes are in FormInteractorImpl).
 * A form master (ma_form_master) is a template: its form type is the module it belongs to
 * (WidgetUtils.ModuleType, 0 for the plain forms of the sales menu). A form (ma_form) is one
 * filled response, tied to a record by its source (the module type) and entity id.
 * Form lists come as Product3: product number = form master id, batch size = form id, model =
 * form name, color and notes = form master name, summary = date added.
 * Questions come as Cart: count = question id, total = question type (QuestionTypes), name = the
 * question, label = default value, size = mandatory (1), limit = edit-only flag, version =
 * web-only flag, priority = sort, tags and order items = the options (label = content, present =
 * option id).
 */
public class AttachmentRepository {

    String tag = "AttachmentRepository";
    Context context;
    SQLiteDatabase database;
    private final ColumnNames columns = new ColumnNames();

    public AttachmentRepository(Context context) {
        this.context = context;
        openDatabase(context);
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    /**
     * The active form masters of a module. A manufacturer id given as moduleName (enquiries and
     * orders) keeps only the masters linked to that manufacturer; "" or "0" keeps all.
     */
    public ArrayList<Product3> fetchFields(String moduleName, int moduleType, int id) {
        ArrayList<Product3> fields = new ArrayList<>();
        String query = "SELECT " + columns.formMasterId + ", " + columns.name + ", " + columns.dateAdded + " FROM "
                + columns.maFormMaster + " WHERE " + columns.formType + " = ? AND " + columns.status + " = 1";
        String[] args = new String[]{String.valueOf(moduleType)};
        if (moduleName != null && moduleName.length() > 0 && !moduleName.equals("0")) {
            query += " AND " + columns.formMasterId + " IN (SELECT " + columns.formMasterId + " FROM "
                    + columns.maFormToManufacturer + " WHERE " + columns.manufacturerId + " = ?)";
            args = new String[]{String.valueOf(moduleType), moduleName};
        }
        openDatabase(context);
        Cursor cursor = database.rawQuery(query + " ORDER BY " + columns.formMasterId, args);
        while (cursor.moveToNext()) {
            Product3 field = new Product3();
            field.setProductNumber(cursor.getInt(0));
            field.setNotes(cursor.getString(1));
            field.setColor(cursor.getString(1));
            field.setSummary(cursor.getString(2));
            fields.add(field);
        }
        cursor.close();
        Log.d(tag, fields.size() + " forms for module " + moduleType);
        return fields;
    }

    /**
     * The saved forms of one record of a module (not deleted), newest first.
     */
    public ArrayList<Product3> fetchFieldValues(int id, int moduleType) {
        ArrayList<Product3> values = new ArrayList<>();
        String query = "SELECT f." + columns.formId + ", f." + columns.formMasterId + ", f." + columns.formName + ", m."
                + columns.name + ", f." + columns.dateAdded + " FROM " + columns.maForm + " f LEFT JOIN "
                + columns.maFormMaster + " m ON m." + columns.formMasterId + " = f." + columns.formMasterId + " WHERE f."
                + columns.entityId + " = ? AND f." + columns.sourceType + " = ? AND (f." + columns.deletedFlag
                + " IS NULL OR f." + columns.deletedFlag + " = 0) ORDER BY f." + columns.dateAdded + " DESC";
        openDatabase(context);
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(moduleType)});
        while (cursor.moveToNext()) {
            Product3 value = new Product3();
            value.setBatchSize(cursor.getInt(0));
            value.setProductNumber(cursor.getInt(1));
            value.setModel(cursor.getString(2));
            value.setColor(cursor.getString(3));
            value.setNotes(cursor.getString(3));
            value.setSummary(cursor.getString(4));
            values.add(value);
        }
        cursor.close();
        return values;
    }

    /**
     * The saved forms of a record (as fetchFieldValues) with their answers by question id.
     */
    public ArrayList<Product3> getEntries(int id, int moduleType) {
        ArrayList<Product3> entries = fetchFieldValues(id, moduleType);
        for (Product3 entry : entries) {
            ArrayMap<Integer, String> answers = new ArrayMap<>();
            for (SchemeResult answer : getFormAnswers(entry.getBatchSize())) {
                answers.put(answer.getSchemeMin(), answer.getSchemeName());
            }
            entry.setAttributes(answers);
        }
        return entries;
    }

    /**
     * The form master's name, or "" when it is not stored.
     */
    public String getFormName(int formMasterId) {
        String name = "";
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT " + columns.name + " FROM " + columns.maFormMaster + " WHERE "
                + columns.formMasterId + " = ?", new String[]{String.valueOf(formMasterId)});
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * The active questions of a form master in their sort order, with their options. The widget
     * itself decides which of them it shows (CustomFieldWidget.setupQuestions).
     */
    public ArrayList<Cart> getFormQuestions(int formMasterId, int widgetType) {
        ArrayList<Cart> questions = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT * FROM " + columns.maQuestions + " WHERE " + columns.formMasterId
                + " = ? AND " + columns.status + " = 1 ORDER BY CAST(" + columns.sort + " AS INTEGER)",
                new String[]{String.valueOf(formMasterId)});
        while (cursor.moveToNext()) {
            questions.add(readQuestion(cursor));
        }
        cursor.close();
        return questions;
    }

    /**
     * One question with its options, or null when it is not stored.
     */
    public Cart getQuestion(int questionId) {
        Cart question = null;
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT * FROM " + columns.maQuestions + " WHERE " + columns.questionId
                + " = ?", new String[]{String.valueOf(questionId)});
        if (cursor.moveToFirst()) {
            question = readQuestion(cursor);
        }
        cursor.close();
        return question;
    }

    private Cart readQuestion(Cursor cursor) {
        Cart question = new Cart();
        question.setCartCount(cursor.getInt(cursor.getColumnIndex(columns.questionId)));
        question.setCartTotal(cursor.getInt(cursor.getColumnIndex(columns.questionTypeId)));
        question.setCartName(cursor.getString(cursor.getColumnIndex(columns.question)));
        question.setCartLabel(cursor.getString(cursor.getColumnIndex(columns.defaultValue)));
        question.setCartSize(cursor.getInt(cursor.getColumnIndex(columns.mandatory)));
        question.setCartLimit(cursor.getInt(cursor.getColumnIndex(columns.editOnlyFlag)));
        question.setCartVersion(cursor.getInt(cursor.getColumnIndex(columns.webOnlyFlag)));
        question.setCartPriority(cursor.getInt(cursor.getColumnIndex(columns.sort)));
        ArrayList<String> tags = new ArrayList<>();
        ArrayList<AttendanceStats> options = new ArrayList<>();
        Cursor optionCursor = database.rawQuery("SELECT " + columns.optionId + ", " + columns.content + " FROM "
                + columns.maQuestionOptions + " WHERE " + columns.questionId + " = ? ORDER BY CAST(" + columns.sort
                + " AS INTEGER)", new String[]{String.valueOf(question.getCartCount())});
        while (optionCursor.moveToNext()) {
            AttendanceStats option = new AttendanceStats();
            option.setPresent(optionCursor.getInt(0));
            option.setLabel(optionCursor.getString(1));
            options.add(option);
            tags.add(optionCursor.getString(1));
        }
        optionCursor.close();
        question.setCartTags(tags);
        question.setOrderItems(options);
        return question;
    }

    /**
     * The answers of one form in question order: scheme min = question id, scheme name = the
     * answer, cart = the question, scheme quantity = answer id, scheme detail = date added.
     */
    public ArrayList<SchemeResult> getFormAnswers(int formId) {
        ArrayList<SchemeResult> answers = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT a." + columns.answerId + ", a." + columns.questionId + ", a."
                + columns.answerContent + ", a." + columns.dateAdded + " FROM " + columns.maFormAnswer + " a JOIN "
                + columns.maQuestions + " q ON q." + columns.questionId + " = a." + columns.questionId + " WHERE a."
                + columns.formId + " = ? ORDER BY CAST(q." + columns.sort + " AS INTEGER)",
                new String[]{String.valueOf(formId)});
        while (cursor.moveToNext()) {
            SchemeResult answer = new SchemeResult();
            answer.setSchemeQuantity(cursor.getInt(0));
            answer.setSchemeMin(cursor.getInt(1));
            answer.setSchemeName(cursor.getString(2));
            answer.setSchemeDetail(cursor.getString(3));
            answer.setCart(getQuestion(cursor.getInt(1)));
            answers.add(answer);
        }
        cursor.close();
        return answers;
    }

    /**
     * The history of one form, newest first, as FormHistoryAdapter reads it: product number =
     * answer history id, score = history type, height = question type, subtitle = question,
     * serial number = old answer, caption = new answer, max quantity = who made it, summary = date.
     */
    public ArrayList<Product3> getFormHistory(int formId) {
        ArrayList<Product3> history = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT h." + columns.answerHistoryId + ", h." + columns.historyType + ", q."
                + columns.questionTypeId + ", q." + columns.question + ", h." + columns.oldAnswer + ", h."
                + columns.newAnswer + ", fh." + columns.modifiedBy + ", fh." + columns.dateAdded + " FROM "
                + columns.maFormAnswerHistory + " h JOIN " + columns.maFormHistory + " fh ON fh."
                + columns.formHistoryId + " = h." + columns.formHistoryId + " LEFT JOIN " + columns.maQuestions
                + " q ON q." + columns.questionId + " = h." + columns.questionId + " WHERE fh." + columns.formId
                + " = ? ORDER BY fh." + columns.dateAdded + " DESC", new String[]{String.valueOf(formId)});
        while (cursor.moveToNext()) {
            Product3 item = new Product3();
            item.setProductNumber(cursor.getInt(0));
            item.setScore(cursor.getInt(1));
            item.setHeight(cursor.getInt(2));
            item.setSubtitle(cursor.getString(3));
            item.setSerialNumber(cursor.getString(4));
            item.setCaption(cursor.getString(5));
            item.setMaxQuantity(cursor.getInt(6));
            item.setSummary(cursor.getString(7));
            history.add(item);
        }
        cursor.close();
        return history;
    }

    /**
     * The buyers an autocomplete question offers, by name (office address) with their id as key.
     */
    public ArrayList<Organization> getBuyers() {
        ArrayList<Organization> buyers = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT " + columns.maOrganizationId + ", " + columns.maName + " FROM "
                + columns.maOrganization + " WHERE " + columns.maName + " IS NOT NULL ORDER BY " + columns.maName, null);
        while (cursor.moveToNext()) {
            Organization buyer = new Organization();
            buyer.setKey(cursor.getInt(0));
            buyer.setOfficeAddress(cursor.getString(1));
            buyer.setDutyNote("");
            buyer.setPhotoUrl("false");
            buyers.add(buyer);
        }
        cursor.close();
        return buyers;
    }
}
