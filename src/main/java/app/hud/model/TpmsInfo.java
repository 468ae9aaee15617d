package app.hud.model;

/**
 * One tyre record of reply 0x0D: position (0..3 = topLeft, topRight, bottomLeft, bottomRight),
 * pressure, temperature, the sensor's status byte (reported as voltage) and its flag byte (the
 * sensor id; 0 means no sensor is bound at that position).
 */
public final class TpmsInfo {
    public int id;
    public int pressure;
    public int temperature;
    public int voltage;
    public int position;

    public void setId(int id) {
        this.id = id;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
