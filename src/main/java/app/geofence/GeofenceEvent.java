/*
 * Holds one geofence trigger as a plain value object: the fence id, its coordinates, a time kept
 * as text and an integer type code. Fields are public and mutable, so the getters are not the only
 * way to read or change them.
 */
package app.geofence;

public class GeofenceEvent {
    public String geofenceId;
    public double latitude ;
    public double longitude;
    /**
     * Stored exactly as passed; no time format is parsed or checked.
     */
    public String triggeredTime;
    public int type;

    public GeofenceEvent(String geofenceId, double latitude, double longitude, String triggeredTime, int type){
        this.geofenceId = geofenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.triggeredTime = triggeredTime;
        this.type = type;
    }

    public String getGeofenceId(){return this.geofenceId;}
    public double getLatitude(){return this.latitude; }
    public double getLongitude(){return this.longitude; }
    public String getTriggeredTime(){return this.triggeredTime; }
    public int getType(){return this.type;}

    @Override
    public String toString(){
        // Produces one tab-separated label and value line per field, then a blank line and a
        // dashed separator, so consecutive dumps read as separate blocks.
        StringBuilder message = new StringBuilder(
            "\ngeofenceId\t" + geofenceId +
                "\nLatitude\t" + latitude +
                "\nLongitude\t" + longitude +
                "\ntriggeredTime\t" + triggeredTime +
                "\ntype\t" + type +
                "\n\n--------------------"
        );
        return message.toString();
    }
}
