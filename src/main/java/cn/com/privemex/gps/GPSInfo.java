/*
 * Plain holder for one GPS sample: timestamp, speed, altitude, position with direction strings and
 * heading angle. LDGPSInvoke passes an instance into its native calls and hands the returned
 * GPSInfo to a listener.
 */
package cn.com.privemex.gps;

public class GPSInfo {

    /**
     * Stored as a long with no unit fixed by this class.
     */
    private long camDateTime;
    private int speed;
    private int altitude;
    private double latitude;//纬度
    private double longitude;//经度
    /**
     * Direction labels are kept as strings separate from the numeric coordinates.
     */
    private String latitudedirection;
    private String longitudedirection;
    /**
     * Stored as float but returned as double by getAngle, so widening can show extra digits.
     */
    private float angle;

    @Override
    public String toString() {
        // Prints only position, direction strings and angle; speed, altitude and camDateTime are
        // left out.
        return "GPSInfo{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", longitudedirection='" + longitudedirection + '\'' +
                ", latitudedirection='" + latitudedirection + '\'' +
                ", angle=" + angle +
                '}';
    }



    public int getAltitude() {
        return altitude;
    }

    public double getAngle() {
        return angle;
    }

    public long getCamDateTime() {
        return camDateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLatitudedirection() {
        return latitudedirection;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLongitudedirection() {
        return longitudedirection;
    }

    public int getSpeed() {
        return speed;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCamDateTime(long camDateTime) {
        this.camDateTime = camDateTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudedirection(String latitudedirection) {
        this.latitudedirection = latitudedirection;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLongitudedirection(String longitudedirection) {
        this.longitudedirection = longitudedirection;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
