/*
 * Represents one product both as a catalogue entry and as an order or cart line: it carries
 * prices, tax, codes, text, unit and scheme references, batch and custom fields, and derives
 * scheme-adjusted prices and the line total. applyScheme stores the entered quantity, scales it by
 * the unit's limit and, by the scheme's priority, either counts free units (3) or rewrites the
 * selling price from the scheme (4 to 6, unless a discount is already applied), falling back to
 * the old selling price when the scheme does not qualify. getFinalTotal reads the same quantity
 * and the selling price applyScheme left, falls back to MRP, and takes a percentage off for
 * priority 1 schemes. So applyScheme must run before getFinalTotal for price schemes, and
 * oldSellingPrice must already hold the undiscounted price. Prices and quantities are strings
 * parsed with Float.parseFloat, and both methods print and swallow parse failures.
 */
package app.model;

import android.util.Log;

import app.db.AppConstants;
import app.util.MiscUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementing Cloneable lets clone call Object.clone without CloneNotSupportedException. Java
 * serialization writes every non-transient field, including unitVo, unitVoList, schemeVo and
 * discountInfo, so their runtime types must be Serializable whenever they are set, or writing
 * fails with NotSerializableException.
 */
public class Product implements Serializable, Cloneable {
    /**
     * When true, applyScheme leaves the selling price alone for priority 4, 5 and 6 schemes; it
     * starts false and only setDiscountApplied changes it.
     */
    boolean discountApplied = false;
    /**
     * totalDiscounted and totalExtra are written by applyScheme for priority 3 schemes as quantity
     * strings such as "29.0" and "4.0", and their getters turn null or empty into "0". finalTotal
     * is only the stored value for getFinalTotalRaw, not what getFinalTotal computes.
     */
    String totalDiscounted, totalExtra, finalTotal;
    ArrayList<PageWindow> unitVoList;
    /**
     * Unit whose getLimit value, when above 0, multiplies the entered quantity in applyScheme and
     * getFinalTotal; with no unit, or a limit of 0 or less, the quantity is used as is.
     */
    PageWindow unitVo;
    /**
     * Scheme read by applyScheme and getFinalTotal: its priority picks the rule, its quantity must
     * be above 0 for priorities 3 to 6 and divides the quantity for 3, and its unit is read as a
     * percentage (1, 5, 6), free units per slab (3) or a replacement selling price (4).
     */
    Scheme schemeVo;
    int appliedTimes;
    /**
     * Number of whole scheme slabs from the last qualifying priority 3 calculation; reset to 0
     * when a priority 3 scheme no longer qualifies.
     */
    int schemeTimes;
    /**
     * Raw order quantity behind getOrderQuantityRaw and setOrderQuantityRaw; it is separate from
     * enteredQuantity, which getOrderQuantity, applyScheme and getFinalTotal use.
     */
    String orderQuantity;
    int schemeType = AppConstants.AttachmentSource.NONE.getType();
    private int sortOrder;
    private int productId;
    /**
     * Plain quantity string behind getQuantityValue and setQuantity, kept apart from the order
     * quantity fields.
     */
    private String quantity;
    private int minQuantity;
    private int packSize;
    /**
     * enteredQuantity holds the quantity passed to applyScheme or setOrderQuantity, and
     * getOrderQuantity reformats it in place.
     */
    private String imagesJson, originalPrice, priceWithoutTax, enteredQuantity, innerCode;
    private String productCode;
    private String grossPrice;
    private String netPrice;
    private String subtitle, description, sku, unit, unitName, brandName, categoryName, productName, imageUrl, taxCode,
            displayUnit, quantityLabel, taxLabel, priceText, unitCode, categoryCode, hsnCode, barcode,
            ean, discountLabel, subtitleValue, manufacturer, color, size, sellingPrice, oldSellingPrice,
            mrpDisplay, mrpText, priceDisplay, mrp, basePrice, pack, variantName;
    private double weight;
    private float taxRate;
    /**
     * logPrefix and logSuffix start as empty strings rather than null, so concatenating them never
     * inserts the text "null".
     */
    String stockCode, logPrefix = "", logSuffix = "", productCodeAlt, taxedPrice;
    private String spOverride;
    /**
     * Starts as "0" and takes part in equals, so two otherwise equal products with different price
     * values are unequal.
     */
    String priceValue = "0";
    private Organization discountInfo;

