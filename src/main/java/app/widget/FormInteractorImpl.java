package app.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vallafen.util.Vallafen;

import app.customfield.WidgetUtils;
import app.db.ColumnNames;
import app.model.Product3;
import app.util.MiscUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes forms: the form masters, questions, forms, answers and their history that the server
 * sends, the custom-field answers entered on the phone, and the local paths of downloaded form
 * images. A form saved on the phone has upload status 0 until it is uploaded; its source is the
 * module type number (WidgetUtils.ModuleType) and its entity id the record it belongs to.
 */
public class FormInteractorImpl {

    Context context;
    SQLiteDatabase database;
    private final ColumnNames columns = new ColumnNames();

    public FormInteractorImpl(Context context) {
        this.context = context;
        openDatabase(context);
    }

    public FormInteractorImpl(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    /**
     * Saves the rows in one transaction, each JSON key named by a column, replacing a row with
     * the same key.
     */
    private void saveRows(String table, JSONArray rows, String... keys) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String key : keys) {
                    values.put(key, row.getString(key));
                }
                database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveFormMasters(JSONArray formMasters) throws JSONException {
        saveRows(columns.maFormMaster, formMasters, columns.formMasterId, columns.name, columns.formType,
                columns.formIcon, columns.organizationId, columns.status, columns.dateAdded, columns.dateModified);
    }

    public void saveForms(JSONArray forms) throws JSONException {
        saveRows(columns.maForm, forms, columns.formId, columns.formMasterId, columns.formName, columns.sourceType,
                columns.entityId, columns.addedById, columns.addedByName, columns.deletedFlag, columns.dateAdded,
                columns.dateModified);
    }

    public void saveQuestions(JSONArray questions) throws JSONException {
        saveRows(columns.maQuestions, questions, columns.questionId, columns.formMasterId, columns.question,
                columns.questionTypeId, columns.sourceQuestionId, columns.defaultValue, columns.sort, columns.helpText,
                columns.mandatory, columns.filterFlag, columns.webOnlyFlag, columns.editOnlyFlag, columns.fieldPrefix,
                columns.status);
    }

    public void saveQuestionTypes(JSONArray questionTypes) throws JSONException {
        saveRows(columns.maQuestionType, questionTypes, columns.questionTypeId, columns.typeName);
    }

    public void saveQuestionOptions(JSONArray options) throws JSONException {
        saveRows(columns.maQuestionOptions, options, columns.optionId, columns.questionId, columns.content, columns.sort);
    }

    public void saveFormAnswers(JSONArray answers) throws JSONException {
        saveRows(columns.maFormAnswer, answers, columns.answerId, columns.formId, columns.questionId,
                columns.answerContent, columns.dateAdded);
    }

    /**
     * One row per edit of a form (who edited it and when).
     */
    public void saveFormHistoryEntries(JSONArray history) throws JSONException {
        saveRows(columns.maFormHistory, history, columns.formHistoryId, columns.formId, columns.modifiedBy,
                columns.addedByName, columns.dateAdded);
    }

    /**
     * One row per answer changed in an edit, with the old and the new answer.
     */
    public void saveFormHistory(JSONArray answerHistory) throws JSONException {
        saveRows(columns.maFormAnswerHistory, answerHistory, columns.answerHistoryId, columns.formHistoryId,
                columns.questionId, columns.historyType, columns.oldAnswer, columns.newAnswer);
    }

    public void saveManufacturerForms(JSONArray manufacturerForms) throws JSONException {
        saveRows(columns.maFormToManufacturer, manufacturerForms, columns.formMasterId, columns.manufacturerId);
    }

    public void saveTags(JSONArray tags) throws JSONException {
        saveRows(columns.maTag, tags, columns.tagId, columns.tagName, columns.tagType, columns.status);
    }

    public void saveTagDetails(JSONArray tagDetails) throws JSONException {
        saveRows(columns.maTagDetail, tagDetails, columns.tagDetailId, columns.tagId, columns.entityId, columns.tagType);
    }

    private int nextId(String column, String table) {
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT MAX(" + column + ") FROM " + table, null);
        int maxId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return MiscUtil.nextCode(maxId);
    }

