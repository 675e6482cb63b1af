package app.model;

import java.util.ArrayList;

/**
 * One row of the payments module. The same class carries three kinds of row:
 * <ul>
 * <li>a payment (PaymentStore, the payment list, view and edit screens, AddPaymentFragment);</li>
 * <li>a payment comment or attachment, held in the payment's comments list (type "1" text,
 * "2" image path, "3" to "7" cheque fields);</li>
 * <li>a payment status offered in a spinner (id and name of a transaction status row).</li>
 * </ul>
 * The screens read some values under second names, so those accessors share one field:
 * payment/total = amount, paymentMode/method = type, payerId = organizationId,
 * payeeId = buyerId, orderId/reference = transactionId, id/typeId = statusId,
 * name/displayName/status = statusName, paymentStatus = uploadStatus, snapshot = location,
 * text/value = comment, details/images = comments, date = dateAdded,
 * source/commentFlag = sourceType, title = buyerName.
 */
public class Payment2 {

    private int transactionId;
    private String type;
    private float amount;
    private String buyerName;
    private String buyerAddress;
    private String uploadStatus;
    private int statusId;
    private String statusName;
    private ArrayList<Payment2> comments;
    private int customerId;
    private int organizationId;
    private int buyerId;
    private int sellerId;
    private int manufacturerId;
    private AttendanceSnapshot location;
    private String comment;
    private String dateAdded;
    private String paymentDate;
    private int syncStatus;
    private int sourceType;

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getOrderId() {
        return transactionId;
    }

    public String getReference() {
        return String.valueOf(transactionId);
    }

    public void setReference(String reference) {
        this.transactionId = Integer.parseInt(reference);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPaymentMode(String paymentMode) {
        this.type = paymentMode;
    }

    public String getMethod() {
        return type;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPayment(float payment) {
        this.amount = payment;
    }

    public float getTotal() {
        return amount;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTitle() {
        return buyerName;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getPaymentStatus() {
        return uploadStatus;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getId() {
        return statusId;
    }

    public void setId(int id) {
        this.statusId = id;
    }

    public int getTypeId() {
        return statusId;
    }

    public void setTypeId(int typeId) {
        this.statusId = typeId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getName() {
        return statusName;
    }

    public String getDisplayName() {
        return statusName;
    }

    public String getStatus() {
        return statusName;
    }

    public ArrayList<Payment2> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Payment2> comments) {
        this.comments = comments;
    }

    public ArrayList<Payment2> getDetails() {
        return comments;
    }

    public ArrayList<Payment2> getImages() {
        return comments;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setPayerId(int payerId) {
        this.organizationId = payerId;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public void setPayeeId(int payeeId) {
        this.buyerId = payeeId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public AttendanceSnapshot getLocation() {
        return location;
    }

    public void setLocation(AttendanceSnapshot location) {
        this.location = location;
    }

    public void setSnapshot(AttendanceSnapshot snapshot) {
        this.location = snapshot;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setText(String text) {
        this.comment = text;
    }

    public String getValue() {
        return comment;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDate() {
        return dateAdded;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSource(int source) {
        this.sourceType = source;
    }

    public int getCommentFlag() {
        return sourceType;
    }
}
