/*
 * Holds a query string with include and exclude lists of strings. Both lists start empty rather
 * than null, but the setters accept any list, null included, and the getters return the stored
 * lists themselves.
 */
package app.model;

import java.util.ArrayList;

public class Selection {

    String query;
    ArrayList<String> include = new ArrayList<>();
    ArrayList<String> exclude = new ArrayList<>();

    public String getQuery() {
        return query;
    }

    public ArrayList<String> getInclude() {
        return include;
    }

    public ArrayList<String> getExclude() {
        return exclude;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setInclude(ArrayList<String> include) {
        this.include = include;
    }

    public void setExclude(ArrayList<String> exclude) {
        this.exclude = exclude;
    }
}
