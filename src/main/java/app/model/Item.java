/*
 * Serializable holder for an item's note, name, title, code and label, with rating and weight
 * stored as nullable Float values; each method reads or writes exactly one field.
 */
package app.model;

import java.io.Serializable;

public class Item implements Serializable {

    private String note;
    private String name;
    private String title;
    private String code;
    private String label;
    /**
     * rating and weight are boxed Floats that start as null, so unboxing an unset value into a
     * float throws NullPointerException.
     */
    private Float rating;
    private Float weight;

    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public Float getWeight() {
        return weight;
    }
    public void setWeight(Float weight) {
        this.weight = weight;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public Float getRating() {
        return rating;
    }
    public void setRating(Float rating) {
        this.rating = rating;
    }
}
