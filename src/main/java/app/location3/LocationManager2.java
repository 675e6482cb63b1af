package app.location3;

import app.model.AttendanceSnapshot;

import app.util.MiscUtil;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;

public class LocationManager2 {
    Context context;
    LocationStore store;

    public LocationManager2(Context context) {
        this.context = context;
        store = new LocationStore(context);
    }

    public void release() {
        store.release();
    }

    public void clearDeviceInfo() {
        store.clearDeviceInfo();
    }

    public ArrayList<AttendanceSnapshot> getDeviceInfoList() {
        return store.getDeviceInfoList();
    }

    public AttendanceSnapshot getLatestDeviceInfo() {
        return store.getLatestDeviceInfo();
    }

    public void insertDeviceInfo(AttendanceSnapshot data, int type) {
        store.insertDeviceInfo(data, type);
    }


    public long insertLocation(AttendanceSnapshot location, boolean update) {
        location.setBluetoothEnabled(new MiscUtil(context).getBatteryPercent());
        location.setProvider(location.getAddress());
        location.setRemarks(location.getAddress());
        return store.insertLocation(location, update);
    }

    public void updateDeviceInfo(int locationId, int locationSource, String jsonData) {
        store.updateDeviceInfo(locationId, locationSource, jsonData);
    }


    public void validateLogin() {
        store.validateLogin();
    }

    public void uploadTrackingLocation(Location location, Context context) {
        store.uploadTrackingLocation(location, context);
    }


}
