package app.widget;

/**
 * Question type ids, as the server sends them in question_type_id (ma_questions) and lists them
 * in its question_type table. Questions are compared with these by Cart.getCartTotal(), history
 * rows by Product3.getHeight().
 * A few names share one id: the form entry (CustomFieldWidget) and the answer display
 * (FormAnswerAdapter, FormHistoryAdapter) call the same server type by different names, so the
 * answer an entry view writes is shown by the display branch that reads that format:
 * DROPDOWN_SEARCH / SINGLE_CHOICE (JSON {"id","name"}), DROPDOWN_MULTI / MULTI_CHOICE (JSON array
 * of {"id","answer"}), IMAGE / CAMERA (a local image path) and MOBILE / PHONE (a phone number).
 */
public class QuestionTypes {
    public static final int TEXT = 1;
    public static final int SINGLE_CHOICE = 2;
    public static final int DROPDOWN_SEARCH = SINGLE_CHOICE;
    public static final int TEXT_AREA = 3;
    public static final int TEXT_NUMERIC = 4;
    public static final int TEXT_LABEL = 5;
    public static final int DATE = 6;
    public static final int TIME = 7;
    public static final int CALENDAR = 8;
    public static final int ADDRESS = 9;
    public static final int MULTI_CHOICE = 10;
    public static final int DROPDOWN_MULTI = MULTI_CHOICE;
    public static final int DROPDOWN = 11;
    public static final int MULTIPLE_CHOICE_CHECKBOX = 12;
    public static final int MULTIPLE_CHOICE_RADIO = 13;
    public static final int MULTIPLE_CHOICE_SWITCH = 14;
    public static final int MULTIPLE_CHOICE_TOGGLE = 15;
    public static final int MULTIPLE_CHOICE_BUTTON = 16;
    public static final int CAMERA = 17;
    public static final int IMAGE = CAMERA;
    /** Image answers of the old kind, which hold the image address itself rather than JSON. */
    public static final int OLD_IMAGE_ANSWER = 18;
    public static final int EMAIL = 19;
    public static final int PHONE = 20;
    public static final int MOBILE = PHONE;
    public static final int LIST = 21;
    public static final int LOCATION = 22;
    /** A buyer (organization) picked by name. */
    public static final int AUTOCOMPLETE = 23;
    public static final int PRODUCT_AUTOCOMPLETE = 24;
}
