package hex;

/**
 * Hex digits and bit strings, as the TPMS frame decoder reads the beacon's minor field: it turns
 * the hex into bits, cuts the bits into fields, and reads each field back as hex.
 */
public final class HexUtil {
    private HexUtil() {
    }

    /** Each hex digit as four bits: "a5" gives "10100101". */
    public static String reverseHex(String hex) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            String digit = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
            bits.append("0000", digit.length(), 4).append(digit);
        }
        return bits.toString();
    }

    /** A bit string read back as one hex number: "0101" gives "5", "111" gives "7". */
    public static String reverseByteOrder(String bits) {
        return Integer.toHexString(Integer.parseInt(bits, 2));
    }
}
