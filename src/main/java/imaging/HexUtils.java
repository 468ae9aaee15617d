/*
 * Converts between byte arrays and uppercase hex text with two digits per byte, and parses hex
 * text to int; BitmapPacketUtils uses hexToBytes to turn digest chunks into bytes.
 */
package imaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HexUtils {
  static {
    try {
      // Checks at class load that MD5 is available; the instance is not kept, and a failure is
      // printed rather than thrown.
      MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

  }

  public static String bytesToHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < bytes.length; ++i) {
      // Masking with 255 makes negative bytes positive and padding keeps two digits, so {0x0A, -1}
      // gives "0AFF".
      String hex = Integer.toHexString(bytes[i] & 255);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }

      builder.append(hex.toUpperCase());
    }

    return builder.toString();
  }

  public static String bytesToHexWithLength(byte[] bytes, int length) {
    StringBuilder builder = new StringBuilder();

    // Reads only the first length bytes, so length must not exceed bytes.length.
    for (int i = 0; i < length; ++i) {
      String hex = Integer.toHexString(bytes[i] & 255);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }

      builder.append(hex.toUpperCase());
    }

    return builder.toString();
  }

  public static byte[] hexToBytes(String hexString) {
    // Empty input gives null; an odd length drops the last digit, so "ABC" gives the single byte
    // AB.
    if (hexString.length() < 1) {
      return null;
    } else {
      byte[] result = new byte[hexString.length() / 2];

      for (int i = 0; i < hexString.length() / 2; ++i) {
        int higher = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
        int lower = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
        result[i] = (byte) (higher * 16 + lower);
      }

      return result;
    }
  }

  public static int hexToInt(String hexString) {
    if (hexString.length() < 1) {
      // Empty input gives 0; other input follows Integer.parseInt, including its
      // NumberFormatException for bad digits or overflow.
      return 0;
    } else {
      int res = 0;
      res = Integer.parseInt(hexString, 16);
      return res;
    }
  }
}
