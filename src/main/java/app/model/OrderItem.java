/*
 * Holds one order line: names and codes, a Product unit, an Organization for tax details, a vendor
 * snapshot and quantity limits. Identity rests on sku alone. equals and hashCode read nothing
 * else, so sets and maps keep at most one item per sku.
 */
package app.model;

public class OrderItem {

    private String name;
    private String sku;
    private String label;
    private String brand;
    private AttendanceSnapshot vendor;
    private String code;
    private int stock;
    private Organization taxInfo;
    private String unitName;
    private String note;
    private int step;
    private Product unit;
    /**
     * quantity is stored as given; nothing here keeps it between minQty and maxQty or makes it a
     * multiple of step, so callers must enforce those limits.
     */
    private int quantity;
    private int minQty;
    private int maxQty;
    private int rank;
    private String description;
    /**
     * Package-private, unlike the other fields, so app.model classes can set it directly as well
     * as through setPosition.
     */
    int position;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setMinQty(int minQty) {
        this.minQty = minQty;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setUnit(Product unit) {
        this.unit = unit;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBrand() {
        return brand;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getMinQty() {
        return minQty;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public String getDescription() {
        return description;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getLabel() {
        return label;
    }

    public Product getUnit() {
        return unit;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTaxInfo(Organization taxInfo) {
        this.taxInfo = taxInfo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVendor(AttendanceSnapshot vendor) {
        this.vendor = vendor;
    }

    /**
     * Changing sku changes equals and hashCode, so an item must not be re-keyed while it sits in a
     * HashSet or serves as a HashMap key.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }

    public AttendanceSnapshot getVendor() {
        return vendor;
    }

    /**
     * Two items are equal when their sku strings match (two items without a sku are equal); no
     * other field is compared.
     */
    @Override
    public boolean equals(Object anObject) {

        if (anObject == null) {
            return false;
        }

        if (!(anObject instanceof OrderItem)) {
            return false;
        }

        OrderItem other = (OrderItem) anObject;

        // Objects.equals handles null on either side, so one null sku is unequal to a non-null
        // one.
        if (java.util.Objects.equals(sku, other.sku))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // A null sku hashes to 0, matching equals. Example: items with sku "A1" and quantities 2
        // and 5 are equal, so adding both to a HashSet keeps only the first.
        return sku == null ? 0 : sku.hashCode();
    }

    public int getStock() {
        return stock;
    }

    public Organization getTaxInfo() {
        return taxInfo;
    }

    public int getRank() {
        return rank;
    }
}
