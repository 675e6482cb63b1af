/*
 * Holds one booking's status, price, seat and capacity counts, duration, vendor snapshot and type
 * code as plain values; nothing here computes price or checks seats against capacity. Being
 * Serializable also requires the AttendanceSnapshot held as vendor to be serializable whenever it
 * is non-null.
 */
package app.model;

import app.db.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class Booking implements Serializable {

    String status;
    int price;
    String name;
    String note;
    /**
     * seats and capacity are independent ints, so callers must keep seats within capacity
     * themselves.
     */
    int seats;
    int capacity;
    int duration;
    /**
     * Starts as an empty list rather than null and has no accessor, so only app.model classes can
     * reach it.
     */
    ArrayList<Object> items = new ArrayList<>();
    private AttendanceSnapshot vendor;
    /**
     * Defaults to the type of AppConstants.AttachmentSource.NONE, so a booking whose type is never set
     * reports that value.
     */
    int type = AppConstants.AttachmentSource.NONE.getType();
    String code;

    public String getCode() {
        return code;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getSeats() {
        return seats;
    }

    public int getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }


    public AttendanceSnapshot getVendor() {
        return vendor;
    }

    public int getType() {
        return type;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVendor(AttendanceSnapshot vendor) {
        this.vendor = vendor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
