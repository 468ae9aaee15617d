package model;

/** One iBeacon advertisement as the scanner decodes it. */
public class BeaconFrame {
    public int major;
    public int minor;
    public String uuid;
    public String address;
    public String name;
    public int txPower;
    public int rssi;
}
