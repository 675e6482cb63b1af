/*
 * Serializable holder for one shift: label, start and end times, venue, shift name, check-in,
 * check-out and break length, all stored as strings, plus an integer sequence; values are stored
 * and returned exactly as set, with no parsing or validation.
 */
package app.model;

import java.io.Serializable;

public class ShiftInfo implements Serializable{
    /**
     * Times stay as text, so any ordering or arithmetic on them needs parsing by the caller. Unset
     * strings are null, and sequence defaults to 0.
     */
    String label,startTime,endTime,venue,shiftName,checkIn,checkOut,breakDuration;
    int sequence;
    public ShiftInfo() {
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public String getBreakDuration() {
        return breakDuration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getVenue() {
        return venue;
    }

    public int getSequence() {
        return sequence;
    }

    public String getShiftName() {
        return shiftName;
    }

    public String getLabel() {
        return label;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public void setBreakDuration(String breakDuration) {
        this.breakDuration = breakDuration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }


    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
