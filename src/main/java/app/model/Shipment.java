/*
 * A serializable record of one shipment: the parties and places as strings (sender, recipient,
 * origin, destination, carrier), tracking and barcode text, status text, int counts and
 * dimensions, and an attendance snapshot as its address. Each method reads or writes a single
 * field with no validation, so counts such as parcels, pieces and retries can be negative and
 * dimensions can be zero. No equals or hashCode is defined, so two shipments with identical fields
 * are still distinct entries in sets and maps.
 */
package app.model;

import java.io.Serializable;

public class Shipment implements Serializable {

    private int lines;
    private int retries;
    /**
     * volume is stored separately from width, height and depth and is not computed from them, so a
     * 2 by 3 by 4 shipment reports volume 0 until setVolume is called.
     */
    private int volume;
    private int pieces;
    private String memo;
    private String remark;
    private int sequence;
    private int depth;
    private int height;
    /**
     * status is free text rather than a code; nothing here restricts which strings it may hold,
     * and it is null until setStatus runs.
     */
    private String status;
    private String origin;
    private String sender;
    private String barcode;
    /**
     * parcels, pieces and lines are separate counters with no link between them, so setting
     * parcels to 3 leaves pieces at its previous value.
     */
    private int parcels;
    private int width;
    private String carrier;
    private int priority;
    private String recipient;
    private String trackingCode;
    private String destination;
    /**
     * address holds the very AttendanceSnapshot passed to setAddress, and getAddress returns that
     * same object, so any change to its state is visible through this shipment.
     */
    private AttendanceSnapshot address;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setParcels(int parcels) {
        this.parcels = parcels;
    }

    public void setAddress(AttendanceSnapshot address) {
        this.address = address;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPieces(int pieces) {
        this.pieces = pieces;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getDepth() {
        return depth;
    }

    public int getVolume() {
        return volume;
    }

    public int getHeight() {
        return height;
    }

    public int getLines() {
        return lines;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getStatus() {
        return status;
    }

    public String getDestination() {
        return destination;
    }

    public String getOrigin() {
        return origin;
    }

    public int getRetries() {
        return retries;
    }

    public String getSender() {
        return sender;
    }

    public int getParcels() {
        return parcels;
    }

    public AttendanceSnapshot getAddress() {
        return address;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getWidth() {
        return width;
    }

    public int getPieces() {
        return pieces;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getRecipient() {
        return recipient;
    }

    public int getPriority() {
        return priority;
    }

    public String getMemo() {
        return memo;
    }

    public String getRemark() {
        return remark;
    }

    public int getSequence() {
        return sequence;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }
}