    /**
     * Saves the answers of one custom-field form (CustomFieldWidget.getFinalResponse) for the
     * record entityId: the product number is the form master, the batch size the saved form id
     * (none yet when adding), the weight the customer, the unit the module and the attributes the
     * answers by question id. A new form gets a form row and its answers; a saved form gets its
     * answers replaced. Either way the form is marked for upload.
     */
    public void saveFormResponseWithType(Product3 response, int entityId, WidgetUtils.WidgetType widgetType) {
        openDatabase(context);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int formId = response.getBatchSize();
        ContentValues form = new ContentValues();
        form.put(columns.dateModified, now);
        form.put(columns.syncStatus, 0);
        if (widgetType == WidgetUtils.WidgetType.ADD_WIDGET || formId <= 0) {
            formId = nextId(columns.formId, columns.maForm);
            form.put(columns.formId, formId);
            form.put(columns.formMasterId, response.getProductNumber());
            // The form's name and author, as the server sends them for its own forms.
            form.put(columns.formName, new AttachmentRepository(context).getFormName(response.getProductNumber()));
            android.content.SharedPreferences user = context.getSharedPreferences("Vallafen", 0);
            form.put(columns.addedByName, user.getString("firstName", "") + " " + user.getString("lastName", ""));
            form.put(columns.sourceType, response.getUnit().getType());
            form.put(columns.entityId, entityId);
            form.put(columns.addedById, response.getWeight());
            form.put(columns.deletedFlag, 0);
            form.put(columns.dateAdded, now);
            database.insert(columns.maForm, null, form);
        } else {
            database.update(columns.maForm, form, columns.formId + " = ?", new String[]{String.valueOf(formId)});
        }
        for (int i = 0; i < response.getAttributes().size(); i++) {
            String questionId = String.valueOf(response.getAttributes().keyAt(i));
            ContentValues answer = new ContentValues();
            answer.put(columns.answerContent, response.getAttributes().valueAt(i));
            int updated = database.update(columns.maFormAnswer, answer, columns.formId + " = ? AND " + columns.questionId
                    + " = ?", new String[]{String.valueOf(formId), questionId});
            if (updated == 0) {
                answer.put(columns.answerId, nextId(columns.answerId, columns.maFormAnswer));
                answer.put(columns.formId, formId);
                answer.put(columns.questionId, questionId);
                answer.put(columns.dateAdded, now);
                database.insert(columns.maFormAnswer, null, answer);
            }
        }
        Log.i("FormInteractorImpl", "form " + formId + " saved for record " + entityId);
    }

    // The question types whose answers are images.
    private String imageTypes() {
        return "(" + QuestionTypes.IMAGE + "," + QuestionTypes.CAMERA + "," + QuestionTypes.OLD_IMAGE_ANSWER + ")";
    }

    /**
     * Answers to image questions that still hold a web address, with their answer id and answer
     * content. The caller closes the cursor.
     */
    public Cursor getImagesToDownload() {
        openDatabase(context);
        return database.rawQuery("SELECT a." + columns.answerId + ", a." + columns.answerContent + " FROM "
                + columns.maFormAnswer + " a JOIN " + columns.maQuestions + " q ON q." + columns.questionId + " = a."
                + columns.questionId + " WHERE q." + columns.questionTypeId + " IN " + imageTypes() + " AND a."
                + columns.answerContent + " LIKE ?", new String[]{"http%"});
    }

    /**
     * Stores the local path of a downloaded answer image in place of its web address.
     */
    public void updateImage(String answerId, String localPath) {
        ContentValues values = new ContentValues();
        values.put(columns.answerContent, localPath);
        openDatabase(context);
        database.update(columns.maFormAnswer, values, columns.answerId + " = ?", new String[]{answerId});
    }

    /**
     * Edits of image answers whose new answer still holds a web address (as such, or inside the
     * JSON of an edit): product number = answer history id, height = question type, caption = new
     * answer, serial number = old answer.
     */
    public ArrayList<Product3> getHistoryImages() {
        ArrayList<Product3> images = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT h." + columns.answerHistoryId + ", q." + columns.questionTypeId + ", h."
                + columns.newAnswer + ", h." + columns.oldAnswer + " FROM " + columns.maFormAnswerHistory + " h JOIN "
                + columns.maQuestions + " q ON q." + columns.questionId + " = h." + columns.questionId + " WHERE q."
                + columns.questionTypeId + " IN " + imageTypes() + " AND h." + columns.newAnswer + " LIKE ?",
                new String[]{"%http%"});
        while (cursor.moveToNext()) {
            Product3 image = new Product3();
            image.setProductNumber(cursor.getInt(0));
            image.setHeight(cursor.getInt(1));
            image.setCaption(cursor.getString(2));
            image.setSerialNumber(cursor.getString(3));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    /**
     * Stores the local path of a downloaded edit image as its new answer, and the old answer the
     * item carries (taken out of the edit's JSON by the caller).
     */
    public void updateHistoryImage(String answerHistoryId, String localPath, Product3 historyItem) {
        ContentValues values = new ContentValues();
        values.put(columns.newAnswer, localPath);
        values.put(columns.oldAnswer, historyItem.getSerialNumber());
        openDatabase(context);
        database.update(columns.maFormAnswerHistory, values, columns.answerHistoryId + " = ?", new String[]{answerHistoryId});
    }

    /**
     * Reads one part of an answer kept as JSON: key "1" holds the text, key "2" the image. An
     * answer that is not such JSON, or lacks the key, gives "".
     */
    public static String getJsonValue(int which, String json) {
        try {
            return new JSONObject(json).getString(String.valueOf(which));
        } catch (JSONException e) {
            return "";
        }
    }
}
