/*
 * Mutable holder for one cart's integer counters and settings, its text fields, a list of tag
 * strings and a list of AttendanceStats entries exposed as order items. Every accessor reads or
 * writes a single field with no validation, so callers own any rules about the values.
 */
package app.model;

import java.util.ArrayList;

public class Cart {

    /**
     * cartItems is read through getCartItemsCount; all counters start at 0.
     */
    private int cartId,cartCount, cartTotal,cartSize,cartItems;
    private String  cartTag, cartName ,cartLabel, cartDetail;
    /**
     * Fields without an access modifier, here and below, can also be read and written directly by
     * other classes in app.model, bypassing the setters.
     */
    ArrayList<String> cartTags;
    ArrayList<AttendanceStats> orderItems;
    private int cartFlag, cartKind ;
    int cartPriority, cartLimit;
    int cartVersion;
    String cartNote, cartRemark;

    /**
     * Leaves numbers at 0 and strings and lists at null until their setters run.
     */
    public Cart() {
    }

    public void setCartKind(int cartKind) {
        this.cartKind = cartKind;
    }

    public void setCartVersion(int cartVersion) {
        this.cartVersion = cartVersion;
    }

    public String getCartLabel() {
        return cartLabel;
    }


    public int getCartLimit() {
        return cartLimit;
    }

    public int getCartPriority() {
        return cartPriority;
    }
    public int getCartSize(){
        return cartSize;
    }
    public ArrayList<String> getCartTags(){
        return cartTags;
    }

    public ArrayList<AttendanceStats> getOrderItems() {
        return orderItems;
    }


    public String getCartName(){
        return cartName;
    }
    public int getCartCount() {
        return cartCount;
    }

    public int getCartTotal() {
        return cartTotal;
    }

    public int getCartItemsCount() {
        return cartItems;
    }

    public int getCartVersion() {
        return cartVersion;
    }


    public void setCartNote(String cartNote) {
        this.cartNote = cartNote;
    }

    public void setCartRemark(String cartRemark) {
        this.cartRemark = cartRemark;
    }

    public void setCartLabel(String cartLabel) {
        this.cartLabel = cartLabel;
    }
    public void setCartLimit(int cartLimit) {
        this.cartLimit = cartLimit;
    }

    public void setCartPriority(int cartPriority) {
        this.cartPriority = cartPriority;
    }

    public void  setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setCartDetail(String cartDetail) {
        this.cartDetail = cartDetail;
    }
    public void setCartTag(String tag) {
        this.cartTag = tag;
    }
    public void setCartSize(int cartSize) {this.cartSize = cartSize;}
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getCartTags; setOrderItems behaves the same way.
     */
    public void setCartTags(ArrayList<String>tags){
        this.cartTags=tags;
    }

    public void   setOrderItems(ArrayList<AttendanceStats> orderItems){
        this. orderItems = orderItems;;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setCartTotal(int cartTotal) {
        this.cartTotal = cartTotal;
    }

    public void setCartFlag(int cartFlag) {
        this. cartFlag = cartFlag;
    }

}
