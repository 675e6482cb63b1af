/*
 * Static helpers that build custom-field widgets for one module record and then check the values
 * the user gave them. buildWidgets picks which field definitions and saved values to fetch from
 * AttachmentRepository according to the widget type, and gives each widget a position index.
 * isAnyCustomFieldModified and allFieldsAreValid read each widget's final response afterward. One
 * static activity result is shared by all callers through its getter, setter and reset.
 */
package app.customfield;

import app.model.Product3;
import app.model.SchemeResult;
import app.order.OrderInteractorImpl;
import app.repository.EnquiryInteractorImpl;
import app.widget.AttachmentRepository;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WidgetUtils {

    public static int firstCode = 602, secondCode = 601, thirdCode = 687;
    /**
     * Process-wide value shared by every caller; it starts at 0 and holds its value until
     * setActivityResult or resetActivityResult changes it.
     */
    private static int activityResult = 0;

    /**
     * Widget modes; buildWidgets compares them by their getType values rather than by enum
     * identity.
     */
    public enum WidgetType {
        ADD_WIDGET(1),
        EDIT_WIDGET(2),
        DISPLAY_WIDGET(3);

        private int type;

        WidgetType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Module codes passed on to the repository and interactors as getType(); the values skip 4, so
     * they are not ordinal positions.
     */
    public enum ModuleType {
        NORMAL(0),
        ORDER(1),
        ENQUIRY(2),
        ORGANIZATION(3),
        LEAD(5);
        private int type;

        ModuleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /*will return all custom fields*/
    public static ArrayList<CustomFieldWidget> buildWidgets(Context context,
                                                            String moduleName,
                                                            ModuleType moduleType,
                                                            WidgetType widgetType,
                                                            int id,
                                                            LinearLayout linearLayout) {

        AttachmentRepository fieldInteractor = new AttachmentRepository(context);
        ArrayList<CustomFieldWidget> customFieldWidgets = new ArrayList<>();
        /*
        * ADD_WIDGET -> all custom fields of the module
        * EDIT_WIDGET -> saved values plus fields that have no saved value
        * otherwise -> saved values only
        * */

        ArrayList<Product3> add = new ArrayList<>();
        ArrayList<Product3> update = new ArrayList<>();

        if (widgetType.getType() == WidgetType.ADD_WIDGET.getType()) {
            // Only this branch checks the fetched list for null; a null result gives an empty
            // widget list. Each widget gets -1 and 0 where the other branches pass saved data and
            // the record id, and its list position as index.
            add = fieldInteractor.fetchFields(moduleName, moduleType.getType(), id);
            if (add != null) {
                for (int i = 0; i < add.size(); i++) {
                    Product3 product3 = add.get(i);
                    customFieldWidgets.add(new CustomFieldWidget(context, linearLayout, WidgetType.ADD_WIDGET, product3.getProductNumber(),
                            -1, moduleType, i, 0));
                }
            }
        } else if (widgetType.getType() == WidgetType.EDIT_WIDGET.getType()) {
            // This chains onto the add check, so ADD_WIDGET does not run the else branch below.
            update = fieldInteractor.fetchFieldValues(id, moduleType.getType());
            // Field definitions are looked up under a name chosen by module: the record's enquiry
            // field for ENQUIRY, its status value for ORDER, and the module name for the rest.
            String fieldName = "";
            if (moduleType.getType() == ModuleType.ENQUIRY.getType()) {
                EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
                fieldName = enquiryInteractor.getEnquiryField(id);
            } else if (moduleType.getType() == ModuleType.ORDER.getType()) {
                OrderInteractorImpl orderInteractor = new OrderInteractorImpl(context);
                fieldName = orderInteractor.getStatusValue(id);
            } else {
                fieldName = moduleName;
            }

            add = fieldInteractor.fetchFields(fieldName, moduleType.getType(), id);

            ArrayList<String> productTypeIds = new ArrayList<>();

            // Unsaved fields are numbered after the saved ones but by their position in add, so
            // indices can skip. Example: saved numbers 5 and 7 and fields 5, 7, 9 give offset 2,
            // and field 9 at j = 2 gets index 4.
            int offset = update.size();

            for (int j = 0; j < update.size(); j++) {
                Product3 product3 = update.get(j);
                // Product numbers are kept and compared as strings, with contains doing a linear
                // scan for each field.
                productTypeIds.add(String.valueOf(product3.getProductNumber()));

                // Saved values come first in the result and carry the record id and their saved
                // batch size.
                customFieldWidgets.add(new CustomFieldWidget(context, linearLayout, WidgetType.EDIT_WIDGET, product3.getProductNumber(),
                        (product3.getBatchSize()), moduleType, j, id));
            }

            for (int j = 0; j < add.size(); j++) {
                Product3 product3 = add.get(j);

                // Fields that already have a saved value are skipped, so no product number gets
                // two widgets.
                if (!productTypeIds.contains(String.valueOf(product3.getProductNumber()))) {
                    Log.e("Not contain entry for ", product3.getProductNumber() + "id so adding");
                    // Fields with no saved value are built as ADD_WIDGET with id 0, even in edit
                    // mode.
                    customFieldWidgets.add(new CustomFieldWidget(context, linearLayout, WidgetType.ADD_WIDGET,
                            product3.getProductNumber(), (product3.getBatchSize()), moduleType, offset + j, 0));
                } else {
                    Log.e("contain entry for ", product3.getProductNumber() + "id so adding");
                }
            }
        } else {
            // Covers DISPLAY_WIDGET.
            update = fieldInteractor.fetchFieldValues(id, moduleType.getType());
            for (int i = 0; i < update.size(); i++) {
                Product3 product3 = update.get(i);
                customFieldWidgets.add(new CustomFieldWidget(context, linearLayout, WidgetType.DISPLAY_WIDGET, product3.getProductNumber(),
                        (product3.getBatchSize()), moduleType, i, id));
            }
        }
        return customFieldWidgets;
    }

    public static int getActivityResult() {
        return activityResult;
    }

    public static void resetActivityResult() {
        activityResult = 0;
    }

    /**
     * Overwrites the one shared value for all callers; an earlier value is lost if it was not read
     * first.
     */
    public static void setActivityResult(int activityResult) {
        Log.e("Requested access for ", "activity Result - " + activityResult);
        WidgetUtils.activityResult = activityResult;
    }

    /**
     * Linear scan comparing id with each entry's getSchemeMin; returns the first match's name, or
     * null when none matches or the list is empty. schemeResults must not be null.
     */
    public static String findNameById(int id, ArrayList<SchemeResult> schemeResults) {
        for (int i = 0; i < schemeResults.size(); i++) {
            SchemeResult schemeResult = schemeResults.get(i);

            if (schemeResult.getSchemeMin() == id) {
                return schemeResult.getSchemeName();
            }
        }
        return null;
    }

    //returns false if any field's response reports isVisible, otherwise true
    public static boolean isAnyCustomFieldModified(ArrayList<CustomFieldWidget> widgets) {
        // Starts true, so a null or empty list also returns true; null responses are skipped, and
        // the loop stops at the first visible one.
        boolean isModifiedCustomFields = true;
        if (widgets != null) {
            if (widgets.size() > 0) {
                for (CustomFieldWidget widget : widgets) {
                    Product3 product3 = widget.getFinalResponse();
                    if (product3 != null && product3.isVisible()) {
                        isModifiedCustomFields = false;
                        break;
                    }
                }
            } else {
                Log.e("Size is 0 so ", "returning custom field modified as false");
            }
        }

        Log.e("isModifiedCustomFields", "--> " + isModifiedCustomFields);
        return isModifiedCustomFields;
    }

    public static boolean allFieldsAreValid(ArrayList<CustomFieldWidget> customFieldWidgets) {
        // Starts true, so a null or empty list counts as valid; the first widget whose response is
        // null or not active sets false and ends the loop, so later widgets are not asked for a
        // response.
        boolean isAllFieldsValid = true;
        if (customFieldWidgets != null) {
            for (CustomFieldWidget widget : customFieldWidgets) {
                Product3 product3 = widget.getFinalResponse();
                if (product3 == null) {
                    isAllFieldsValid = false;
                    break;
                } else if (!product3.isActive()) {
                    isAllFieldsValid = false;
                    break;
                }
            }
            return isAllFieldsValid;
        }
        return isAllFieldsValid;
    }
}
