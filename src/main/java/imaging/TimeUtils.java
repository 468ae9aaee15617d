package imaging;

import java.util.Calendar;

/**
 * The clock command of the framed (2.2.x) HUD protocol: command 0x0A followed by hour (0-23),
 * minute and second, one byte each, as the older protocol sends it (HudProtocolV16.sendTime),
 * framed by BitmapPacketUtils.buildPacket so it can be written to the link as returned.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static byte[] getTimeBytes() {
        Calendar now = Calendar.getInstance();
        return BitmapPacketUtils.buildPacket(new byte[]{10, (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
    }
}
