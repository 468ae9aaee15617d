/*
 * Holds the identity strings a HUD reports. The six constructor values are final once set.
 * serialNumber starts empty and can be filled in later through setSerialNumber.
 */
package app.hud.model;

/** What a HUD reports about itself (reply 0x0E: MODEL, HW, FW, PROTOCOL, OBDV, SID). */
public final class FirmwareInfo {
    public final String model;
    public final String hardwareVersion;
    public final String firmwareVersion;
    public final String protocol;
    public final String obdModel;
    public final String obdVersion;
    /**
     * Defaults to empty rather than null until a serial number is set.
     */
    public String serialNumber = "";

    public FirmwareInfo(String model, String hardwareVersion, String firmwareVersion, String protocol,
                        String obdModel, String obdVersion) {
        this.model = model;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
        this.protocol = protocol;
        this.obdModel = obdModel;
        this.obdVersion = obdVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
