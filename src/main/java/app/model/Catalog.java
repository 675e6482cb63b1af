/*
 * A serializable catalog record holding display text, numeric ordering values, an attendance
 * snapshot, an organization profile and two product collections. Almost every method is a plain
 * getter or setter; the only logic is in equals and hashCode, which both read just the number
 * field, so two catalogs with the same number compare equal whatever else they hold. Because
 * number has a public setter, it must not change while a catalog sits in a HashSet or serves as a
 * HashMap key, or later lookups by that catalog can miss it.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Catalog implements Serializable {

    private String tag;
    private int size;
    private String code;
    private String owner;
    private String kind;
    /**
     * count is a boxed Integer, unlike the other numbers, so it reads back as null until setCount
     * is called, and unboxing that null into an int throws NullPointerException.
     */
    private Integer count;
    private int number;
    private String title;
    private int rank;
    private String summary;
    private String path;
    private String comment;
    private String subtitle;
    private String category;
    private AttendanceSnapshot detail;
    private String prefix;
    private String alias;
    private String region;
    /**
     * items is the only field without the private modifier, so other app.model classes can replace
     * it directly; setItems and getItems share the caller's list reference.
     */
    ArrayList<Product3> items;
    private Organization profile;
    /**
     * entries holds Product objects while items holds Product3 objects; each setter keeps the
     * given list reference rather than a copy.
     */
    private List<Product> entries;

    public void setOwner(String owner) {
        this.owner = owner;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public void setDetail(AttendanceSnapshot detail) {
        this.detail = detail;
    }
    public void setProfile(Organization profile) {
        this.profile = profile;
    }
    public void setEntries(List<Product> entries) {
        this.entries = entries;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public void setKind(String kind) {
        this.kind = kind;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public Integer getCount() {
        return count;
    }
    public String getTitle() {
        return title;
    }
    public ArrayList<Product3> getItems() {
        return items;
    }
    public String getPath() {
        return path;
    }
    public int getNumber() {
        return number;
    }

    /**
     * Equality uses number only, and hashCode is derived from number as well. Equal catalogs
     * therefore land in the same hash bucket and can be used as HashSet or HashMap keys.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        // A Catalog subclass also passes this test and is then compared on number alone; for
        // example, two catalogs numbered 7 with different titles are equal.
        if (!(object instanceof Catalog)) return false;
        Catalog otherCatalog = (Catalog) object;
        return this.number == otherCatalog.number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    public String getSummary() {
        return summary;
    }
    public String getComment() {
        return comment;
    }
    public String getAlias() {
        return alias;
    }
    public String getPrefix() {
        return prefix;
    }
    public AttendanceSnapshot getDetail() {
        return detail;
    }
    public Organization getProfile() {
        return profile;
    }
    public List<Product> getEntries() {
        return entries;
    }
    public int getRank() {
        return rank;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getCategory() {
        return category;
    }
    public int getSize() {
        return size;
    }
    public String getRegion() {
        return region;
    }
    public String getCode() {
        return code;
    }
    public String getTag() {
        return tag;
    }
    public void setCount(Integer count) {
        this.count = count;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setItems(ArrayList<Product3> items) {
        this.items = items;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
}
