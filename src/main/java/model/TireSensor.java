/*
 * Pairs a SensorConfig with per-sensor state: the last pressure, a leak flag and a name. Each
 * field has a plain getter and setter, and nothing is validated.
 */
package model;

/** A configured sensor together with what the service remembers of its last reading. */
public class TireSensor {
    /**
     * Null until setConfig is called, so any reader of the limits must set it first.
     */
    private SensorConfig config;
    /**
     * Reads 0 until it is set, and leakAlarm reads false until then.
     */
    private float lastPressure;
    private boolean leakAlarm;
    private String name;

    public SensorConfig getConfig() {
        return config;
    }

    public void setConfig(SensorConfig config) {
        this.config = config;
    }

    public float getLastPressure() {
        return lastPressure;
    }

    public void setLastPressure(float lastPressure) {
        this.lastPressure = lastPressure;
    }

    public boolean isLeakAlarm() {
        return leakAlarm;
    }

    public void setLeakAlarm(boolean leakAlarm) {
        this.leakAlarm = leakAlarm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
