/*
 * Groups a Cart with a scheme's text fields (name, detail, label, note) and integer fields
 * (quantity, code, min, max, kind), each read or written directly by plain accessors.
 */
package app.model;

public class SchemeResult {
    /**
     * Holds the Cart reference passed to setCart, not a copy, so changes to that cart show through
     * getCart.
     */
    Cart cart;
    String schemeName,schemeDetail,schemeLabel,schemeNote;
    /**
     * Integers start at 0 and strings at null; these package-private fields can also be set by
     * other classes in app.model.
     */
    int schemeQuantity,schemeCode,schemeMin, schemeMax,schemeKind;
    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public int getSchemeQuantity() {
        return schemeQuantity;
    }

    public void setSchemeQuantity(int schemeQuantity) {
        this.schemeQuantity = schemeQuantity;
    }

    public String getSchemeDetail() {
        return schemeDetail;
    }

    public void setSchemeDetail(String schemeDetail) {
        this.schemeDetail = schemeDetail;
    }

    public String getSchemeNote() {
        return schemeNote;
    }

    public void setSchemeNote(String schemeNote) {
        this.schemeNote = schemeNote;
    }

    public void setSchemeCode(int schemeCode) {
        this.schemeCode = schemeCode;
    }

    public String getSchemeLabel() {
        return schemeLabel;
    }

    public int getSchemeMin() {
        return schemeMin;
    }

    public void setSchemeMin(int schemeMin) {
        this.schemeMin = schemeMin;
    }

    public int getSchemeMax() {
        return schemeMax;
    }

    public void setSchemeMax(int schemeMax) {
        this.schemeMax = schemeMax;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public int getSchemeKind() {
        return schemeKind;
    }

    public void setSchemeKind(int schemeKind) {
        this.schemeKind = schemeKind;
    }
}
