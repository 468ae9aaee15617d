package plate;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plate list out of an e-plate frame (hex text of the whole frame). The record layout
 * is not known beyond the frame, so the frame's data part (after the 12-byte head and command byte,
 * before the 8 check bytes) is kept as one record.
 */
public final class PlateParser {
    private PlateParser() {
    }

    public static List<PlateData> parse(String frameHex) {
        List<PlateData> plates = new ArrayList<>();
        if (frameHex.length() > 42) plates.add(new PlateData(frameHex.substring(26, frameHex.length() - 16)));
        return plates;
    }
}
