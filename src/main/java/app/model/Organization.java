/*
 * Parcelable holder for an office or organisation row, also reused for relation rows. It carries
 * identity (key, code, name), address and contact strings, working-hour and attendance settings,
 * coordinates, attached snapshots, and nested lists of bookings, attendance records and child
 * organisations. Fields are set one at a time through setters or the ten-argument constructor.
 * Some setters write into fields known by other names, so a relation row's amount, level, code and
 * detail come back through geoDistance, workLocation, shiftCode and role. Only 32 values cross a
 * Parcel, written and read in the same fixed order; every other field returns at its declared
 * default. Equality rests on key alone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import app.db.AppConstants;

public class Organization implements Parcelable {
    private int key;
    /**
     * Of these private ints, only page and limit are parcelled. mode, radius, threshold and the
     * rest read back as 0 on a copy rebuilt from a Parcel.
     */
    private int mode, radius, threshold, interval, startHour, endHour, graceMinutes, breakMinutes, cycle, retryCount, weekday, limit, priority, page, orderIndex, maxDistance;
    /**
     * captureMode starts at AttachmentSource.NONE's code in every constructor, but the Parcel
     * constructor then overwrites it with the parcelled value. checkInHour, checkOutHour and
     * sequence are also parcelled; timeoutMinutes, retryInterval, batchSize, breakLimit and
     * minutes are not.
     */
    int timeoutMinutes, retryInterval, batchSize, breakLimit, checkInHour, checkOutHour, captureMode = AppConstants.AttachmentSource.NONE.getType(), sequence, minutes;
    /**
     * label, addressLine, subtitle, displayName, summary, tag, country, region2 and contactName
     * are not parcelled and come back null. All the other strings on this line are. region2 is a
     * separate field from the package-private region.
     */
    private java.lang.String code, name, companyName, officeAddress, street, email, contactName, label, owner, addressLine, subtitle, displayName, description, workLocation, branch, summary, shiftCode, role, deviceId, tag, timeZone, officeWifi, country, region2;
    /**
     * Of these, only region, dutyNote, pinCode, qrCode, deviceCode and serialNumber are parcelled.
     * officeInTime and officeOutTime are read through getters that substitute defaults when they
     * are null or empty.
     */
    java.lang.String orgName, serialNumber, dutyType, photoUrl, region, wifiMac, groupCode, pinCode, qrCode, officeName, dutyNote, officeInTime,
            officeOutTime, selfieLabel, statusText, officeCode, deviceCode, remarks;
    /**
     * Holds either a distance, from the constructor or setGeoDistance, or a relation amount, from
     * setRelationAmount. Whichever setter runs last wins. It is parcelled as a double.
     */
    double geoDistance;
    /**
     * location and locationData are separate snapshots. setLocation fills location and the
     * coordinates; setLocationData fills only locationData. Neither snapshot is parcelled.
     */
    private AttendanceSnapshot location;
    AttendanceSnapshot locationData;
    /**
     * These boxed Doubles stay null until setLocation runs, so getLatitude can return null, and
     * unboxing that result throws NullPointerException. A null coordinate is parcelled as 0.0 and
     * reads back as 0.0.
     */
    Double latitude, longitude;
    private int count;
    private String modelType = "OrganizationVO";
    /**
     * items, records and children start as empty lists in every constructor, so their getters
     * return an empty list rather than null until a setter replaces them. None of them is
     * parcelled, so a rebuilt copy starts with fresh empty lists.
     */
    ArrayList<Booking> items = new ArrayList<>();
    ArrayList<AttendanceRecord> records = new ArrayList<>();
    ArrayList<Organization> children = new ArrayList<>();
    /**
     * Unlike the three lists above, entries starts null, and it is not parcelled.
     */
    ArrayList<Product3> entries;
    Booking settings;
    /**
     * All three flags default to false and are not parcelled, so a rebuilt copy reports false for
     * each.
     */
    boolean gpsRequired,autoCheckIn,faceRequired;

    /**
     * geoDistance arrives as a String and is parsed into a double. A null, empty or unparsable
     * string leaves it at 0.0.
     */
    public Organization(String code, String name, String companyName, String officeAddress, String dutyNote,
                        String street, String email, String geoDistance, int checkInHour, int checkOutHour) {
        // Only these ten values are assigned; every other field keeps its declared default,
        // including null coordinates and empty lists.
        this.code = code;
        this.name = name;
        this.companyName = companyName;
        this.officeAddress = officeAddress;
        this.dutyNote = dutyNote;
        this.street = street;
        this.email = email;
        // A missing or empty distance keeps the default of 0.0.
        if (geoDistance == null || geoDistance.isEmpty())
            this.geoDistance = 0.0;
        else {
            try {
                // Double.parseDouble ignores surrounding whitespace and accepts exponent forms, so
                // " 150.5 " gives 150.5 and "1e3" gives 1000.0.
                this.geoDistance = Double.parseDouble(geoDistance);
            } catch (NumberFormatException e) {
                this.geoDistance = 0.0;
            }
        }
        this.checkInHour = checkInHour;
        this.checkOutHour = checkOutHour;
    }

    public int getRadius() {
        return radius;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getThreshold() {
        return threshold;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getGraceMinutes() {
        return graceMinutes;
    }

    public java.lang.String getOrgName() {
        return orgName;
    }

    public int getBreakMinutes() {
        return breakMinutes;
    }

    public void setGraceMinutes(int graceMinutes) {
        this.graceMinutes = graceMinutes;
    }

    public AttendanceSnapshot getLocationData() {
        return locationData;
    }

    public void setLocationData(AttendanceSnapshot locationData) {
        this.locationData = locationData;
    }

    public java.lang.String getOfficeName() {
        return officeName;
    }

    public void setCode(java.lang.String code) {
        this.code = code;
    }

    public java.lang.String getCode() {
        return code;
    }

    public java.lang.String getGroupCode() {
        return groupCode;
    }

    public void setWifiMac(java.lang.String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public java.lang.String getWifiMac() {
        return wifiMac;
    }

    public boolean getAutoCheckIn() {
        return autoCheckIn;
    }

    public void setGpsRequired(boolean gpsRequired) {
        this.gpsRequired = gpsRequired;
    }

    public java.lang.String getRole() {
        return role;
    }

    public void setRole(java.lang.String role) {
        this.role = role;
    }

    public java.lang.String getSerialNumber() {
        return serialNumber;
    }

    public boolean getGpsRequired() {
        return gpsRequired;
    }

    public void setSerialNumber(java.lang.String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public java.lang.String getOfficeWifi() {
        return officeWifi;
    }

    public boolean getFaceRequired() {
        return faceRequired;
    }

    public void setOfficeWifi(java.lang.String officeWifi) {
        this.officeWifi = officeWifi;
    }

    public java.lang.String getRegion() {
        return region;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRegion(java.lang.String region) {
        this.region = region;
    }

    public void setCompanyName(java.lang.String companyName) {
        this.companyName = companyName;
    }

    public void setDutyType(java.lang.String dutyType) {
        this.dutyType = dutyType;
    }

    public java.lang.String getDutyType() {
        return dutyType;
    }

    public void setWorkLocation(java.lang.String workLocation) {
        this.workLocation = workLocation;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setDeviceCode(java.lang.String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public java.lang.String getWorkLocation() {
        return workLocation;
    }

    public void setAddressLine(java.lang.String addressLine) {
        this.addressLine = addressLine;
    }

    /**
     * Copies the snapshot's latitude and longitude into the boxed fields, then keeps the snapshot
     * by reference. Later changes to the snapshot's coordinates do not reach latitude and
     * longitude. A null argument throws NullPointerException before any field is assigned.
     */
    public void setLocation(AttendanceSnapshot logoutSnapshot) {
        this.latitude = logoutSnapshot.getLatitude();
        this.longitude = logoutSnapshot.getLongitude();
        this.location = logoutSnapshot;
    }

    public void setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public java.lang.String getDeviceCode() {
        return deviceCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBranch(java.lang.String branch) {
        this.branch = branch;
    }

    public AttendanceSnapshot getLocation() {
        return location;
    }

    public void setStatusText(java.lang.String statusText) {
        this.statusText = statusText;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setChildren(ArrayList<Organization> children) {
        this.children = children;
    }

    public void setSelfieLabel(java.lang.String selfieLabel) {
        this.selfieLabel = selfieLabel;
    }

    public void setSummary(java.lang.String summary) {
        this.summary = summary;
    }

    public void setOfficeAddress(java.lang.String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public int getCount() {
        return count;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setOfficeInTime(java.lang.String officeInTime) {
        this.officeInTime = officeInTime;
    }

    public int getSequence() {
        return sequence;
    }

    public java.lang.String getAddressLine() {
        return addressLine;
    }

    public java.lang.String getBranch() {
        return branch;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setOfficeOutTime(java.lang.String officeOutTime) {
        this.officeOutTime = officeOutTime;
    }

    public java.lang.String getCompanyName() {
        return companyName;
    }

    public java.lang.String getStatusText() {
        return statusText;
    }

    public void setShiftCode(java.lang.String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public void setRecords(ArrayList<AttendanceRecord> records) {
        this.records = records;
    }

    public java.lang.String getSelfieLabel() {
        return selfieLabel;
    }

    public void setLabel(java.lang.String label) {
        this.label = label;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    public java.lang.String getOfficeAddress() {
        return officeAddress;
    }

    public void setQrCode(java.lang.String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRemarks(java.lang.String remarks) {
        this.remarks = remarks;
    }

    public int getMode() {
        return mode;
    }

    public java.lang.String getOfficeInTime() {
        // equalsIgnoreCase("") is true only for the empty string, so a whitespace-only value such
        // as " " is returned unchanged. Only null or "" fall through to the default.
        if (officeInTime != null && !officeInTime.equalsIgnoreCase("")) {
            return officeInTime;
        }
        Log.e("OrgVo", "returning default office in time");
        // A reader cannot tell an unset value from one explicitly set to null or "": all three get
        // the literal "8 A.M." and a log line.
        return "8 A.M.";
    }

    public void setBreakLimit(int breakLimit) {
        this.breakLimit = breakLimit;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Leaves every field at its declared default: empty lists, captureMode at NONE's code, null
     * coordinates and key 0.
     */
    public Organization() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, starting with code, name and
     * region, then companyName. Adding, removing or reordering a value on one side and not the
     * other shifts every later read onto the wrong field.
     */
    public Organization(Parcel in) {
        code = in.readString();
        name = in.readString();
        region = in.readString();
        companyName = in.readString();
        officeAddress = in.readString();
        dutyNote = in.readString();
        street = in.readString();
        email = in.readString();
        geoDistance = in.readDouble();
        checkInHour = in.readInt();
        checkOutHour = in.readInt();
        count = in.readInt();
        page = in.readInt();
        limit = in.readInt();
        shiftCode = in.readString();
        workLocation = in.readString();
        role = in.readString();
        owner = in.readString();
        // Read as primitive doubles and autoboxed, so a rebuilt copy always has non-null
        // coordinates, even if the source had none.
        latitude = in.readDouble();
        longitude = in.readDouble();
        officeWifi = in.readString();
        deviceId = in.readString();
        timeZone = in.readString();
        // Replaces the NONE default from the field initialiser with the parcelled value.
        captureMode = in.readInt();
        sequence = in.readInt();
        branch = in.readString();
        pinCode = in.readString();
        qrCode = in.readString();
        deviceCode = in.readString();
        serialNumber = in.readString();
        key = in.readInt();
        description = in.readString();
    }

    /**
     * Android's Parcelable protocol looks up this static field to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array filled
     * with nulls.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor value for value. The 32 values
        // written here are the only state a rebuilt copy shares with this object.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeString(companyName);
        dest.writeString(officeAddress);
        dest.writeString(dutyNote);
        dest.writeString(street);
        dest.writeString(email);
        dest.writeDouble(geoDistance);
        dest.writeInt(checkInHour);
        dest.writeInt(checkOutHour);
        dest.writeInt(count);
        dest.writeInt(page);
        dest.writeInt(limit);
        dest.writeString(shiftCode);
        dest.writeString(workLocation);
        dest.writeString(role);
        dest.writeString(owner);
        // A null coordinate is written as 0.0, so after parcelling an unset point is
        // indistinguishable from a real 0.0, 0.0 location.
        dest.writeDouble(latitude == null ? 0.0 : latitude);
        dest.writeDouble(longitude == null ? 0.0 : longitude);
        dest.writeString(officeWifi);
        dest.writeString(deviceId);
        dest.writeString(timeZone);
        dest.writeInt(captureMode);
        dest.writeInt(sequence);
        dest.writeString(branch);
        dest.writeString(pinCode);
        dest.writeString(qrCode);
        dest.writeString(deviceCode);
        dest.writeString(serialNumber);
        dest.writeInt(key);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Only key is compared, and instanceof also admits subclasses. Two objects that never had
        // setKey called both have key 0 and compare equal.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Organization)) {
            return false;
        }
        Organization person = (Organization) obj;
        return key == person.key;
    }

    public ArrayList<Organization> getChildren() {
        return children;
    }

    public java.lang.String getOfficeOutTime() {
        // Same rule as getOfficeInTime: null or "" yield the literal "7 P.M." after a log line,
        // and any other value, even whitespace, is returned unchanged.
        if (officeOutTime != null && !officeOutTime.equalsIgnoreCase("")) {
            return officeOutTime;
        }
        Log.e("OrgVo", "returning default office out time");
        return "7 P.M.";
    }

    public void setPhotoUrl(java.lang.String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public java.lang.String getSummary() {
        return summary;
    }

    public ArrayList<AttendanceRecord> getRecords() {
        return records;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getCycle() {
        return cycle;
    }

    public java.lang.String getLabel() {
        return label;
    }

    public void setStreet(java.lang.String street) {
        this.street = street;
    }

    public int getPage() {
        return page;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public java.lang.String getShiftCode() {
        return shiftCode;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setTimeZone(java.lang.String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTag(java.lang.String tag) {
        this.tag = tag;
    }

    public java.lang.String getQrCode() {
        return qrCode;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getBreakLimit() {
        return breakLimit;
    }

    public void setSettings(Booking settings) {
        this.settings = settings;
    }

    public void setPinCode(java.lang.String pinCode) {
        this.pinCode = pinCode;
    }

    public java.lang.String getPhotoUrl() {
        return photoUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public java.lang.String getTimeZone() {
        return timeZone;
    }

    public java.lang.String getStreet() {
        return street;
    }

    public void setItems(ArrayList<Booking> items) {
        this.items = items;
    }

    public void setOfficeCode(java.lang.String officeCode) {
        this.officeCode = officeCode;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setOwner(java.lang.String owner) {
        this.owner = owner;
    }

    public void setDeviceId(java.lang.String deviceId) {
        this.deviceId = deviceId;
    }

    public Booking getSettings() {
        return settings;
    }

    public int getCheckOutHour() {
        return checkOutHour;
    }

    public void setDutyNote(java.lang.String dutyNote) {
        this.dutyNote = dutyNote;
    }

    public void setContactName(java.lang.String contactName) {
        this.contactName = contactName;
    }

    public ArrayList<Booking> getItems() {
        return items;
    }

    public int getCheckInHour() {
        return checkInHour;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getOwner() {
        return owner;
    }

    public void setSubtitle(java.lang.String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDutyNote() {
        return dutyNote;
    }

    public int getLimit() {
        return limit;
    }

    public void setAutoCheckIn(boolean autoCheckIn) {
        this.autoCheckIn = autoCheckIn;
    }

    public void setFaceRequired(boolean faceRequired) {
        this.faceRequired = faceRequired;
    }

    public java.lang.String getSubtitle() {
        return subtitle;
    }

    public java.lang.String getPinCode() {
        return pinCode;
    }

    /**
     * Assigns the double directly, with none of the parsing or 0.0 fallback the string constructor
     * applies.
     */
    public void setGeoDistance(double geoDistance) {
        this.geoDistance = geoDistance;
    }

    public void setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    public double getGeoDistance() {
        return geoDistance;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setEntries(ArrayList<Product3> entries) {
        this.entries = entries;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public ArrayList<Product3> getEntries() {
        return entries;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public void setOrgName(java.lang.String orgName) {
        this.orgName = orgName;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public java.lang.String getOfficeCode() {
        return officeCode;
    }

    public void setBreakMinutes(int breakMinutes) {
        this.breakMinutes = breakMinutes;
    }

    public java.lang.String getCountry() {
        return country;
    }

    public void setCountry(java.lang.String country) {
        this.country = country;
    }

    public void setOfficeName(java.lang.String officeName) {
        this.officeName = officeName;
    }

    public java.lang.String getRegion2() {
        return region2;
    }

    public java.lang.String getDeviceId() {
        return deviceId;
    }

    public void setRegion2(java.lang.String region2) {
        this.region2 = region2;
    }

    public void setGroupCode(java.lang.String groupCode) {
        this.groupCode = groupCode;
    }

    public int getPriority() {
        return priority;
    }

    public java.lang.String getContactName() {
        return contactName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Date added and date modified of a buyer, beat or history row. Not parcelled.
     */
    java.lang.String hint, note;
    /**
     * Route, status and read flag of a permission row; its modify flag goes into orderIndex.
     */
    java.lang.String route;
    int permissionStatus, readStatus;
    /**
     * A separate field from deviceId and deviceCode, and it is not parcelled.
     */
    java.lang.String deviceName;
    /**
     * Set by the edit screen so that updateOrganization rewrites the relation row only when the
     * credit limit or the grade changed; newGrade is the grade id chosen, role the stored one.
     */
    boolean creditLimitChanged, gradeChanged;
    java.lang.String newGrade;

    public void setHint(java.lang.String hint) {
        this.hint = hint;
    }

    public java.lang.String getHint() {
        return hint;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return note;
    }

    public void setRoute(java.lang.String route) {
        this.route = route;
    }

    public void setPermissionStatus(int permissionStatus) {
        this.permissionStatus = permissionStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setDeviceName(java.lang.String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * A relation row keeps its credit limit, level, channel and grade where the other relation
     * readers look for them: geoDistance, workLocation, shiftCode and role.
     */
    public void setRelationAmount(double relationAmount) {
        this.geoDistance = relationAmount;
    }

    /**
     * Writes into workLocation, so setWorkLocation and setLevelText overwrite each other, and
     * getWorkLocation returns the level text on a relation row.
     */
    public void setLevelText(java.lang.String levelText) {
        this.workLocation = levelText;
    }

    /**
     * Writes into shiftCode, which is read back through getShiftCode and is parcelled.
     */
    public void setRelationCode(java.lang.String relationCode) {
        this.shiftCode = relationCode;
    }

    /**
     * Writes into role, so getRole returns this detail, and setRole and this setter overwrite each
     * other.
     */
    public void setRelationDetail(java.lang.String relationDetail) {
        this.role = relationDetail;
    }

    public void setCreditLimitChanged(boolean creditLimitChanged) {
        this.creditLimitChanged = creditLimitChanged;
    }

    public boolean isCreditLimitChanged() {
        return creditLimitChanged;
    }

    public void setGradeChanged(boolean gradeChanged) {
        this.gradeChanged = gradeChanged;
    }

    public boolean isGradeChanged() {
        return gradeChanged;
    }

    public void setNewGrade(java.lang.String newGrade) {
        this.newGrade = newGrade;
    }

    public java.lang.String getNewGrade() {
        return newGrade;
    }

}
