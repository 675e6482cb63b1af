/*
 * Holds a stored geofence definition: id, centre coordinates, radius, creation and modification
 * times as text, an integer status and two failure codes, one for creating and one for removing
 * the fence. It is a plain mutable holder with public fields and matching getters; nothing is
 * validated or derived from other fields.
 */
package app.geofence;

public class GeofenceRecord {
	public String geofenceId;
	public double latitude ;
	public double longitude;
	public String dateCreated;
	public String dateModified;
	public float radius ;
	public int status;
	/**
	 * Either failure code may be null, since the constructor performs no checks.
	 */
	public String crateFailureCode;
	public String removeFailureCode;

	/**
	 * Copies all nine arguments straight into the fields in parameter order; latitude comes before
	 * longitude, so swapped callers would silently store a mirrored position.
	 */
	public GeofenceRecord(String geofenceId, double latitude, double longitude, String dateCreated, String dateModified, float radius, int status, String crateFailureCode, String removeFailureCode) {

		this.geofenceId = geofenceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateCreated = dateCreated;
		this.dateModified = dateModified;
		this.radius = radius;
		this.status = status;
		this.crateFailureCode =crateFailureCode;
		this.removeFailureCode = removeFailureCode;
	}

	public String getGeofenceId() {
		return this.geofenceId;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	public float getRadius()
	{
		return this.radius;
	}

	public String getDateCreated() {
		return this.dateCreated;
	}

	public String getDateModified() {
		return this.dateModified;
	}

	public int getStatus() {
		return this.status;
	}

	public String getCrateFailureCode() {
		return this.crateFailureCode;
	}

	public String getRemoveFailureCode() {
		return this.removeFailureCode;
	}

	@Override
	public String toString()
	{
    // Same block layout as GeofenceEvent's dump, one tab-separated line per field plus a dashed
    // separator; a null string field appears as the literal text null.
    StringBuilder message = new StringBuilder(
		   "\ngeofenceId\t" + geofenceId +
		   "\nLatitude\t" + latitude +
		   "\nLongitude\t" + longitude +
		   "\ndateCreated\t" + dateCreated +
		   "\ndateModified\t" + dateModified +
		   "\nradius\t" + radius +
		   "\nstatus\t" + status +
		   "\ncrateFailureCode\t" + crateFailureCode +
		   "\nremoveFailureCode\t" + removeFailureCode +
    "\n\n--------------------");

		return message.toString();

	}
}
