/*
 * Holds one invoice record as plain fields, with a children list of further Invoice objects so
 * that records can nest into a tree. Values are stored as given; nothing here totals amounts or
 * checks the children. Fields are package-private, so classes in app.model can reach them without
 * accessors.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Invoice implements Serializable {

    /**
     * status, like the other text fields, is free text; no set of allowed values is enforced here.
     */
    String status;
    String reference;
    String region;
    String city;
    /**
     * total and amount are separate ints; neither is computed from the other or from the children.
     */
    int total;
    int rank;
    int amount;
    int version;
    int page;
    String source;
    String signature;
    String title;
    String description;
    String notes;
    String series;
    String category;
    /**
     * number is a String, so ordering on it is textual: "10" sorts before "9".
     */
    String number;
    String prefix;
    String kind;
    String owner;
    String label;
    /**
     * Starts null, not empty. getChildren returns this same list, so edits made through it change
     * this invoice's children.
     */
    ArrayList<Invoice> children;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * amount, page, notes, prefix, source, version and rank have setters but no public getters
     * here.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getStatus() {
        return status;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getSignature() {
        return signature;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Invoice> getChildren() {
        return children;
    }

    public String getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getOwner() {
        return owner;
    }

    public String getCategory() {
        return category;
    }

    public String getNumber() {
        return number;
    }

    public String getSeries() {
        return series;
    }

    public String getLabel() {
        return label;
    }

    public String getReference() {
        return reference;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setChildren(ArrayList<Invoice> children) {
        this.children = children;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
