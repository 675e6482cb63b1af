/*
 * Serializable data holder for one person's attendance entry: name and contact fields, where the
 * person sits (department, branch, zone, region, country, group), the day's date, check-in,
 * check-out and shift strings, late minutes and reason, status and approval, a GPS point, and an
 * attached AttendanceSnapshot. Values go in and out through plain setters and getters that do no
 * checking, so any field never set stays null, zero or false. Records can nest through the
 * children list and carry attachments and entries lists, which the setters store as given rather
 * than copying. The integer key alone decides equality and hashing.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.db.AppConstants;

public class AttendanceRecord implements Serializable {
    /**
     * Package-private floats, so other classes in app.model can read and write them without the
     * accessors. A float holds about seven significant digits, so a double coordinate must be
     * narrowed by the caller before setLatitude or setLongitude accept it.
     */
    float latitude, longitude;
    private float distance;
    private int day;
    /**
     * key is the only field equals and hashCode read. Changing it while the record is in a
     * HashSet, or is a HashMap key, leaves the record in the bucket for its old hash, and lookups
     * by the new key no longer find it.
     */
    private int hours, key, month,attempts,lateMinutes;
    private String firstName, lastName, phone, department, designation, branch, date, photoPath,
            extra, deviceName, title, imageUrl, address, zone, region, country, groupName,
            status, approval, remarks, lateReason,folder,note;
    /**
     * Starts as the type code of AttachmentSource.NONE, so a record whose type was never set
     * reports NONE's code rather than whatever a bare int default would give.
     */
    int attendanceType = AppConstants.AttachmentSource.NONE.getType();
    /**
     * attachments, children and entries all start null, so their getters return null until a
     * setter has run.
     */
    private List<Product> attachments;
    ArrayList<AttendanceRecord> children;
    private AttendanceSnapshot location;
    String checkIn,checkOut,shift,reason,overtime;
    String countryName;
    ArrayList<Product3> entries;
    private boolean present;
    /**
     * totalDays is a plain stored count; nothing in this class derives it from day, month or date.
     */
    int totalDays;

    public AttendanceRecord() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDay() {
        return day;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getZone() {
        return zone;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getRegion() {
        return region;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExtra() {
        return extra;
    }

    public int getAttendanceType() {
        return attendanceType;
    }

    public String getAddress() {
        return address;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getDepartment() {
        return department;
    }

    public void setLatitude(float lat) {
        latitude = lat;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
    public void setLateReason(String lateReason) {
        this.lateReason = lateReason;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setEntries(ArrayList<Product3> entries) {
        this.entries = entries;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getHours() {
        return hours;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setLateMinutes(int lateMinutes) {
        this.lateMinutes = lateMinutes;
    }

    public String getDate() {
        return date;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getLateReason() {
        return lateReason;
    }

    /**
     * Keeps the snapshot by reference only. Unlike Organization.setLocation, it does not copy the
     * snapshot's coordinates into latitude and longitude, which keep whatever setLatitude and
     * setLongitude stored.
     */
    public void setLocation(AttendanceSnapshot location) {
        this.location = location;
    }

    public ArrayList<Product3> getEntries() {
        return entries;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public String getFolder() {
        return folder;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMonth() {
        return month;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public int getLateMinutes() {
        return lateMinutes;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getOvertime() {
        return overtime;
    }

    /**
     * Each child is itself an AttendanceRecord, so records can form a tree of any depth; the list
     * is kept as given.
     */
    public void setChildren(ArrayList<AttendanceRecord> children) {
        this.children = children;
    }

    public AttendanceSnapshot getLocation() {
        return location;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNote() {
        return note;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getBranch() {
        return branch;
    }

    public void setAttachments(List<Product> attachments) {
        this.attachments = attachments;
    }

    public int getKey() {
        return key;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public float getDistance() {
        return distance;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public ArrayList<AttendanceRecord> getChildren() {
        return children;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getShift() {
        return shift;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<Product> getAttachments() {
        return attachments;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    /**
     * Equality depends only on key, so two records with the same key are equal even if every other
     * field differs. hashCode also depends only on key, so equal records land in the same hash
     * bucket, and HashSet or HashMap treat them as the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same key compares
        // equal to this record.
        if (!(obj instanceof AttendanceRecord)) {
            return false;
        }
        AttendanceRecord person = (AttendanceRecord) obj;
        return key == person.key;
    }

    @Override
    public int hashCode() {
        // For example, a record with key 1024 hashes to 1024. Any two records left at the default
        // key of 0, because setKey was never called, collide and also compare equal.
        return key;
    }
}
