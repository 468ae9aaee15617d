package app.hud.obd;

/** OBD trip summary (reply 0x0B, record "03"), in the order the HUD sends it. */
public final class ObdTripInfo {
    public int maximumEngineSpeed;
    public int minimumEngineSpeed;
    public int maximumRuningSpeed;
    public int averageRuningSpeed;
    public int maximumAcceleration;
    public int thisDriveMileage;
    public int theFuelConsumption;
    public int totalDriveMileage;
    public int accumulatedFuelConsumption;
    public int thisRunTime;
    public int numberOfStartups;
    public int numberOfAccelerations;
    public int numberOfAcceleratedDeceleration;
}
