/*
 * Keeps an in-memory shopping cart as a static list of products that every caller shares, with
 * methods to add, merge, replace and annotate items, price the whole cart and check its quantities
 * against stock and zero. Adding and updating find items with equals. They either merge quantities
 * into the stored product or insert the new one at insertIndex, then call the product's
 * applyScheme with the resulting quantity. Both totals walk the same list. Each turns an item's
 * order quantity into a unit count through the product's unit and multiplies it by the override,
 * selling or original price, chosen by the scheme and the discount flag. saveCart and clearCart
 * write to and wipe the private "CART" preferences file, and clearCart is the only shown method
 * that resets insertIndex.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.model.Product;
import app.model.Scheme;
import app.model.ShiftInfo;
import app.order.OrderInteractorImpl;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CartManager {
    /**
     * Every method works on this one static list, and getCartItems hands out the list itself, so
     * any change a caller makes shows up in the totals and checks.
     */
    public static List<Product> cartItems = new ArrayList<>();
    /**
     * Position where the next new item is inserted; each insertion adds one, and clearCart sets it
     * back to 0. It has to stay at most the list size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public static int insertIndex = 0;

    /**
     * Merges vo into a matching stored item or inserts it as a new one. discount is used only as
     * an insert position: a negative value such as -3 puts the new item at index 3, and any other
     * value uses insertIndex. quantity reaches applyScheme only for a newly inserted item.
     */
    public static void addItem(Product vo, float quantity, int discount) {
        if (cartItems.contains(vo)) {
            // indexOf returns the first element for which vo.equals(element) holds, while the
            // check below calls equals the other way round, on the stored item; its else branch
            // runs only when those two calls disagree.
            int position = cartItems.indexOf(vo);
            //update product
            if (cartItems.get(position).equals(vo)) {
                Log.d("CartManager", "true");

                Log.e("Product matched is ", "" + new Gson().toJson(cartItems.get(position)));
                Log.e("Order quantity ", "" + Float.parseFloat(cartItems.get(position).getOrderQuantity()));
                Log.e("Edit Order quantity ", "" + Float.parseFloat(vo.getEditOrderQuantity()));

                // Merge example: a stored order quantity of "4" plus vo's edit quantity of "2"
                // gives 6.0, stored as "6.0" and passed to applyScheme. Either string being null
                // or not a number throws out of addItem, since only the scheme step below is
                // inside the try.
                float op = Float.parseFloat(cartItems.get(position).getOrderQuantity());
                float ep = Float.parseFloat(vo.getEditOrderQuantity());

                float sum = op + ep;
                cartItems.get(position).setOrderQuantity(String.valueOf(sum));

                cartItems.get(position).applyScheme(String.valueOf(sum));

                // Net effect: a non-null scheme on vo replaces a different stored scheme, and a
                // null scheme on vo leaves the stored one as it is.
                try {
                    if (cartItems.get(position) != null && vo.getSchemeVo() != null) {
                        if (!vo.getSchemeVo().equals(cartItems.get(position).getSchemeVo())) {
                            cartItems.get(position).setSchemeVo(vo.getSchemeVo());
                        }
                    } else if (vo.getSchemeVo() != null && cartItems.get(position).getSchemeVo() == null) {
                        cartItems.get(position).setSchemeVo(vo.getSchemeVo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d("CartManager", "false inside");
                if (discount < 0) {
                    cartItems.add(-discount, vo);
                } else {
                    cartItems.add(insertIndex, vo);
                }
                insertIndex++;
            }
        } else {
            Log.d("CartManager", "false outside");
            if (discount < 0) {
                cartItems.add(-discount, vo);
            } else {
                cartItems.add(insertIndex, vo);
            }
            insertIndex++;
            // applyScheme gets the caller's quantity, not vo's order quantity; for example, a
            // quantity of 2.5 is passed as "2.5".
            cartItems.get(cartItems.indexOf(vo)).applyScheme(String.valueOf(quantity));
        }
    }

    /**
     * Works like addItem, but replaces instead of summing: the stored item's order quantity
     * becomes vo's edit quantity, so a stored "4" and an edit of "3" leave "3.0". A new item
     * always goes in at insertIndex, and quantity is used only for it.
     */
    public static void updateItem(Product vo, float quantity, int exceed) {
        Log.d("CartManager", "cart size is " + cartItems.size());

        if (cartItems.contains(vo)) {
            int position = cartItems.indexOf(vo);
            if (cartItems.get(position).equals(vo)) {
                Log.d("CartManager", "true");
                float ep = 0F;
                if (exceed == 0) {
                    ep = Float.parseFloat(vo.getEditOrderQuantity());
                } else {
                    ep = Float.parseFloat(vo.getEditOrderQuantity());
                }
                cartItems.get(position).setOrderQuantity(String.valueOf(ep));
                cartItems.get(position).applyScheme(String.valueOf(ep));
            } else {
                Log.d("CartManager", "false inside");
                cartItems.add(insertIndex, vo);
                insertIndex++;
            }
        } else {
            Log.d("CartManager", "false outside");
            cartItems.add(insertIndex, vo);
            insertIndex++;
            cartItems.get(cartItems.indexOf(vo)).applyScheme(String.valueOf(quantity));
        }
    }

    /**
     * Copies vo's applied-times count and unit onto the stored equal item, which changes how later
     * totals turn its order quantity into units. For an item not in the cart nothing changes; the
     * case is only logged.
     */
    public static void updateUnitQuantity(Product vo, int unitQuantity) {
        Log.d("CartManager", "cart size is " + cartItems.size());

        if (cartItems.contains(vo)) {
            int position = cartItems.indexOf(vo);
            //update product
            if (cartItems.get(position).equals(vo)) {
                int unitQ = vo.getAppliedTimes();
                cartItems.get(position).setAppliedTimes(unitQ);
                cartItems.get(position).setUnitVo(vo.getUnitVo());
            } else {
                Log.d("CartManager", "false inside UPDATE UNIT");
            }
        } else {
            Log.d("CartManager", "false outside UPDATE UNIT");
        }
    }

    /**
     * Serializes the given list, not necessarily the static cart, to JSON under CART_LIST. apply
     * writes to disk in the background, so the call returns before the write finishes.
     */
    public static void saveCart(Context context, List<Product> cartItems) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CART", Context.MODE_PRIVATE).edit();
        editor.putString("CART_LIST", new Gson().toJson(cartItems));
        editor.apply();
    }

    /**
     * Empties the in-memory cart and resets insertIndex before wiping storage. Because
     * editor.clear() also runs, every key in the "CART" file is removed, not just CART_LIST.
     * commit writes synchronously on the calling thread.
     */
    public static void clearCart(Context ctx) {
        insertIndex = 0;
        cartItems.clear();

        SharedPreferences.Editor editor = ctx.getSharedPreferences("CART", Context.MODE_PRIVATE).edit();
        editor.remove("CART_LIST");
        editor.clear();
        editor.commit();

        Log.d("CartManager", "Size of cart after deleting is " + CartManager.getCartSize());
    }

    /**
     * Sums price × unit count over all items as a float. Example: an order quantity of "2" with a
     * unit limit of 6 gives k = 12, and with an override of "8" the line adds 96. A parse failure
     * on any item ends the loop, and the sum of the items before it is returned.
     */
    public static float getOrderTotal() {
        float total = 0;
        try {
            for (int i = 0; i < getCartSize(); i++) {
                float k = 0;
                if (cartItems.get(i).getUnitVo() != null && cartItems.get(i).getUnitVo().getLimit() > 0) {
                    k = Float.parseFloat(cartItems.get(i).getOrderQuantity()) * cartItems.get(i).getUnitVo().getLimit();
                } else {
                    Log.e("Product unitvo is null", "or value is 0");
                }
                // A missing unit or a non-positive limit leaves k at 0, so the raw order quantity
                // is used instead; a zero order quantity also ends up here and stays 0.
                if (k <= 0) {
                    k = Float.parseFloat(cartItems.get(i).getOrderQuantity());
                }

                Log.e("Value of k is ", "" + k);

                float it1;

                float preTotal = total;

                // An override equal to "0" counts as absent. Once a discount has been applied to
                // the item, its scheme is ignored and the override price stands.
                if (cartItems.get(i).getSpOverride() != null && !cartItems.get(i).getSpOverride().equals("0")) {
                    // a scheme reached by the quantity falls back to the original price
                    if (cartItems.get(i).getSchemeVo() != null && !cartItems.get(i).isDiscountApplied()) {
                        if (cartItems.get(i).getSchemeVo().getPriority() == 4 && cartItems.get(i).getSchemeVo().isQuantityAtLeast(String.valueOf(k))) {
                            it1 = Float.parseFloat(cartItems.get(i).getOriginalPrice()) * k;
                        } else if (cartItems.get(i).getSchemeVo().getPriority() == 5 && cartItems.get(i).getSchemeVo().isQuantityAtLeast(String.valueOf(k))) {
                            it1 = Float.parseFloat(cartItems.get(i).getOriginalPrice()) * k;
                        } else if (cartItems.get(i).getSchemeVo().getPriority() == 6 && cartItems.get(i).getSchemeVo().isQuantityAtLeast(String.valueOf(k))) {
                            it1 = Float.parseFloat(cartItems.get(i).getOriginalPrice()) * k;
                        } else {
                            it1 = Float.parseFloat(cartItems.get(i).getSpOverride()) * k;
                        }
                    } else {
                        it1 = Float.parseFloat(cartItems.get(i).getSpOverride()) * k;
                    }
                } else {
                    // Without an override the selling price is used, whatever scheme the item has.
                    it1 = Float.parseFloat(cartItems.get(i).getSellingPrice()) * k;
                }
                total += it1;
                logDiscount("GetOrderTotal " + preTotal + " + " + it1 + " = " + total);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in ", "Order Total");
        }
        return total;
    }

    /**
     * Sums each item's line total after schemes, as a double, with k worked out as in
     * getOrderTotal. Without a scheme, or when none of the scheme branches below applies, the line
     * is the override or selling price × k. An exception returns the sum of the items already
     * added.
     */
    public static double getDiscountedOrderTotal() {
        double discountedTotalAS = 0, lineTotal = 0;
        try {

            for (int i = 0; i < getCartSize(); i++) {
                float k = 0;
                Log.e("Product", " vo in copied list is " + new Gson().toJson(CartManager.getCartItems().get(i)));
                // A null order quantity skips the unit path here but still reaches parseFloat
                // below, which throws and ends the loop.
                if (CartManager.getCartItems() != null && CartManager.getCartItems().get(i).getOrderQuantity() != null && CartManager.getCartItems().get(i).getUnitVo() != null && CartManager.getCartItems().get(i).getUnitVo().getLimit() > 0) {
                    k = Float.parseFloat(CartManager.getCartItems().get(i).getOrderQuantity()) * CartManager.getCartItems().get(i).getUnitVo().getLimit();
                } else {
                    Log.e("Product unitvo is null", "or value is 0");
                }
                if (k <= 0) {
                    k = Float.parseFloat(CartManager.getCartItems().get(i).getOrderQuantity());
                }

                Log.e("Value of k is ", "" + k);

                // lineTotal still holds the previous item's total at this point
                Log.e("CartManager", "before applying scheme total " + lineTotal);

                if (CartManager.getCartItems().get(i).getSchemeVo() == null) {
                    if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                        lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                    } else {
                        lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                    }
                } else {
                    Scheme scheme = CartManager.getCartItems().get(i).getSchemeVo();
                    Log.e("------------------", "------------------");
                    Log.e("Scheme for product " + CartManager.getCartItems().get(i).getTaxCode(), " is " + new Gson().toJson(scheme));
                    Log.e("------------------", "------------------");
                    Log.e("Product", " price changed status " + CartManager.getCartItems().get(i).isDiscountApplied());

                    // Priority 1 applies only when the quantity reaches the scheme and no discount
                    // has been applied; otherwise the item falls through to the plain price at the
                    // final else. An empty or null scheme unit means no percentage, so the plain
                    // price × k is used.
                    if (scheme.getPriority() == 1 && (scheme.isQuantityAtLeast(String.valueOf(k)) && !CartManager.getCartItems().get(i).isDiscountApplied())) {
                        if (scheme.getUnit() == null || scheme.getUnit().equalsIgnoreCase("")) {
                            if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }
                        } else {
                            int loops;
                            int remainingQty;
                            double d = 0;
                            // full bundles of the scheme quantity are charged at the price less the
                            // scheme's percentage, the remainder at the unit price picked below
                            loops = (int) (k / Float.parseFloat(scheme.getQuantity()));

                            // lineTotal is used here as the per-unit price for the remainder. Once
                            // at least one full bundle fits, that price is the discounted price.
                            if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                                if (loops >= 1) {
                                    lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * (1 - Float.parseFloat(scheme.getUnit()) / 100);
                                } else {
                                    lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride());
                                }
                            } else {
                                if (loops >= 1) {
                                    lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * (1 - Float.parseFloat(scheme.getUnit()) / 100);
                                } else {
                                    lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice());
                                }

                            }
                            // Float remainder, cut down to an int. Example: k = 25, scheme
                            // quantity 10, scheme unit 5 and price 100 give 20 × 95 = 1900 for the
                            // bundles, plus 5 × 95 = 475 for the remainder, so the line is 2375.
                            remainingQty = (int) (k % Float.parseFloat(scheme.getQuantity()));
                            // (k - remainingQty) plus remainingQty is k again, so the bundle split
                            // does not change the amount: the line equals k × the unit price
                            // chosen above, for example 25.5 × 95 when k is 25.5.
                            double finalTotal = (k - remainingQty) * lineTotal;

                            Log.e("Product", " total for discounted " + finalTotal);
                            Log.e("Remaining products ", "" + remainingQty);

                            d = lineTotal * remainingQty;
                            finalTotal += d;
                            lineTotal = finalTotal;
                            Log.e("k is  " + k + " AND rem is " + remainingQty, "" + d);
                            Log.e("Product total", "" + lineTotal);

                            Log.e("Product", " total before -- " + lineTotal);
                        }
                    } else if (scheme.getPriority() == 4 && !CartManager.getCartItems().get(i).isDiscountApplied()) {
                        if (scheme.isQuantityAtLeast(String.valueOf(k))) {
                            if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }
                        } else {
                            //Default

                            if (CartManager.getCartItems().get(i).getOriginalPrice() != null && !CartManager.getCartItems().get(i).getOriginalPrice().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getOriginalPrice()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }
                        }


                    } else if (scheme.getPriority() == 5 && !CartManager.getCartItems().get(i).isDiscountApplied()) {

                        if (scheme.isQuantityAtLeast(String.valueOf(k))) {
                            if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }
                        } else {
                            //Default
                            if (CartManager.getCartItems().get(i).getOriginalPrice() != null && !CartManager.getCartItems().get(i).getOriginalPrice().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getOriginalPrice()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }

                        }

                    } else if (scheme.getPriority() == 6 && !CartManager.getCartItems().get(i).isDiscountApplied()) {

                        if (scheme.isQuantityAtLeast(String.valueOf(k))) {
                            if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }
                        } else {
                            //Default
                            if (CartManager.getCartItems().get(i).getOriginalPrice() != null && !CartManager.getCartItems().get(i).getOriginalPrice().equals("0")) {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getOriginalPrice()) * k;
                            } else {
                                lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                            }

                        }

                    } else {
                        // Reached for any other priority, for priority 1 below its quantity, and
                        // for any scheme once isDiscountApplied is true.
                        if (CartManager.getCartItems().get(i).getSpOverride() != null && !CartManager.getCartItems().get(i).getSpOverride().equals("0")) {
                            lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSpOverride()) * k;
                        } else {
                            lineTotal = Float.parseFloat(CartManager.getCartItems().get(i).getSellingPrice()) * k;
                        }

                    }
                }

                Log.e("CartManager", "After applying scheme total " + lineTotal);

                double preTotal = discountedTotalAS;
                discountedTotalAS += lineTotal;


                logDiscount("GetDiscountedOrderTotal " + preTotal + " + " + lineTotal + " = " + discountedTotalAS);
            }
            return discountedTotalAS;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in ", "Discounted Order Total");
            return discountedTotalAS;
        }
    }

    /**
     * Counts units across the cart: order quantity × unit limit when the unit has a positive
     * limit, otherwise the order quantity. A null or empty order quantity adds 0; a non-numeric
     * one throws, and the quantity summed so far is returned. Example: "2" with limit 6 and "3"
     * with no unit give 15.
     */
    public static float getTotalQuantity() {
        float q = 0;
        try {
            if (cartItems != null) {
                Log.e("CartList", "" + cartItems.size());
            }
            for (Product vo : cartItems) {
                float it1 = 0f;
                if (vo.getOrderQuantity() != null && !vo.getOrderQuantity().equalsIgnoreCase("")) {
                    if (vo.getUnitVo() != null && vo.getUnitVo().getLimit() > 0) {
                        it1 = Float.parseFloat(vo.getOrderQuantity()) * vo.getUnitVo().getLimit();
                    } else {
                        it1 = Float.parseFloat(vo.getOrderQuantity());
                    }

                }
                q = q + it1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in ", " TotalQuantity");
        }
        return q;
    }

    public static int getCartSize() {
        return cartItems.size();
    }

    /**
     * Returns the live static list, not a copy. Callers that add or remove items change the cart
     * directly, and a removal can leave insertIndex past the end of the list.
     */
    public static List<Product> getCartItems() {
        return cartItems;
    }

    /**
     * Items of type -17 are skipped, so a cart holding only such items counts as empty.
     */
    public static boolean isCartEmpty() {
        int size = 0;
        for (int i = 0; i < getCartSize(); i++) {
            if (getCartItems().get(i).getItemType() != -17)
                size++;
        }

        return size == 0;
    }

    /**
     * Returns true at the first active item whose quantity exceeds its stock. An item
     * that throws is skipped and the check moves on.
     */
    public static boolean hasQuantityExceededStock(Context ctx) {
        for (int i = 0; i < getCartSize(); i++) {
            Log.d("CartManager", "orderquantity in CartMAnager is " + getCartItems().get(i).getOrderQuantity());
            Log.d("CartManager", "quantity in CartMAnager is " + getCartItems().get(i).getTotalExtra());
            Log.d("CartManager", "editorderquantity in CartMAnager is " + getCartItems().get(i).getEditOrderQuantity());
            if (getCartItems().get(i).getItemType() != -17) {
                // Unlike the totals, any non-null unit is used here even when its limit is 0,
                // which makes k 0.
                try {
                    // Unit size times order quantity. For example, unit 6 and quantity "2" give
                    // 12. Without a unit, the order quantity alone is used.
                    float k = CartManager.getCartItems().get(i).getUnitVo() != null
                            ? Float.parseFloat(CartManager.getCartItems().get(i).getUnitVo().getLimit() * Float.parseFloat(CartManager.getCartItems().get(i).getOrderQuantity()) + "")
                            : Float.parseFloat(CartManager.getCartItems().get(i).getOrderQuantity());
                    // with a scheme the discounted quantity is compared against stock
                    if (CartManager.getCartItems().get(i).getSchemeVo() != null) {
                        Log.e("Scheme is not null", "Checking discounted quantity greater than stock");
                        // A new OrderInteractorImpl is built for each item with a scheme. The
                        // value from getStartTime on the returned ShiftInfo is what is compared
                        // with getQuantityValue, so k only matters for items without a scheme. A
                        // null result lets the item pass.
                        ShiftInfo discountedStock = new OrderInteractorImpl(ctx).computeLineTotals(CartManager.getCartItems().get(i));
                        Log.e("Stock is " + new Gson().toJson(CartManager.getCartItems().get(i)), "order product quant " + new Gson().toJson(discountedStock));
                        if (discountedStock != null) {
                            if (Float.parseFloat(discountedStock.getStartTime()) > Float.parseFloat(CartManager.getCartItems().get(i).getQuantityValue())) {
                                return true;
                            }
                        }
                    } else {
                        // Example without a scheme: k = 12 against a quantity value of "10"
                        // returns true at once, and later items are not checked.
                        if (k > Float.parseFloat(CartManager.getCartItems().get(i).getQuantityValue())) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception in ", "Quantity Check");
                }
            }
        }

        return false;
    }

    // true when no active item is in the cart or an active item has a zero order quantity
    public static boolean hasNoZeroQuantity() {
        boolean result = false;
        int size = 0;
        for (int i = 0; i < getCartSize(); i++) {
            Log.d("CartManager", "orderquantity in CartMAnager is " + getCartItems().get(i).getOrderQuantity());
            Log.d("CartManager", "quantity in CartMAnager is " + getCartItems().get(i).getTotalExtra());
            Log.d("CartManager", "editorderquantity in CartMAnager is " + getCartItems().get(i).getEditOrderQuantity());

            if (getCartItems().get(i).getItemType() != -17) {
                // Items of type -17 are not parsed. For the rest, a null or non-numeric order
                // quantity throws out of the method, since nothing here catches it. Example:
                // quantities "2" then "0" give true, while "2" then "3" give false.
                float k = Float.parseFloat(CartManager.getCartItems().get(i).getOrderQuantity());
                if (k == 0) {
                    size = 0;
                    break;
                } else {
                    size++;
                }
            }
        }

        if (size == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Sets sp as the new price on every cart item whose product id matches vo's, replacing the
     * override when one is set and the selling price otherwise. The taxed price is sp with tax
     * taken out: an sp of "118" and a tax rate of 18 give 11800 / 118 = 100. Both the stored item
     * and vo are flagged as discounted, which makes both totals skip their scheme rules for that
     * item.
     */
    public static void applyDiscountPercent(Product vo, String sp) {
        for (Product p : cartItems) {
            if (p.getProductId() == vo.getProductId()) {
                if (p.getSpOverride() != null && !p.getSpOverride().equals("0")) {
                    p.setSpOverride(sp);
                } else {
                    p.setSellingPrice(sp);
                }

                double basePrice = 100 * Double.parseDouble(sp);
                double taxAmount = p.getTaxRate() + 100;

                double percent = (basePrice / taxAmount);
                p.setTaxedPrice(String.valueOf(percent));
                vo.setTaxedPrice(String.valueOf(percent));
                p.setDiscountApplied(true);
                vo.setDiscountApplied(true);
            }
        }
    }

    /**
     * Stores eq in the stored item's batch id. If vo is not in the cart, indexOf gives -1 and get
     * throws IndexOutOfBoundsException; setItemNote below behaves the same way with the batch
     * name.
     */
    public static void setEditQuantity(Product vo, String eq) {
        int position = getCartItems().indexOf(vo);

        getCartItems().get(position).setBatchId(eq);
    }

    public static void setItemNote(Product vo, String note) {
        int position = getCartItems().indexOf(vo);

        getCartItems().get(position).setBatchName(note);
    }

    /**
     * Only re-runs applyScheme on the stored item. The new quantity is read from vo, so it has to
     * be set there before the call. The value is reformatted as a float, so "3" becomes "3.0".
     * decreaseOrderQuantity does the same.
     */
    public static void increaseOrderQuantity(Product vo) {
        Log.e("Increase order quantity", "is called");
        int position = getCartItems().indexOf(vo);

        float k = Float.parseFloat(vo.getOrderQuantity());

        getCartItems().get(position).applyScheme(String.valueOf(k));
    }

    public static void decreaseOrderQuantity(Product vo) {
        Log.e("Decreased", " order quantity is called");

        int position = getCartItems().indexOf(vo);

        float  k = Float.parseFloat(vo.getOrderQuantity());

        getCartItems().get(position).applyScheme(String.valueOf(k));
    }

    /**
     * Writes the running-total traces of both total methods at error level under one shared tag.
     */
    public static void logDiscount(String data) {
        Log.e("DISCOUNT TEST ", "" + data);
    }
}
