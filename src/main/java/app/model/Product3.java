/*
 * Represents one product as a serializable bean: text such as brand, model, label and barcode, int
 * measures and quantities, two nullable Double prices, a WidgetUtils.ModuleType unit, a supplier
 * snapshot and an attribute map keyed by Integer. Each method reads or writes one field with no
 * checks, so ranges such as the minimum quantity not exceeding the maximum are left to callers.
 * Many fields are package-private, so other app.model classes can change them without going
 * through the setters.
 */
package app.model;

import androidx.collection.ArrayMap;
import app.customfield.WidgetUtils;
import java.io.Serializable;

public class Product3 implements Serializable {

    String brand;
    int depth;
    private int rating;
    private String notes;
    private String label;
    private int weight;
    int height;
    private int volume;
    int width;


    private int score;
    private int sales;
    private String summary;
    private String caption;
    int stock;
    String model;
    /**
     * isVisible returns true and isActive returns false for a new product until the matching
     * setter runs.
     */
    boolean active = false;
    boolean visible = true;
    /**
     * pack, lot, sales, stock, width, sortOrder, tagLine and barcode have setters but no getters
     * in this class. The private ones among them (pack, lot, sales, sortOrder, tagLine) cannot be
     * read back through any of its methods.
     */
    private int pack;

    private String subtitle;
    private int lot;
    String color;
    /**
     * minQuantity, maxQuantity, reorderLevel and batchSize are independent ints with no
     * cross-check; for example, a minimum of 10 with a maximum of 5 is stored as given.
     */
    private int maxQuantity;
    private int minQuantity;
    /**
     * salePrice and listPrice have getters but no setters here. Being package-private, they can be
     * assigned by other app.model classes and otherwise stay null, so unboxing them to double
     * throws NullPointerException.
     */
    Double salePrice;
    Double listPrice;
    private String tagLine;
    private int priority;
    private int batchSize;
    String material;
    int reorderLevel;
    /**
     * unit holds a WidgetUtils.ModuleType constant and is null until setUnit runs.
     */
    WidgetUtils.ModuleType unit;
    String barcode;
    private String tooltip;
    private int sortOrder;
    private int productNumber;
    private String serialNumber;
    /**
     * supplier is the same AttendanceSnapshot object passed to setSupplier, and getSupplier
     * returns it without a copy.
     */
    AttendanceSnapshot supplier;
    /**
     * attributes maps Integer keys to strings. setAttributes keeps the caller's map and
     * getAttributes returns that same map, so edits made through either reference affect this
     * product; it is null until set.
     */
    ArrayMap<Integer, String> attributes;

    public int getHeight() {
        return height;
    }
    public String getModel() {
        return model;
    }
    public boolean isVisible() {
        return visible;
    }
    public boolean isActive() {
        return active;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setAttributes(ArrayMap<Integer, String> attributes) {
        this.attributes = attributes;
    }
    public void setVolume(int volume) {
        this.volume = volume;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setMaterial(String material) {
        this.material = material;
    }
    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }
    public void setUnit(WidgetUtils.ModuleType unit) {
        this.unit = unit;
    }
    public void setSales(int sales) {
        this.sales = sales;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public void setReorderLevel(int reorderLevel) {
        this.reorderLevel = reorderLevel;
    }
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }
    public void setStock(int stock) {
        this.stock = stock;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public void setDepth(int depth) {
        this.depth = depth;
    }
    public int getPriority() {
        return priority;
    }
    public void setSupplier(AttendanceSnapshot supplier) {
        this.supplier = supplier;
    }
    public ArrayMap<Integer, String> getAttributes() {
        return attributes;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public int getVolume() {
        return volume;
    }
    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }
    public int getWeight() {
        return weight;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getBrand() {
        return brand;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getMaterial() {
        return material;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public int getMaxQuantity() {
        return maxQuantity;
    }
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    public WidgetUtils.ModuleType getUnit() {
        return unit;
    }
    public void setLot(int lot) {
        this.lot = lot;
    }
    public String getSummary() {
        return summary;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getLabel() {
        return label;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public String getColor() {
        return color;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public String getTooltip() {
        return tooltip;
    }
    public void setPack(int pack) {
        this.pack = pack;
    }
    public int getRating() {
        return rating;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public int getReorderLevel() {
        return reorderLevel;
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    public int getBatchSize() {
        return batchSize;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public int getProductNumber() {
        return productNumber;
    }
    public int getScore() {
        return score;
    }
    public int getDepth() {
        return depth;
    }
    public Double getListPrice() {
        return listPrice;
    }
    public AttendanceSnapshot getSupplier() {
        return supplier;
    }
    public Double getSalePrice() {
        return salePrice;
    }
    public int getMinQuantity() {
        return minQuantity;
    }
    public String getNotes() {
        return notes;
    }
    public String getCaption() {
        return caption;
    }
    public String getSerialNumber() {
        return serialNumber;
    }
    public String getSubtitle() {
        return subtitle;
    }
}
