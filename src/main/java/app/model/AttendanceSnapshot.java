/*
 * Serializable capture of device and position state at the moment of an attendance action. It
 * holds int-coded states for location, Wi-Fi, Bluetooth, airplane mode, notifications, mobile data
 * and a service, battery and signal levels, double coordinates with accuracy and provider, and
 * strings for address, selfie image, data, work type, late attendance, reason and remarks. Callers
 * fill it through setters; then toJson or toSelfieJson turn a subset of the strings into a JSON
 * string. Device states, coordinates and address appear in neither JSON. toString embeds
 * toSelfieJson's output, so printing a snapshot also prints the image and data strings.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.db.AppConstants;

public class AttendanceSnapshot implements Serializable {

    private int locationEnabled;
    private int wifiEnabled;
    private int bluetoothEnabled;
    private int airplaneMode;
    private int notification;
    private int mobileData;
    private int service;
    private int batteryLevel;
    /**
     * Defaults to the type code of AttachmentSource.CAMERA until setCameraType replaces it.
     */
    private int cameraType = AppConstants.AttachmentSource.CAMERA.getType();
    private int signalStrength;

    private float accuracy;
    /**
     * Coordinates are doubles here, while AttendanceRecord stores its own as floats;
     * Organization.setLocation copies these values out as Doubles.
     */
    private double latitude, longitude;
    private String provider;
    private String network;
    private String address;
    private String reason;
    private String data;
    private String selfieImage;
    private String workType;
    private String lateAttendance;
    private String remarks;
    private int userId;
    private int addedBy;

    public AttendanceSnapshot() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationEnabled(int locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobileData(int mobileData) {
        this.mobileData = mobileData;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Also writes the image string to the Android log at error level. The "" + prefix turns a null
     * image into the text "null" instead of passing null to Log.e.
     */
    public void setSelfieImage(String selfieImage) {
        this.selfieImage = selfieImage;
        Log.e("Setting selfie image", "" + selfieImage);

    }

    public void setService(int service) {
        this.service = service;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setWifiEnabled(int wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getAirplaneMode() {
        return airplaneMode;
    }

    public int getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public String getData() {
        return data;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationEnabled() {
        return locationEnabled;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Builds a JSON object from the request strings, using "" wherever a value is null. For
     * example, with imagePresence false, data null, workType "Field", lateAttendance "" and reason
     * null, the result has keys data, workType, late_attendence and reason, with values "",
     * "Field", "" and "".
     */
    public String toJson(boolean imagePresence) {
        JSONObject jsonObject;
        String s = "";
        try {
            jsonObject = new JSONObject();
            // imagePresence decides whether the image key exists at all. When true, image is the
            // selfie string, or "" when the selfie is null. When false, there is no image key.
            if (imagePresence) {
                if (selfieImage != null)
                    jsonObject.put("image", selfieImage);
                else
                    jsonObject.put("image", "");
            }
            // Unlike image, the data, workType, late_attendence and reason keys are always
            // written, so the output always has these four.
            if (data != null)
                jsonObject.put("data", data);
            else
                jsonObject.put("data", "");

            if (workType != null && workType.length() > 0) {
                jsonObject.put("workType", workType);
            } else {
                jsonObject.put("workType", "");

            }
            // The key is written exactly as late_attendence; renaming it changes the JSON every
            // consumer receives.
            if (lateAttendance != null && lateAttendance.length() > 0) {
                jsonObject.put("late_attendence", lateAttendance);
            } else {
                jsonObject.put("late_attendence", "");
            }
            if (reason != null && reason.length() > 0) {
                jsonObject.put("reason", reason);
            } else {
                jsonObject.put("reason", "");

            }
            // s is only replaced after every put succeeds. On a JSONException the stack trace is
            // printed and the method returns "", never null.
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    public int getMobileData() {
        return mobileData;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Narrower form that carries only image and data, each "" when null. Before building the JSON
     * it logs both values at error level. For example, with a null image and data "x", it returns
     * image "" and data "x".
     */
    public String toSelfieJson() {
        JSONObject jsonObject;
        String s = "";
        try {
            Log.e("Selfie image " + selfieImage, "data " + data);
            jsonObject = new JSONObject();
            if (this.selfieImage != null)
                jsonObject.put("image", this.selfieImage);
            else
                jsonObject.put("image", "");
            if (data != null)
                jsonObject.put("data", data);
            else
                jsonObject.put("data", "");
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    public int getNotification() {
        return notification;
    }

    public int getService() {
        return service;
    }

    public String getProvider() {
        return provider;
    }

    public String getAddress() {
        return address;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getWifiEnabled() {
        return wifiEnabled;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        // Calls toSelfieJson, which itself logs, so every toString call also writes a log line.
        // Entries are separated by " , " plus a newline.
        return "Location is " +
                "latitude :" + getLatitude() +
                " , \n longitude:" + getLongitude() +
                " , \n AirplaneMode:" + getAirplaneMode() +
                " , \n WifiEnabled:" + getWifiEnabled() +
                " , \n Notification:" + getNotification() +
                " , \n Mobile Data:" + getMobileData() +
                " , \n LocationEnable:" + getLocationEnabled() +
                " , \n Network:" + getNetwork() +
                " , \n Service:" + getService() +
                " , \n Comment:" + toSelfieJson();
    }

    public void setAirplaneMode(int airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public void setBluetoothEnabled(int bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setLateAttendance(String lateAttendance) {
        this.lateAttendance = lateAttendance;
    }

    public int getUserId() {
        return userId;
    }

    public void setAddedBy(int addedBy) {
        this.addedBy = addedBy;
    }

}
