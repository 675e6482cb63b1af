/*
 * Records one payment's amount, attempt count, reference and a Product3 receipt; because Payment
 * is Serializable, the receipt must also be serializable, or null, for a Payment to be written
 * out.
 */
package app.model;

import java.io.Serializable;

public class Payment implements Serializable {

    private int amount;
    private int attempts;
    private String reference;
    private Product3 receipt;


    public int getAmount() {
        return amount;
    }

    public Product3 getReceipt() {
        return receipt;
    }

    public String getReference() {
        return reference;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setReceipt(Product3 receipt) {
        this.receipt = receipt;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }
}
