/*
 * Packs raw image bytes into framed byte packets and supplies the bitmap and number conversions
 * used around them. buildPacket frames the data with a header, a big-endian size and the Unix
 * time, then appends two 32-bit checksums. Each checksum is folded from Checksum.md5Hex over the
 * framed bytes plus a 16-byte key: the outer one uses the key stored by setSessionKey, the inner
 * one the class's default key. buildCrcPacket instead appends a 16-bit CRC, while compressBitmap
 * and the scale methods shrink a Bitmap and the parse helpers turn hex text into numbers.
 * setSessionKey must run before buildPacket, because the session key is static state read on every
 * call.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import logging.AppLog;

public final class BitmapPacketUtils {

  public static final int ZERO = 0;

  /**
   * Gives exactly two decimal places; callers replace a comma with a dot so that a locale using a
   * comma separator still yields a dot.
   */
  private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

  /**
   * Set only through setSessionKey, this stays null until set; buildPacket reads its first 16
   * bytes for the outer checksum.
   */
  private static byte[] sessionKey = null;
  /**
   * Appended to the inner checksum input in the slot where the outer input holds the session key.
   */
  private static byte[] defaultKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  /**
   * Bitmap图片数据组包
   *
   * @param bitmapBytes byte[] Bitmap图片二进制字节流
   * @return byte[] 完整的组包后数据
   */
  public static byte[] buildPacket(byte[] bitmapBytes) {
    // Layout produced: a 4-byte header, a 4-byte size, a 4-byte time, the data, then the outer and
    // inner checksums of 4 bytes each, which gives 20 fixed bytes around the data.
    final int headerLength = 4;
    final int frameNumberLength = 4;
    final int sizeLength = 4;
    final int timeLength = 4;
    final int crcLength = 4;
    final int sessionKeyLength = 16;

    // 第一个四字节头部 + 帧序号长度+大小+unix时间长度+crc长度
    final int packetPreLength = headerLength + frameNumberLength + sizeLength + timeLength + crcLength;

    // For 100 image bytes the packet is 120 bytes: header 0–3, size 4–7, time 8–11, data 12–111,
    // outer checksum 112–115, inner checksum 116–119.
    int packetLength = packetPreLength
      + bitmapBytes.length;

    /** 组包后数据 */
    byte[] packetData = new byte[packetLength];

    /** 内层校验码所需数据 */
    int innerDataLength = frameNumberLength + sizeLength + timeLength
      + bitmapBytes.length + sessionKeyLength;

    /** 大小 */
    int size = frameNumberLength + sizeLength + timeLength
      + bitmapBytes.length;
    // Size counts the header, size, time and data but not the checksums, so 100 image bytes give
    // 112.
    byte[] sizes = intToBytes(size);
    // Seconds since the Unix epoch cast to int; the same value feeds both checksum inputs, so both
    // cover identical time bytes.
    int currentTime = (int) (System.currentTimeMillis() / 1000L);
    byte[] times = intToBytes(currentTime);
    // 内层数据
    byte[] innerData = new byte[innerDataLength];
    /** Header----------------------------------------------------- */
    packetData[0] = (byte) 0xA5;
    packetData[1] = (byte) 0x5A;
    packetData[2] = (byte) 0x37;
    packetData[3] = (byte) 0xC3;

    // innerData mirrors every packet byte up to the end of the data, so the inner checksum covers
    // header, size, time and data, followed by the key.
    innerData[0] = packetData[0];
    innerData[1] = packetData[1];
    innerData[2] = packetData[2];
    innerData[3] = packetData[3];

    /** 大小 */
    for (int i = 4; i < 4 + sizeLength; i++) {
      packetData[i] = sizes[i - 4];
      innerData[i] = packetData[i];
    }

    /** unix时间 */
    for (int i = 8; i < 8 + timeLength; i++) {
      packetData[i] = times[i - 8];
      innerData[i] = packetData[i];
    }
    /** 拷贝数据 */
    for (int i = packetPreLength - 2 * crcLength; i < packetLength
      - 2 * crcLength; i++) {
      // Data starts at index 12 (20 fixed bytes minus the 8 checksum bytes), and subtracting 12
      // maps packet index 12 onward to image byte 0 onward.
      packetData[i] = bitmapBytes[i - packetPreLength + 2 * crcLength];
      innerData[i] = packetData[i];
    }
    // 内层数据末尾填充默认秘钥
    for (int i = innerDataLength - sessionKeyLength; i < innerDataLength; i++) {
      // The last 16 bytes of innerData take the default key, so the inner and outer inputs differ
      // only in this key.
      innerData[i] = defaultKey[i - (innerDataLength - sessionKeyLength)];
    }
    // 获取session Key
    byte[] currentSessionKey = sessionKey;
    /************************************************************
     * 外层CRC值
     ************************************************************/
    /*******
     * 外层校验码所需数据
     ********/
    int outerDataLength = frameNumberLength + sizeLength + timeLength
      + bitmapBytes.length + sessionKeyLength;

    /** 大小 */
    size = frameNumberLength + sizeLength + timeLength
      + bitmapBytes.length;
    // Size and time are recomputed from the same values, so the outer input matches the inner one
    // byte for byte before the key.
    sizes = intToBytes(size);
    times = intToBytes(currentTime);
    // 外层组包数据
    byte[] outerPacket = new byte[packetLength];
    // crc数据
    byte[] outerData = new byte[outerDataLength];
    /** Header----------------------------------------------------- */
    outerPacket[0] = (byte) 0xA5;
    outerPacket[1] = (byte) 0x5A;
    outerPacket[2] = (byte) 0x37;
    outerPacket[3] = (byte) 0xC3;

    outerData[0] = outerPacket[0];
    outerData[1] = outerPacket[1];
    outerData[2] = outerPacket[2];
    outerData[3] = outerPacket[3];

    /** 大小 */
    for (int i = 4; i < 4 + sizeLength; i++) {
      outerPacket[i] = sizes[i - 4];
      outerData[i] = outerPacket[i];
    }

    /** unix时间 */
    for (int i = 8; i < 8 + timeLength; i++) {
      outerPacket[i] = times[i - 8];
      outerData[i] = outerPacket[i];
    }
    /** 拷贝数据 */
    for (int i = packetPreLength - 2 * crcLength; i < packetLength
      - 2 * crcLength; i++) {
      outerPacket[i] = bitmapBytes[i - packetPreLength + 2 * crcLength];
      outerData[i] = outerPacket[i];
    }

    // Fills the last 16 bytes from the session key; a null key or one shorter than 16 bytes makes
    // this throw, so setSessionKey must be called first.
    for (int i = outerDataLength - sessionKeyLength; i < outerDataLength; i++)
      outerData[i] = currentSessionKey[i - (outerDataLength - sessionKeyLength)];
    // The chunking below takes four 8-character pieces, so the returned string must be at least 32
    // characters long.
    String crc32buffer = Checksum.md5Hex(outerData);
    // CRC校验码数据

    int crc32 = 0;
    // Folds the digest into 32 bits by summing its four big-endian words with int wrap-around;
    // chunks 00000001, 00000002, 00000003 and 00000004 sum to 10, which is written as 00 00 00 0A.
    for (int i = 0; i < 4; i++) {
      String temp = crc32buffer.substring(8 * i, 8 * i + 8);
      int tempnum = bytesToInt(HexUtils.hexToBytes(temp));
      crc32 += tempnum;
    }
    byte[] crc32Bytes = intToBytes(crc32);

    // The outer checksum fills the first of the two trailing 4-byte slots, bytes 112–115 in a
    // 120-byte packet.
    for (int i = packetLength - 2 * crcLength; i < packetLength
      - crcLength; i++)
      packetData[i] = crc32Bytes[i - (packetLength - 2 * crcLength)];
    /************************************************************
     * 内层CRC值
     ************************************************************/
    // 数据计算
    String crcBuffer = Checksum.md5Hex(innerData);
    // Applies the same folding as the outer checksum, here to the input that ends with the default
    // key.
    int num = 0;
    for (int i = 0; i < 4; i++) {
      String temp = crcBuffer.substring(8 * i, 8 * i + 8);
      int tempnum = bytesToInt(HexUtils.hexToBytes(temp));
      num += tempnum;
    }
    // crc校验码
    int crc32_int = 0;
    crc32_int = num;
    byte[] crc32_innerBytes = intToBytes(crc32_int);
    // i runs one past the usual indices and both sides subtract 1, so bytes 0–3 of the inner
    // checksum land in the last four packet positions.
    for (int i = packetLength - crcLength + 1;
         i < packetLength + 1; i++) {
      int innerCRCStartPos = packetLength - crcLength;
      packetData[i - 1] = crc32_innerBytes[i - innerCRCStartPos - 1];
    }

    return packetData;

  }


  /**
   * Bitmap图片数据组包(不进行CRC加密)
   *
   * @param bitmapBytes byte[] Bitmap图片二进制字节流
   * @return byte[] 完整的组包后数据
   */
  public static byte[] buildCrcPacket(byte[] bitmapBytes) {
    final int crcLength = 2;

    // The packet is the header, the data unchanged, then a 2-byte CRC: 106 bytes for 100 data
    // bytes.
    int packetLength = bitmapBytes.length + crcLength + 4;
    // Bitwise CRC-16 over the data only, with reflected polynomial 0xA001, start value 0xFFFF and
    // no final XOR; the header is not covered.
    int crc = 0xFFFF;
    // 数据计算
    for (byte b : bitmapBytes) {
      int nub_b = b & 0xFF;
      crc ^= nub_b;
      for (int i = 0; i < 8; i++) {
        // The bit shifted out decides whether the polynomial is XORed in; crc stays within 16 bits
        // because it starts at 0xFFFF and only shifts right or XORs values of at most 16 bits.
        int top = crc & 0x01;
        crc >>= 1;
        if (top == 1)
          crc ^= 0xA001;
      }
    }
    byte[] crcByte = shortToBytes(crc);
    // CRC校验码数据
    byte[] packetData = new byte[packetLength];

    packetData[0] = (byte) 0xA5;
    packetData[1] = (byte) 0x5A;
    packetData[2] = (byte) 0x37;
    // This is the only header byte that differs from buildPacket's header.
    packetData[3] = (byte) 0xC5;

    // 拷贝数据
    for (int i = 4; i < packetLength - 2; i++) {
      packetData[i] = bitmapBytes[i - 4];
    }
    // The CRC is stored high byte first, as produced by shortToBytes.
    packetData[packetLength - 2] = crcByte[0];
    packetData[packetLength - 1] = crcByte[1];
    return packetData;
  }

  /**
   * Returns the low 16 bits big-endian and drops any higher bits, so 0x12345 gives 23 45.
   */
  public static byte[] shortToBytes(int number) {
    byte[] bytes = new byte[2];
    int temp = number;
    bytes[0] = (byte) ((temp >> 8) & 0xff);
    bytes[1] = (byte) (temp & 0xff);
    return bytes;
  }

  /**
   * 将int转为高字节在前，低字节在后的byte数组
   *
   * @param number int 需要转换为byte数组的整行值。
   * @return byte[] byte数组
   */
  public static byte[] intToBytes(int number) {
    int temp = number;
    byte[] bytes = new byte[4];
    // Masking each shifted value handles negatives: -1 gives FF FF FF FF and 258 gives 00 00 01
    // 02.
    bytes[0] = (byte) ((temp >> 24) & 0xff);
    bytes[1] = (byte) ((temp >> 16) & 0xff);
    bytes[2] = (byte) ((temp >> 8) & 0xff);
    bytes[3] = (byte) (temp & 0xff);
    return bytes;
  }

  /**
   * Encodes as JPEG and re-encodes at falling quality until the size in whole kilobytes is at most
   * 8 (under 9216 bytes) or the quality runs out.
   */
  public static byte[] compressBitmap( Bitmap frameBmp) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int options = 100;
    frameBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
    int size;
    // Quality drops by 5 after each encode and the loop exits once it reaches 0, so the lowest
    // quality tried is 5 and that last encoding is returned even if still too large.
    while (true) {
      size = baos.toByteArray().length / 1024;
      if (size <= 8)
        break;
      if (options <= 0)
        break;
      baos.reset();
      frameBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
      options -= 5;
    }
    return baos.toByteArray();
  }

  public static Bitmap scaleBitmap(Bitmap bitmap, int mode) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float scale = 1;

    // Mode 1 scales to a height of 20; any other mode fits the image inside 320×160 using the
    // smaller ratio, which keeps the aspect ratio and also enlarges small images.
    if (mode == 1) {
      // 图片的高转为20
      scale = (float) 20 / bitmap.getHeight();
    } else {
      // 图片的宽=320,高=160
      float scaleWidth = ((float) 320) / width;
      float scaleHeight = ((float) 160) / height;
      // Example: 640×480 gives ratios 0.5 and 0.333, so 0.333 is used and the result is about
      // 213×160.
      if (scaleWidth > scaleHeight) {
        scale = scaleHeight;
      } else {
        scale = scaleWidth;
      }
    }
    Matrix matrix = new Matrix();
    matrix.postScale(scale, scale);
    // Applies the matrix to the whole source with filtering and returns a new bitmap at the scaled
    // size.
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    AppLog.debug("hb===========", newBitmap.getWidth() + "=" + newBitmap.getHeight());
    return newBitmap;
  }

  /**
   * 图片的高转为60
   */
  public static Bitmap scaleBitmapTo60(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float scale = 1;

    // 图片的高转为60
    scale = (float) 60 / bitmap.getHeight();
    Matrix matrix = new Matrix();
    matrix.postScale(scale, scale);
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    AppLog.debug("hb===========", newBitmap.getWidth() + "=" + newBitmap.getHeight());
    return newBitmap;
  }

  // 高字节在前
  public static int bytesToInt(byte[] bytes) {
    int addr = 0;
    for (int i = 0; i < 4; i++) {
      // Reads only the first four bytes, which must exist; the shifted bytes never overlap, so the
      // sum acts as OR and inverts intToBytes, giving a negative int when the first byte is 0x80
      // or above.
      addr += (bytes[i] & 0xFF) << (3 - i) * 8;
    }
    return addr;
  }

  public static int parseHex(String hex) {
    // Integer.parseInt rejects values above 7FFFFFFF, such as FFFFFFFF, with a
    // NumberFormatException.
    return Integer.parseInt(hex, 16);
  }

  public static String scaleHexValue(String hex, float scale) {
    int value = Integer.parseInt(hex, 16);
    // Example: "64" with scale 0.5 gives 100 × 0.5, formatted as "50.00".
    return decimalFormat.format(value * scale).replace(",", ".");
  }

  /**
   * returns a float number as per the formula based on twos complement
   *
   * @param hex String
   * @return String
   */
  public static String parseHexScaled(String hex) {
    int value = Integer.parseInt(hex, 16);

    // A 16-bit value with the top bit set is read as negative, so "FF9C" gives "-1.00".
    if (value >= 0x8000) {
      value = (value - 0x10000);
    }

    // Applies a 0.01 scale, so "0190" is 400 and gives "4.00".
    return decimalFormat.format(value * 0.01f).replace(",", ".");
  }

  public static String parseHexSigned(String hex) {
    int value = Integer.parseInt(hex, 16);
    // Only bit 7 is tested, so the input is read as one signed byte: "FF" gives "-1" and "7F"
    // gives "127".
    if ((value & 0x80) > 0) {
      value -= 0x100;
    }
    return String.valueOf(value);
  }

  public static long parseHexLong(String hex) {
    // Accepts up to 16 hex digits; values above 7FFFFFFFFFFFFFFF throw a NumberFormatException.
    return Long.parseLong(hex, 16);
  }

  public static void setSessionKey(byte[] sessionKey) {
    // Stores the array reference in static state that every later buildPacket call reads.
    BitmapPacketUtils.sessionKey = sessionKey;
  }
}
