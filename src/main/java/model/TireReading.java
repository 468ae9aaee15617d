/*
 * A mutable bean holding one decoded advertisement, with a plain getter and setter for each field.
 * TireStatus extends it to add a sensor's name, its limits and the verdicts against them. Nothing
 * here parses, checks or derives any value, so each field holds exactly what the caller last
 * stored.
 */
package model;

/** One decoded sensor advertisement. */
public class TireReading {
    /**
     * Pressure and temperature are kept as text rather than numbers, and nothing in this class
     * converts them.
     */
    private String pressure;
    private String temperature;
    private String sensorId;
    private String uuid;
    private String address;
    /**
     * Both ints read 0 until they are set.
     */
    private int txPower;
    private int rssi;
    /**
     * Defaults to false, so a reading counts as invalid until setValid(true) is called.
     */
    private boolean valid;

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
