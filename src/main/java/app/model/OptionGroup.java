/*
 * Pairs a list of LanguageItem options with a list of label strings; both start null, and nothing
 * here checks that their lengths match.
 */
package app.model;

import java.util.ArrayList;

public class OptionGroup {

    ArrayList<LanguageItem> options;
    ArrayList<String> labels;

    public ArrayList<LanguageItem> getOptions() {
        return options;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setOptions(ArrayList<LanguageItem> options) {
        this.options = options;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