    public String getProductCodeAlt() {
        return this.productCodeAlt;
    }

    public void setImagesJson(String value) {
        this.imagesJson = value;
    }

    public String getQuantityLabel() {
        return quantityLabel;
    }

    public void setGrossPrice(String grossPrice) {
        this.grossPrice = grossPrice;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public boolean isDiscountApplied() {
        return discountApplied;
    }

    public void setDiscountApplied(boolean value) {
        this.discountApplied = value;
    }

    public String getMrpText() {
        return mrpText;
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    public void setPriceWithoutTax(String value) {
        this.priceWithoutTax = value;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * Returns the first element of imagesJson read as a JSON array, for example "a.png" from
     * ["a.png","b.png"].
     */
    public String getFirstImage() {
        // Writes "" back into the field, so a null image list also reads as "" through
        // getImagesJson; parsing "" then fails like any malformed text.
        if (imagesJson == null) {
            imagesJson = "";
        }
        String topVal = "";
        try {
            JSONArray array = new JSONArray(imagesJson);
            topVal = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topVal;
    }

    public void setUnitVo(PageWindow value) {
        this.unitVo = value;
    }

    public void setTaxedPrice(String value) {
        this.taxedPrice = value;
    }

    public int getProductId() {
        return productId;
    }

    public void setInnerCode(String value) {
        this.innerCode = value;
    }

    public void setUnitVoList(ArrayList<PageWindow> unitVoList) {
        this.unitVoList = unitVoList;
    }

    public String getProductCodeValue() {
        return productCode;
    }

    public void setLogSuffix(String logSuffix) {
        this.logSuffix = logSuffix;
    }

    public void setPack(String value) {
        this.pack = value;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setFinalTotal(String value) {
        this.finalTotal = value;
    }

    public void setStockCode(String value) {
        this.stockCode = value;
    }

    public String getOrderQuantityRaw() {
        return orderQuantity;
    }

    public void setQuantity(String value) {
        this.quantity = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitName(String value) {
        this.unitName = value;
    }

    public void setMrpDisplay(String value) {
        this.mrpDisplay = value;
    }

    /**
     * Returns the old selling price less the given percentage of MRP, as String.valueOf of a
     * float: MRP "200", percentage "10" and old selling price "150" give 150 - 200 times 10 / 100
     * = "130.0". applyScheme uses it for priority 5 schemes.
     */
    public String marginPrice(String percentage) {
        float newVal = 0f;
        Log.e("-----Margin", "------------" + percentage);
        // MRP and old selling price must be non-blank and the percentage non-null;
        // Float.parseFloat accepts surrounding spaces but throws NumberFormatException on other
        // non-numeric text, and this method does not catch it.
        if (percentage != null && getMrp() != null && getMrp().trim().length() > 0 &&
                getOldSellingPrice() != null && getOldSellingPrice().trim().length() > 0) {
            Log.e("---MRP is ", "" + getMrp());
            Log.e("---percent is ", "" + percentage);
            Log.e("---oldSP is ", "" + getOldSellingPrice());
            Log.e("Mrp % percent", "" + ((Float.parseFloat(getMrp()) * Float.parseFloat(percentage)) / 100f));
            float remaining = (Float.parseFloat(getMrp()) * Float.parseFloat(percentage)) / 100f;
            Log.e("REm ", "" + remaining);
            Log.e("REm ", "" + (Float.parseFloat(oldSellingPrice) - remaining));
            newVal = Float.parseFloat(oldSellingPrice) - remaining;
            Log.e("Getting marginscheme", "" + newVal);
        } else {
            // Without MRP or percentage the price stays the old selling price; a null old selling
            // price throws NullPointerException and a blank one NumberFormatException here, which
            // the catch in applyScheme absorbs when called from there.
            newVal = Float.parseFloat(getOldSellingPrice());
            Log.e("unable to get marginscheme", "" + newVal);
        }
        return String.valueOf(newVal);
    }


    public void setDescription(String value) {
        this.description = value;
    }

    public void setTaxCode(String value) {
        this.taxCode = value;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setBrandName(String value) {
        this.brandName = value;
    }

    public void setDisplayUnit(String value) {
        this.displayUnit = value;
    }

    public void setSize(String value) {
        this.size = value;
    }

    public void setOriginalPrice(String value) {
        this.originalPrice = value;
    }

    public String getMrp() {
        return mrp;
    }

    public void setSchemeVo(Scheme schemeVo) {
        this.schemeVo = schemeVo;
    }

    public String getSku() {
        return sku;
    }

    public void setCategoryName(String value) {
        this.categoryName = value;
    }

    public void setAppliedTimes(int appliedTimes) {
        this.appliedTimes = appliedTimes;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getOldSellingPrice() {
        return oldSellingPrice;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public void setSchemeType(int schemeType) {
        this.schemeType = schemeType;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    /**
     * applyScheme may overwrite this for priority 4 to 6 schemes, and getFinalTotal multiplies by
     * it unless it is null or "0".
     */
    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public int getPackSize() {
        return packSize;
    }

    public void setWeight(double value) {
        this.weight = value;
    }

    /**
     * Normalises enteredQuantity through MiscUtil.formatFloatValue and stores the result back, so
     * each call rewrites the field. A null or spaces-only value is returned unchanged, and
     * non-numeric text throws NumberFormatException to the caller.
     */
    public String getOrderQuantity() {
        if (enteredQuantity != null && !enteredQuantity.trim().equalsIgnoreCase("")) {
            enteredQuantity = MiscUtil.formatFloatValue(Float.parseFloat(enteredQuantity));
        }
        return enteredQuantity;
    }

    public void setTaxLabel(String value) {
        this.taxLabel = value;
    }

    public void setTotalDiscounted(String value) {
        this.totalDiscounted = value;
    }

    public void setCategoryCode(String value) {
        this.categoryCode = value;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setTotalExtra(String value) {
        this.totalExtra = value;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setPriceText(String value) {
        this.priceText = value;
    }

    public void setMinQuantity(int min) {
        this.minQuantity = min;
    }

    public Organization getDiscountInfo() {
        return discountInfo;
    }

    public void setProductCodeAlt(String productCodeAlt) {
        this.productCodeAlt = productCodeAlt;
    }

    public void setSubtitleValue(String subtitleValue) {
        this.subtitleValue = subtitleValue;
    }

    /**
     * Like marginPrice, but the percentage is taken of the old selling price itself: old selling
     * price "150" with percentage "10" gives 150 - 15 = "135.0". applyScheme uses it for priority
     * 6 schemes.
     */
    public String additionalSchemePrice(String percentage) {
        float newVal = 0f;
        if (percentage != null && getOldSellingPrice() != null && getOldSellingPrice().trim().length() > 0) {
            Log.e("old sp ", "" + oldSellingPrice);
            Log.e("percent ", "" + percentage);
            Log.e("Remaining ", "" + ((Float.parseFloat(oldSellingPrice) * Float.parseFloat(percentage)) / 100f));
            float remaining = (Float.parseFloat(oldSellingPrice) * Float.parseFloat(percentage)) / 100f;
            Log.e("REm ", "" + remaining);
            Log.e("REm ", "" + (Float.parseFloat(oldSellingPrice) - remaining));
            newVal = Float.parseFloat(oldSellingPrice) - remaining;
            Log.e("Gettin additional scheme price", "" + newVal);
        } else {
            // A null percentage with a valid old selling price returns that price unchanged; a
            // null old selling price throws NullPointerException and a blank one
            // NumberFormatException.
            newVal = Float.parseFloat(oldSellingPrice);
            Log.e("unable to get additional scheme", "" + newVal);
        }
        return String.valueOf(newVal);
    }

    public String getImagesJson() {
        return imagesJson;
    }

    public void setQuantityLabel(String quantityLabel) {
        this.quantityLabel = quantityLabel;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDiscountLabel() {
        return discountLabel;
    }

    public String getGrossPrice() {
        return grossPrice;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getTaxedPrice() {
        return taxedPrice;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setMrpText(String mrpText) {
        this.mrpText = mrpText;
    }

    /**
     * Object.clone makes a shallow copy: unitVo, unitVoList, schemeVo and discountInfo stay shared
     * with the original, so mutating those objects through a clone changes the original too, while
     * reassigning a field on the clone does not. It does not throw here because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getInnerCode() {
        return innerCode;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public String getLogSuffix() {
        return logSuffix;
    }

    /**
     * Computes the line total from the entered quantity, the unit limit, the selling price or MRP
     * and a priority 1 percentage scheme, ignoring the stored finalTotal field. Example: quantity
     * "2", unit limit 12, selling price "10" and a qualifying priority 1 scheme with unit "5" give
     * k = 24, total 240, discount 12 and "228.0".
     */
    public String getFinalTotal() {
        float finalPr = 0;
        try {
            float k = 0;
            // k scales the order quantity by the unit limit when one above 0 is set;
            // getOrderQuantity also reformats the stored quantity on each call.
            if (getUnitVo() != null && getUnitVo().getLimit() > 0) {
                k = Float.parseFloat(getOrderQuantity()) * getUnitVo().getLimit();
            } else {
                Log.e("Product unitvo is null", "or value is 0");
            }
            // A zero or negative product, or no unit, leaves k as the plain order quantity; a null
            // order quantity makes parseFloat throw, and the method returns "0.0".
            if (k <= 0)
                k = Float.parseFloat(getOrderQuantity());
            Log.e("Value of k is ", "" + k);
            float total = 0;
            // Only a null selling price or the exact text "0" selects MRP; any other text,
            // including "0.0", is parsed as the selling price.
            if (getSellingPrice() != null && !getSellingPrice().equals("0"))
                total = k * Float.parseFloat(getSellingPrice());

            else
                total = k * Float.parseFloat(getMrp());

            // stays the plain total if the scheme calculation below fails
            finalPr = total;
            Log.e("ProductVO", "before applying scheme total " + total);
            Scheme schemeVo = getSchemeVo();
            // The scheme must accept k through isQuantityAtLeast, and only priority 1 changes the
            // total here; other priorities keep the total from the selling price, which
            // applyScheme may already have replaced for 4 to 6.
            if (schemeVo != null && schemeVo.isQuantityAtLeast(String.valueOf(k))) {
                if (schemeVo.getPriority() == 1 && schemeVo.getUnit() != null && !schemeVo.getUnit().equalsIgnoreCase("")) {
                    Float schemeUnit = Float.parseFloat(schemeVo.getUnit());
                    float totalSP = 0;
                    Log.e("Product total before -- ", "" + total);
                    // The scheme unit is a percentage, not an amount, and a unit of 0 or below
                    // removes nothing, so finalPr equals total.
                    if (schemeUnit > 0)
                        totalSP = total * (schemeUnit / 100);
                    finalPr = total - totalSP;
                    Log.e("Product total before -- ", "" + finalPr);
                } else
                    finalPr = total;
            } else {
                finalPr = total;
            }


            Log.e("ProductVO", "After applying scheme total " + finalPr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // String.valueOf on a float gives 228 as "228.0", and totals of ten million or more in
        // exponent form such as "1.0E7".
        return String.valueOf(finalPr);
    }

    /**
     * Null fields compare equal to null, since most loaders leave barcode, sku, unitName and
     * imageUrl unset. hashCode is not overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        Product vo = null;
        if (obj == null)
            return false;
        if (!(obj instanceof Product)) {
            return false;
        }
        vo = (Product) obj;
        // Quantities, selling prices, scheme state and codes other than barcode and sku are not
        // compared, so two lines of the same product with different quantities or schemes are
        // equal, and list lookups such as contains or indexOf treat them as one.
        return java.util.Objects.equals(this.barcode, vo.barcode) && java.util.Objects.equals(this.sku, vo.sku)
                && java.util.Objects.equals(this.unitName, vo.unitName)
                && java.util.Objects.equals(this.brandName, vo.brandName) && java.util.Objects.equals(this.categoryName, vo.categoryName) &&
                java.util.Objects.equals(this.productName, vo.productName) && java.util.Objects.equals(this.imageUrl, vo.imageUrl) && this.productId == vo.productId &&
                java.util.Objects.equals(this.priceValue, vo.priceValue);
    }

    public void setHsnCode(String value) {
        this.hsnCode = value;
    }

    public PageWindow getUnitVo() {
        return unitVo;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public ArrayList<PageWindow> getUnitVoList() {
        return unitVoList;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public String getPack() {
        return pack;
    }

    public void setVariantName(String value) {
        this.variantName = value;
    }

    /**
     * Returns the value stored by setFinalTotal, unlike getFinalTotal, which recomputes from price
     * and quantity.
     */
    public String getFinalTotalRaw() {
        return finalTotal;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSpOverride(String value) {
        this.spOverride = value;
    }

    public String getQuantityValue() {
        return this.quantity;
    }

    public String getMrpDisplay() {
        return mrpDisplay;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setOrderQuantityRaw(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public void setUnitCodeValue(String value) {
        this.unitCode = value;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setNetPrice(String value) {
        this.netPrice = value;
    }

    public String getBrandName() {
        return brandName;
    }

    public Scheme getSchemeVo() {
        return schemeVo;
    }

    public String getSize() {
        return size;
    }

    public int getAppliedTimes() {
        return appliedTimes;
    }

    /**
     * MRP is the fallback multiplier in getFinalTotal and the percentage base in marginPrice.
     */
    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getEan() {
        return ean;
    }

    public void setSku(String value) {
        this.sku = value;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSchemeType() {
        return schemeType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getColor() {
        return color;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    /**
     * Source for restoring the selling price in applyScheme and base for marginPrice and
     * additionalSchemePrice, so it must be set before applyScheme.
     */
    public void setOldSellingPrice(String value) {
        this.oldSellingPrice = value;
    }

    @Override
    public String toString() {
        return "Product details: Id is: " + this.getProductId() + " \nPRICE WITHOUT TAX is: "+this.getPriceWithoutTax() + " \nPRICE is: " + this.getGrossPrice() + " \nMRP is: " + this.getMrp() + " \nSP is: " + this.getSellingPrice() + " \nTAX is: " + this.getTaxRate();
    }

    public String getProductName() {
        return productName;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setBasePrice(String value) {
        this.basePrice = value;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Reports "0" for null or empty, which is also what applyScheme leaves after clearing a
     * priority 3 scheme.
     */
    public String getTotalDiscounted() {
        if (totalDiscounted == null || totalDiscounted.equalsIgnoreCase("")) {
            return String.valueOf(0);
        }
        return totalDiscounted;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Same "0" default as getTotalDiscounted; after a priority 3 scheme applies it holds the free
     * units alone, such as "4.0".
     */
    public String getTotalExtra() {
        if (totalExtra == null || totalExtra.equalsIgnoreCase("")) {
            return String.valueOf(0);
        }
        return totalExtra;
    }

    public void setPackSize(int value) {
        this.packSize = value;
    }

    public String getTaxLabel() {
        return taxLabel;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    /**
     * Stores quantity as the entered quantity and, when a scheme is set, updates the free-unit
     * totals or the selling price by the scheme's priority. Any exception, from a non-numeric
     * quantity, unit or scheme quantity or a null old selling price, is printed and stops the
     * remaining steps, leaving whatever was already assigned.
     */
    public void applyScheme(String quantity) {
        // Stored before any check, so getOrderQuantity returns this value even when the quantity
        // is empty, the scheme is missing or parsing fails.
        enteredQuantity = quantity;
        try {
            Log.e("Product unitVO before order quan ", (unitVo != null) ? new com.google.gson.Gson().toJson(unitVo) : "unit vo is null");
            Log.e("Product SchemeVO before order quan ", (schemeVo != null) ? new com.google.gson.Gson().toJson(schemeVo) : "scheme vo is null");
            double k = 0;
            // Only the exact empty string is skipped; a spaces-only string passes and then fails
            // to parse. Without a scheme nothing below runs, so the price fields keep their
            // previous values.
            if (quantity != null && !quantity.equalsIgnoreCase("") && schemeVo != null) {
                // The result is discarded; parsing here only makes non-numeric input throw before
                // any field changes.
                Float.parseFloat(quantity);
                // Same k as in getFinalTotal: the reformatted quantity times a positive unit
                // limit, else the quantity itself; quantity "25" with no unit gives k = 25.
                if (getUnitVo() != null && getUnitVo().getLimit() > 0) {
                    k = Float.parseFloat(getOrderQuantity()) * getUnitVo().getLimit();
                } else {
                    Log.e("Product unitvo is null", "or value is 0");
                }
                if (k <= 0)
                    k = Float.parseFloat(getOrderQuantity());
                Log.e("Schemevo is ", "" + new com.google.gson.Gson().toJson(schemeVo));
                // Priority 3 grants free units per full slab; when the quantity check fails it
                // falls to the last else, which clears the priority 3 results.
                if (schemeVo.getPriority() == 3 && schemeVo.isQuantityAtLeast(String.valueOf(k))) {
                    if (schemeVo.getUnit() != null && !schemeVo.getUnit().equalsIgnoreCase("") &&
                            schemeVo.getQuantity() != null && !schemeVo.getQuantity().equalsIgnoreCase("") &&
                            Float.parseFloat(schemeVo.getQuantity()) > 0) {

                        // Number of whole slabs, truncated toward zero: k = 25 with scheme
                        // quantity "10" gives 2.
                        int value = (int) ((k) / Float.parseFloat(schemeVo.getQuantity()));
                        // The test reads the previous schemeTimes, not value: a count already made
                        // negative through setSchemeTimes becomes 0 instead of the new count.
                        if (schemeTimes >= 0)
                            schemeTimes = value;
                        else schemeTimes = 0;
                        Log.e("Scheme will be applied ", " " + schemeTimes + " times");
                        // Ordered quantity plus free units: with 2 slabs and scheme unit "2", 25 +
                        // 4 gives "29.0" for totalDiscounted and "4.0" for totalExtra.
                        double totalDiscounted = k + (value * Float.parseFloat(schemeVo.getUnit()));

                        setTotalDiscounted(String.valueOf(totalDiscounted));
                        Log.e("Total Discounted products total is  ", " " + totalDiscounted + " ");
                        setTotalExtra(String.valueOf(value * Float.parseFloat(schemeVo.getUnit())));
                        Log.e("Total ExtraProducts are", "" + getTotalExtra());
                    } else {
                        Log.e("Something mismatched ", "milestone 1");
                    }
                } else if (schemeVo.getPriority() == 4 && !isDiscountApplied()) {
                    if (schemeVo.isQuantityAtLeast(String.valueOf(k)) && schemeVo.getUnit() != null && !schemeVo.getUnit().equalsIgnoreCase("") &&
                            schemeVo.getQuantity() != null && !schemeVo.getQuantity().equalsIgnoreCase("") &&
                            Float.parseFloat(schemeVo.getQuantity()) > 0) {
                        Log.e("before setting sp ", "" + getSellingPrice());
                        // Priority 4 uses the scheme unit text directly as the new selling price.
                        setSellingPrice(schemeVo.getUnit());
                        Log.e("After  setting sp ", "" + getSellingPrice());
                    } else {
                        Log.e("before setting old sp ", "" + getSellingPrice());
                        // When the scheme does not qualify the price returns to oldSellingPrice,
                        // so a null old selling price leaves the selling price null and
                        // getFinalTotal then uses MRP.
                        setSellingPrice(getOldSellingPrice());
                        Log.e("After  setting old sp ", "" + getSellingPrice());
                    }
                } else if (schemeVo.getPriority() == 5 && !isDiscountApplied()) {
                    Log.e("In productvo ", "margin scheme");
                    if (schemeVo.isQuantityAtLeast(String.valueOf(k)) && schemeVo.getUnit() != null && !schemeVo.getUnit().equalsIgnoreCase("") &&
                            schemeVo.getQuantity() != null && !schemeVo.getQuantity().equalsIgnoreCase("") &&
                            Float.parseFloat(schemeVo.getQuantity()) > 0) {
                        Log.e("before setting sp w margin", "" + getSellingPrice());
                        // Priority 5 takes the unit as a percentage of MRP off the old selling
                        // price.
                        String margin = marginPrice(schemeVo.getUnit());
                        setSellingPrice(margin);
                        Log.e("After setting sp w margin", "" + getSellingPrice());
                    } else {
                        Log.e("before setting old sp w margin", "" + getSellingPrice());
                        setSellingPrice(getOldSellingPrice());
                        Log.e("After  setting old sp w margin", "" + getSellingPrice());
                    }
                } else if (schemeVo.getPriority() == 6 && !isDiscountApplied()) {
                    Log.e("In productvo ", "additional scheme");
                    if (schemeVo.isQuantityAtLeast(String.valueOf(k)) && schemeVo.getUnit() != null && !schemeVo.getUnit().equalsIgnoreCase("") &&
                            schemeVo.getQuantity() != null && !schemeVo.getQuantity().equalsIgnoreCase("") &&
                            Float.parseFloat(schemeVo.getQuantity()) > 0) {
                        Log.e("before setting sp addotional", "" + getSellingPrice());
                        // Priority 6 takes the unit as a percentage of the old selling price
                        // itself.
                        String margin = additionalSchemePrice(schemeVo.getUnit());
                        setSellingPrice(margin);
                        Log.e("After  setting sp addotional", "" + getSellingPrice());
                    } else {
                        Log.e("before setting old sp addotional", "" + getSellingPrice());
                        setSellingPrice(getOldSellingPrice());
                        Log.e("After  setting old sp addotional", "" + getSellingPrice());
                    }
                } else {
                    // Reached for priority 1 and unknown values, for 4 to 6 once a discount is
                    // applied, and for priority 3 when the quantity check fails; only that last
                    // case clears schemeTimes and the totals, which their getters then report as
                    // "0".
                    if (schemeVo.getPriority() == 3) {
                        schemeTimes = 0;
                        setTotalDiscounted(null);
                        setTotalExtra(null);
                    }
                    Log.e("Something mismatched", "milestone 2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getSubtitleValue() {
        return subtitleValue;
    }

    public void setSortOrder(int value) {
        this.sortOrder = value;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setDiscountInfo(Organization value) {
        this.discountInfo = value;
    }

    // Catalogue fields read by the product loaders (ProductInteractor), batch choices and the
    // text form of the discount info, kept apart from the discountInfo organization.
    private String field1, field2, field3, field4, field5;
    private String requiredField1, requiredField2, requiredField3, requiredField4, requiredField5;
    private String customField1, customField2, customField3, customField4, customField5;
    private String lastOrderQuantity, finalPrice, taxPercent, showWeight, listPrice, discountInfoText;
    private String batchId, batchName, batchStockQuantity, expiryDate;
    private int imageStatus;
    private int level;

    public String getSpOverride() {
        return spOverride;
    }

    public void setField1(String value) {
        this.field1 = value;
    }

    public void setField2(String value) {
        this.field2 = value;
    }

    public void setField3(String value) {
        this.field3 = value;
    }

    public void setField4(String value) {
        this.field4 = value;
    }

    public void setField5(String value) {
        this.field5 = value;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }

    public String getField5() {
        return field5;
    }

    public void setRequiredField1(String value) {
        this.requiredField1 = value;
    }

    public void setRequiredField2(String value) {
        this.requiredField2 = value;
    }

    public void setRequiredField3(String value) {
        this.requiredField3 = value;
    }

    public void setRequiredField4(String value) {
        this.requiredField4 = value;
    }

    public void setRequiredField5(String value) {
        this.requiredField5 = value;
    }

    public String getRequiredField1() {
        return requiredField1;
    }

    public String getRequiredField2() {
        return requiredField2;
    }

    public String getRequiredField3() {
        return requiredField3;
    }

    public String getRequiredField4() {
        return requiredField4;
    }

    public String getRequiredField5() {
        return requiredField5;
    }

    public void setCustomField1(String value) {
        this.customField1 = value;
    }

    public void setCustomField2(String value) {
        this.customField2 = value;
    }

    public void setCustomField3(String value) {
        this.customField3 = value;
    }

    public void setCustomField4(String value) {
        this.customField4 = value;
    }

    public void setCustomField5(String value) {
        this.customField5 = value;
    }

    public String getCustomField1() {
        return customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public String getCustomField5() {
        return customField5;
    }

    public void setLastOrderQuantity(String value) {
        this.lastOrderQuantity = value;
    }

    public String getLastOrderQuantity() {
        return lastOrderQuantity;
    }

    public void setFinalPrice(String value) {
        this.finalPrice = value;
    }

    public void setTaxPercent(String value) {
        this.taxPercent = value;
    }

    public void setShowWeight(String value) {
        this.showWeight = value;
    }

    public void setListPrice(String value) {
        this.listPrice = value;
    }

    /**
     * Overloads setDiscountInfo(Organization); a bare null argument is ambiguous at compile time,
     * so callers must cast it to String or Organization.
     */
    public void setDiscountInfo(String value) {
        this.discountInfoText = value;
    }

    public String getDiscountInfoText() {
        return discountInfoText;
    }

    public void setBatchId(String value) {
        this.batchId = value;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchName(String value) {
        this.batchName = value;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchStockQuantity(String value) {
        this.batchStockQuantity = value;
    }

    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    public void setImageStatus(int value) {
        this.imageStatus = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    // Order and cart line fields: the line marker (-17 for a comment or photo line, 12 for a
    // product line read from an order), the quantity typed in the quantity dialog, the order and
    // manufacturer of the line, the date of a history line and the batch choices as JSON.
    private int itemType;
    private String editOrderQuantity;
    private int orderId;
    private String manufacturerId;
    private String orderDate;
    private String batchInfo;
    private String path;
    private int position;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int value) {
        this.itemType = value;
    }

    public String getEditOrderQuantity() {
        return editOrderQuantity;
    }

    /**
     * Kept apart from enteredQuantity, so setting it changes neither getOrderQuantity nor the
     * computed totals.
     */
    public void setEditOrderQuantity(String value) {
        this.editOrderQuantity = value;
    }

    /**
     * Sets the quantity getOrderQuantity returns, without applying the scheme.
     */
    public void setOrderQuantity(String value) {
        this.enteredQuantity = value;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int value) {
        this.orderId = value;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String value) {
        this.manufacturerId = value;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String value) {
        this.orderDate = value;
    }

    public String getBatchInfo() {
        return batchInfo;
    }

    public void setBatchInfo(String value) {
        this.batchInfo = value;
    }

    public String getBatchStockQuantity() {
        return batchStockQuantity;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getShowWeight() {
        return showWeight;
    }

    public int getSchemeTimes() {
        return schemeTimes;
    }

    public void setSchemeTimes(int value) {
        this.schemeTimes = value;
    }

    /** An order line's status id is kept as its sort order, which EditOrderActivity reads. */
    public void setOrderStatusId(int value) {
        this.sortOrder = value;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    // Labels of the custom fields of an order or enquiry line, the enquiry an attachment line
    // belongs to, and the tax amount and GST rate an attachment line starts with.
    private String customLabel1, customLabel2, customLabel3, customLabel4, customLabel5;
    private int enquiryId;
    private String taxAmount, gstRate;

    public String getCustomLabel1() {
        return customLabel1;
    }

    public void setCustomLabel1(String value) {
        this.customLabel1 = value;
    }

    public String getCustomLabel2() {
        return customLabel2;
    }

    public void setCustomLabel2(String value) {
        this.customLabel2 = value;
    }

    public String getCustomLabel3() {
        return customLabel3;
    }

    public void setCustomLabel3(String value) {
        this.customLabel3 = value;
    }

    public String getCustomLabel4() {
        return customLabel4;
    }

    public void setCustomLabel4(String value) {
        this.customLabel4 = value;
    }

    public String getCustomLabel5() {
        return customLabel5;
    }

    public void setCustomLabel5(String value) {
        this.customLabel5 = value;
    }

    public void setEnquiryId(int value) {
        this.enquiryId = value;
    }

    public void setTaxAmount(String value) {
        this.taxAmount = value;
    }

    public void setGstRate(String value) {
        this.gstRate = value;
    }

}
