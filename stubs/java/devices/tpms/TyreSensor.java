// Stand-in for a TPMS tyre sensor (a BLE beacon on the valve, not available here): what it
// advertises. The host console puts sensors in range and hands their frames to the app's LE scans
// through Robolectric's Bluetooth adapter shadow (vn.dorletro.live.host.BleAir). The frame is an
// iBeacon with the sensors' proximity UUID; it carries the sensor code and the pressure and
// temperature in the fields the app decodes: major = the code's last four hex digits; minor =
// pressure in 2.5 kPa steps (high byte), then the code's first digit (one bit) and temperature +
// 40 in seven bits (low byte; 127 = no temperature reading).
package devices.tpms;

import java.util.UUID;

public final class TyreSensor {
    public static final UUID PROXIMITY_UUID = UUID.fromString("858c8986-eb10-41b2-b39e-81bf7734b6eb");

    public final String address;
    public final String code;
    public volatile double pressureKpa;
    public volatile Integer temperatureC;

    public TyreSensor(String address, String code, double pressureKpa, Integer temperatureC) {
        if (!code.matches("[01][0-9a-fA-F]{4}")) throw new IllegalArgumentException("code is 0 or 1 and four hex digits: " + code);
        this.address = address;
        this.code = code;
        this.pressureKpa = pressureKpa;
        this.temperatureC = temperatureC;
    }

    /** The advertising record: flags, then Apple's manufacturer data in the iBeacon layout. */
    public byte[] frame() {
        int vendor = Integer.parseInt(code.substring(1), 16);
        int pressure = (int) Math.round(pressureKpa / 2.5) & 0xff;
        int temperature = temperatureC == null ? 127 : Math.max(0, Math.min(126, temperatureC + 40));
        int minor = pressure << 8 | (code.charAt(0) == '1' ? 0x80 : 0) | temperature;
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        long hi = PROXIMITY_UUID.getMostSignificantBits(), lo = PROXIMITY_UUID.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            record[9 + i] = (byte) (hi >>> (56 - 8 * i));
            record[17 + i] = (byte) (lo >>> (56 - 8 * i));
        }
        record[25] = (byte) (vendor >> 8);
        record[26] = (byte) vendor;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) -59;
        return record;
    }
}
