package app.form;

/**
 * Told by a form field that it is about to start an activity for a result (the camera), so the
 * host can send that result back to the form the field belongs to.
 */
public interface FormCallback {
    void onSave();
}
