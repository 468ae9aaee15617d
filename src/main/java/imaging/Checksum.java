package imaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest used by the HUD protocol: the frame checks of BitmapPacketUtils.buildPacket and the
 * 16-byte trailer of upgrade packets ("数据的MD5") are the MD5 of the data, as 32 lowercase hex
 * characters.
 */
public final class Checksum {
    private Checksum() {
    }

    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
