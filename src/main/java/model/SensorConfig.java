/*
 * A mutable bean with a plain getter and setter for each of its four fields. Nothing is checked,
 * so a limit that was never set reads 0 and a code that was never set reads null.
 */
package model;

/** One configured tyre sensor: its code and the limits its warnings use. */
public class SensorConfig {
    private String code;
    private float pressureMax;
    private float pressureMin;
    /**
     * Temperature has only an upper limit, while pressure has both a lower and an upper one.
     */
    private float tempMax;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getPressureMax() {
        return pressureMax;
    }

    public void setPressureMax(float pressureMax) {
        this.pressureMax = pressureMax;
    }

    public float getPressureMin() {
        return pressureMin;
    }

    public void setPressureMin(float pressureMin) {
        this.pressureMin = pressureMin;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }
}
