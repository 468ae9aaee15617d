package plate;

/** One electronic number plate record reported by the HUD (reply 0x5A), as hex text. */
public final class PlateData {
    public final String hex;

    public PlateData(String hex) {
        this.hex = hex;
    }

    @Override
    public String toString() {
        return hex;
    }
}
