/*
 * Keeps one stock audit cart in static fields, so every screen sees the same entries, session and
 * texts until clearCart. The two add methods find an existing entry by product id and batch id and
 * overwrite its quantity and price. Otherwise they insert the product object itself at
 * nextCartIndex. On that first insert they copy its primary batch into the secondary batch and its
 * original quantity into rank. calculateCollectedTotal later compares that rank with the new
 * quantity scaled by the batch limit to price the difference. formatItemTotal prices a single row
 * from the cart's quantity.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import app.adapter.StockAuditProductListAdapter;
import app.model.AttendanceSnapshot;
import app.model.Product2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StockAuditCartManager {

    // Static List of All Products
    public static List<Product2> cartItems = new ArrayList<>();
    /**
     * Position for the next new entry, kept equal to the number of inserts by the add methods
     * since clearCart. Inserting at it needs it to be no more than the list size, or add throws
     * IndexOutOfBoundsException.
     */
    public static int nextCartIndex=0;
    public static AttendanceSnapshot currentSession;
    public static String cartMessage = "";
    public static String cartCode;
    private static int sessionId;
    private static int stockLimit;
    public static String collectedTotal;
    public static String cartTitle;
    public static String cartNote;
    static Gson gson =new Gson();
    // Add a Product
    public static void addToCart(Product2 product,int quantity,int productUnits) {
        Log.e("GSON FOR ", "" + gson.toJson(product));
        // The entry of the same product and batch is updated instead of adding a second one,
        // whichever list (full or searched) showed the row.
        int getItemIndex=indexOfItem(product);
        if (getItemIndex>=0){
            if(getItemIndex>=0){
                Log.d("StockAuditCartManager", "true");
                // An existing entry keeps its rank and secondary batch; only price and quantity
                // change.
                cartItems.get(getItemIndex).setSellingPrice(product.getSellingPrice());
                Log.e("adding to cart "+product.getProductId(),"quantity "+quantity);
                cartItems.get(getItemIndex).setQuantity(String.valueOf(quantity));
            }
            else{
                Log.d("StockAuditCartManager", "false inside");
                cartItems.add(nextCartIndex,product);
                (nextCartIndex)++;
                cartItems.get(cartItems.indexOf(product)).setQuantity(String.valueOf(quantity));
                cartItems.get(cartItems.indexOf(product)).setSellingPrice(product.getSellingPrice());
            }
        }
        else{
            Log.d("StockAuditCartManager", "false outside");
            // The caller's object itself is stored, so the setters below also change the row
            // object the caller holds.
            cartItems.add(nextCartIndex,product);
            if(cartItems!=null&&product!=null) {
                // Gives the insert position and advances the index. With nextCartIndex 3 the
                // product goes in at 3, getIndex is 3 and nextCartIndex becomes 4.
                int getIndex=(++nextCartIndex)-1;
                cartItems.get(getIndex).setSecondaryBatch(product.getPrimaryBatch());
                // rank keeps the quantity the product had before this first add. A non-numeric
                // quantity throws NumberFormatException here, after the insert, leaving the entry
                // without these values set.
                cartItems.get(getIndex).setRank(Integer.parseInt(product.getQuantity()));
                cartItems.get(getIndex).setQuantity(String.valueOf(quantity));
                cartItems.get(getIndex).setSellingPrice(product.getSellingPrice());
            }
        }
    }

    /**
     * Same as addToCart except the first-add path does not skip a null product; it writes to the
     * entry it has just inserted.
     */
    public static void setCartItemQuantity(Product2 product,int quantity,int productUnits) {

        Log.d("StockAuditCartManager", "cart size is " + cartItems.size());
        int getItemIndex = indexOfItem(product);
        if (getItemIndex >= 0) {
            if (getItemIndex >= 0) {
                Log.d("StockAuditCartManager", "true");
                Integer.parseInt(product.getQuantity());
                cartItems.get(getItemIndex).setQuantity(String.valueOf(quantity));
                cartItems.get(getItemIndex).setSellingPrice(product.getSellingPrice());
            } else {
                cartItems.add(nextCartIndex,product);
                (nextCartIndex)++;
                cartItems.get(cartItems.indexOf(product)).setQuantity(String.valueOf(quantity));
                cartItems.get(cartItems.indexOf(product)).setSellingPrice(product.getSellingPrice());
            }
        } else {
            Log.d("StockAuditCartManager", "false outside");
            // Unlike addToCart, this path has no null check, so a null product throws at
            // getPrimaryBatch after the insert.
            cartItems.add(nextCartIndex,product);
            int getIndex=nextCartIndex++;
            cartItems.get(getIndex).setSecondaryBatch(product.getPrimaryBatch());
            cartItems.get(getIndex).setRank(Integer.parseInt(product.getQuantity()));
            cartItems.get(getIndex).setQuantity(String.valueOf(quantity));
            cartItems.get(getIndex).setSellingPrice(product.getSellingPrice());
        }


    }
    /* Remove all products from cart
     * */
    public static void clearCart(Context mContext){
        // Only the index, message, session and entries are reset. Title, note, code, session id,
        // stock limit and collectedTotal keep their values.
        nextCartIndex=0;
        setCartMessage("");
        currentSession=null;
        cartItems.clear();
        Log.d("StockAuditCartManager","Size of cart after deleting is "+getCartSize());
    }
    public static String getCartTitle() {
        return cartTitle;
    }

    public static String getCartNote() {
        return cartNote;
    }

    public static List<Product2> getCartItems() {
        return cartItems;
    }

    public static int getCartSize() {
        return cartItems.size();
    }

    public static int getStockLimit() {
        return stockLimit;
    }

    public static AttendanceSnapshot getCurrentSession() {
        return currentSession;
    }

    public static String getCartCode() {
        return cartCode;
    }

    public static int getSessionId() {
        return sessionId;
    }
    /**
     * Each entry adds price × (batch size × new quantity − rank). The batch size is the primary
     * batch's limit when positive, else 1. For example, rank 10, limit 6, quantity 2 and price 50
     * give (12 − 10) × 50 = 100, returned as "100.0". Any parse failure or null value drops the
     * whole sum and returns "0".
     */
    public static String calculateCollectedTotal(){
        try {
            float newTotal=0;
            float itemTotal =0;
            for (Product2 p : cartItems) {
                Log.e("Product name "+p.getTitle(),"SP "+p.getSellingPrice());
                Log.e("Old Quantity"+p.getRank(),"" +
                        "" +
                        ""+p.getQuantity());
                int updatedQuantity = ((p.getRank() * 1));
                int batchSize=1;
                if(p.getPrimaryBatch()!=null&&p.getPrimaryBatch().getLimit()>0){
                    batchSize=p.getPrimaryBatch().getLimit();
                }
                updatedQuantity=(-1)*(updatedQuantity-(batchSize* Integer.parseInt(p.getQuantity())));
                itemTotal=Float.parseFloat(p.getSellingPrice())*updatedQuantity;
                newTotal=newTotal+itemTotal;
            }
            collectedTotal=String.valueOf(newTotal);
            Log.e("FinalPrice"," to be collected is "+newTotal);
            collectedTotal=String.valueOf(newTotal);
        }catch (Exception ex){
            ex.printStackTrace();
            collectedTotal="0";
        }
        return collectedTotal;
    }
    /*
    * Get Sub totalAmount for an item at any given point
    * */
    public static String formatItemTotal(Product2 p){
        String formattedPrice="";
        try {
            if (p != null) {
                float itemTotal = 0;
                int oldQuantity = 1;
                int index = indexOfItem(p);
                if(index>=0){
                    Product2 currentProduct = cartItems.get(index);
                    if(currentProduct.getPrimaryBatch()!=null&&currentProduct.getPrimaryBatch().getLimit()>0){
                        oldQuantity=currentProduct.getPrimaryBatch().getLimit();
                    }
                    p.setQuantity(currentProduct.getQuantity());
                }
                Log.e("Product present in ","StockAuditCart");
                Log.e("Product name "+p.getTitle(),"SP "+p.getSellingPrice());
                itemTotal=Integer.parseInt(p.getQuantity())*(oldQuantity)*Float.parseFloat(p.getSellingPrice());
                // String.format without a locale uses the default one, so the decimal separator
                // can differ by device.
                formattedPrice = String.format("%.2f", itemTotal)+" \u20B9 ";
            }
            else{
                Log.e("Product not present in ","StockAuditCart");
            }

        }catch (Exception ex){
            ex.printStackTrace();
            formattedPrice = String.format("%.2f",  Float.parseFloat("0"))+" \u20B9 ";
        }
        return formattedPrice;
    }


    /**
     * Index of the cart entry of the row's product and batch, or -1. Rows of a searched list and
     * of the full list are other objects (Product2.equals compares their list positions).
     */
    public static int indexOfItem(Product2 p) {
        // Linear scan that returns the first match. A cart entry with a null batch id throws
        // NullPointerException here.
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).getProductId() == p.getProductId() && cartItems.get(i).getBatchId().equals(p.getBatchId())) return i;
        }
        return -1;
    }

    public static String getCartMessage() {
        return cartMessage;
    }



    public static void setCartTitle(String cartTitle) {
        StockAuditCartManager.cartTitle = cartTitle;
    }

    public static void setCartNote(String cartNote) {
        StockAuditCartManager.cartNote = cartNote;
    }

    public static void setStockLimit(int stockLimit) {
        StockAuditCartManager.stockLimit = stockLimit;
    }

    public static void setCurrentSession(AttendanceSnapshot currentSession) {
        StockAuditCartManager.currentSession = currentSession;
    }

    public static void setCartCode(String cartCode) {
        StockAuditCartManager.cartCode = cartCode;
    }

    public static void setSessionId(int sessionId) {
        StockAuditCartManager.sessionId = sessionId;
    }

    public static void setCartMessage(String cartMessage) {
        StockAuditCartManager.cartMessage = cartMessage;
    }
    public static void setStoredItemValue(Product2 p,String value){
        // p is found in the adapter's static list by equals. If it is missing, indexOf gives -1
        // and get throws.
        int getIndex=StockAuditProductListAdapter.products.indexOf(p);
        // Changing a row's batch id changes which cart entry indexOfItem matches for it.
        StockAuditProductListAdapter.products.get(getIndex).setBatchId(value);
    }
    public static void setStoredItemAlt(Product2 p,String value){
        // Same lookup as setStoredItemValue, setting the barcode instead.
        int getIndex=StockAuditProductListAdapter.products.indexOf(p);
        StockAuditProductListAdapter.products.get(getIndex).setBarcode(value);
    }

}
