/*
 * Describes one product: identifiers, names, prices kept as text, a float tax rate, descriptive
 * attributes, and its stock batches as PageWindow objects. Images are kept as a JSON array string
 * that getFirstImage reads. equals and hashCode compare only a fixed set of descriptive fields
 * plus stockLevel and batchId, so two entries with different ids or prices can still be equal.
 * clone gives a shallow copy, and toString builds a multi-line summary of the pricing fields.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class Product2 implements Serializable, Cloneable {

    /**
     * Not part of equals or hashCode, so it does not tell two products apart on its own.
     */
    private int productId;
    String barcode;
    String code;
    private String longName;
    private String shortName;
    private String modelNumber;
    /**
     * price, quantity, mrp, sellingPrice and priceWithoutTax are text; nothing here parses or
     * checks them, so callers must parse them before doing arithmetic.
     */
    private String price;
    private float taxRate;
    private String quantity;
    private String mrp;
    /**
     * Expected to hold a JSON array of strings, such as ["a.jpg","b.jpg"]; getFirstImage is the
     * only reader.
     */
    private String images;
    String hsn;
    private String weight;
    int minOrder;
    /**
     * Starts at 0 and takes part in equals and hashCode.
     */
    int stockLevel = 0;

    private String sellingPrice;
    private String priceWithoutTax;

    private String description;
    private String specification;
    String categoryName;
    private String size;
    private String supplier;
    private String grade;
    /**
     * tag, subtitle, bundle, pack, comment and note start as "" because equals calls equals on
     * each of them from this side, so they must stay non-null for equals to run.
     */
    private String tag = "";
    /**
     * title has no default, so it must be set before equals is called on this object.
     */
    private String title;
    private String subtitle = "";
    private String bundle = "";
    private String pack = "";
    /**
     * packSize and batchId default to the text "0". batchId is part of equals and hashCode and
     * must stay non-null, for the same reason as the fields above.
     */
    String packSize = "0";
    String batchId = "0";
    private String vendorCode2;
    private String manufacturer;
    private String origin;
    private String material;
    private String color;
    private String dimension;
    private String warranty;
    private String comment = "";
    int discount;

    String sku;
    int offer;
    /**
     * flagged and selected start false; only selected has a getter.
     */
    boolean flagged = false;
    boolean selected = false;
    /**
     * Defaults to Integer.MIN_VALUE rather than 0, so an unranked product sorts before every
     * ranked one under ascending int order.
     */
    int rank = Integer.MIN_VALUE;
    private String note = "";

    private String ean;
    private String slug;


    int position;

    /**
     * clone copies these references, so a clone shares the same batches list and PageWindow
     * objects with the original.
     */
    ArrayList<PageWindow> batches;
    PageWindow primaryBatch;
    PageWindow secondaryBatch;

    public int getMinOrder() {
        return minOrder;
    }

    public int getStockLevel() {
        return stockLevel;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setOffer(int offer) {
        this.offer = offer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMinOrder(int minOrder) {
        this.minOrder = minOrder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStockLevel(int stockLevel) {
        this.stockLevel = stockLevel;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field value, which works because the class implements
        // Cloneable; strings, the batches list and the batch objects are shared, not copied.
        return super.clone();
    }

    public String getFirstImage() {

        // A null images field is replaced in place with "", and that empty text then fails to
        // parse, so the method returns "".
        if (images == null)
            images = "";

        try {
            JSONArray object = new JSONArray(images);
            // Example: ["a.jpg","b.jpg"] gives "a.jpg". An empty array "[]" or non-array text
            // throws JSONException, which is caught so that "" is returned.
            return object.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setHsn(String hsn) {
        this.hsn = hsn;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Stores into vendorCode2, the only field this setter writes.
     */
    public void setVendorCode(String vendorCode2) {
        this.vendorCode2 = vendorCode2;
    }

    @Override
    public boolean equals(Object anObject) {

        if (anObject == null) {
            return false;
        }

        if (!(anObject instanceof Product2)) {
            return false;
        }

        Product2 other = (Product2) anObject;

        // Example: two products with the same title, pack, bundle, subtitle, tag, note, comment,
        // stockLevel and batchId but a different productId, price or sku are equal.
        if (comment.equals(other.comment) &&
                this.title.equals(other.title) &&
                this.pack.equals(other.pack) &&
                this.bundle.equals(other.bundle) &&
                this.subtitle.equals(other.subtitle) &&
                this.tag.equals(other.tag) &&
                this.note.equals(other.note) &&
                this.stockLevel == other.stockLevel &&
                this.batchId.equals(other.getBatchId()))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal products share a hash code;
        // Objects.hash accepts null fields.
        return Objects.hash(comment, title, pack, bundle, subtitle, tag, note, stockLevel, batchId);
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public void setSecondaryBatch(PageWindow secondaryBatch) {
        this.secondaryBatch = secondaryBatch;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    /**
     * Writes the same hsn field as setHsn.
     */
    public void setHsn2(String hsn) {
        this.hsn = hsn;
    }

    public void setPrimaryBatch(PageWindow primaryBatch) {
        this.primaryBatch = primaryBatch;
    }

    public void setBatches(ArrayList<PageWindow> batches) {
        this.batches = batches;
    }

    public String getPrice() {
        return price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public PageWindow getPrimaryBatch() {
        return primaryBatch;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public ArrayList<PageWindow> getBatches() {
        return batches;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getDiscount() {
        return discount;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getOffer() {
        return offer;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public String getDescription() {
        return description;
    }

    public String getMrp() {
        return mrp;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    public int getPosition() {
        return position;
    }

    public String getPackSize() {
        return packSize;
    }

    @Override
    public String toString() {

        // Null prices print as "null", and the text ends with a newline.
        return "Product details: Id is: " + getProductId() +
                " \nPRICE WITHOUT TAX is: " + getPriceWithoutTax() +
                " \nPRICE is: " + getPrice() +
                " \nMRP is: " + getMrp() +
                " \nSP is: " + getSellingPrice() +
                " \nTAX is: " + getTaxRate() +
                " \nBatch id: " + getBatchId() +
                " \nQty : " + getQuantity() + " \n";

    }

    // Batch details set by the stock-audit loaders (ProductInteractor).
    private String expiryDate;
    private String availableQuantity;
    /**
     * expiryDate and availableQuantity can be set but not read back here, while batchLevel has
     * both accessors.
     */
    private int batchLevel;
    private String remarks = "";

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public int getBatchLevel() {
        return batchLevel;
    }

    public void setBatchLevel(int batchLevel) {
        this.batchLevel = batchLevel;
    }

    public String getRemarks() {
        return remarks;
    }
}
