/*
 * Holds one scheme's settings as given: text code, name, rate, unit, label, target and quantity,
 * plus int flags, bounds and counts. Its only logic, isQuantityAtLeast, compares an order quantity
 * with the scheme's quantity.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;

public class Scheme implements Serializable {

    private int flag;
    private String code;
    private String rate;
    private int discountType;
    private String unit;
    private String name;
    private int priority;
    /**
     * Held as text, and isQuantityAtLeast parses it on every call.
     */
    private String quantity;
    private int minQty;
    private int maxQty;
    private String label;
    /**
     * flag, label, limit, minQty, tier, count and target can be set but have no getter here.
     */
    private int limit;
    private int tier;
    private int count;
    private String target;

    public boolean isQuantityAtLeast(String quantity) {
        Log.e("Scheme order quantity is " + this.quantity, "String to be compared is  " + quantity);
        // Both strings are parsed as floats only when neither is null or empty; otherwise the
        // answer is false. Example: a scheme quantity of "10" gives true against "12.5" and false
        // against "9". Non-numeric text such as "abc" makes Float.parseFloat throw
        // NumberFormatException, which is not caught here.
        if ((quantity != null && !quantity.equalsIgnoreCase("")) && (this.quantity != null && !this.quantity.equalsIgnoreCase("")))
            return Float.parseFloat(this.quantity) <= Float.parseFloat(quantity);
        return false;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMinQty(int minQty) {
        this.minQty = minQty;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
