package app.customfield;

/**
 * Told by an image field which field the next camera result is for: row is the field's position
 * among the form's image fields, col the field's row in the form layout.
 */
public interface FormFieldListener {
    void setCameraPosition(int row, int col);
}
