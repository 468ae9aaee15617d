/*
 * Extends TireReading with verdict flags, a sensor name and the sensor's three limits, all as
 * plain getters and setters. No logic here sets the flags, so they hold only what the caller
 * stored and default to false.
 */
package model;

/** A reading of a configured sensor, judged against that sensor's limits. */
public class TireStatus extends TireReading {
    private boolean outOfRange;
    private boolean overTemp;
    /**
     * This flag is separate from TireSensor's own leakAlarm field, and nothing links the two.
     */
    private boolean leakAlarm;
    private String sensorName;
    /**
     * The limits are held as this object's own floats, not as a SensorConfig reference. A later
     * change to a sensor's limits therefore does not alter a status that was already filled.
     */
    private float maxTemp;
    private float maxPressure;
    private float minPressure;

    public boolean isOutOfRange() {
        return outOfRange;
    }

    public void setOutOfRange(boolean outOfRange) {
        this.outOfRange = outOfRange;
    }

    public boolean isOverTemp() {
        return overTemp;
    }

    public void setOverTemp(boolean overTemp) {
        this.overTemp = overTemp;
    }

    public boolean isLeakAlarm() {
        return leakAlarm;
    }

    public void setLeakAlarm(boolean leakAlarm) {
        this.leakAlarm = leakAlarm;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(float maxPressure) {
        this.maxPressure = maxPressure;
    }

    public float getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(float minPressure) {
        this.minPressure = minPressure;
    }
}
