/*
 * A plain mutable holder of live OBD readings. Its fields are public and stay zero until a parser
 * sets them, so a zero may be a real reading or a value that was never filled in.
 */
package app.hud.obd;

/** Live OBD readings (reply 0x0B, records "01"/"02"), in the order the HUD sends them. */
public final class ObdActualInfo {
    public float batteryVoltage;
    public int engineSpeed;
    public int runningSpeed;
    public int throttleOpening;
    public int engineLoad;
    public int coolantTemperature;
    public int residualOil;
    public float instantaneousFuelConsumption;
    public int averageFuelConsumption;
    public float theFuelConsumption;
    public int accumulatedFuelConsumption;
    public float thisDriveMileage;
    public int totalDriveMileage;
    public int thisRunTime;
    public int numberOfCurrentFaultCodes;
    public int workingTemperatureOfEquipment;
    public int numberOfAccelerations;
    public int numberOfAcceleratedDeceleration;
}
