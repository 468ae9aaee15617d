/*
 * Records which vendor format a video file matched and how many GPS groups it holds, as filled in
 * by LDGPSInvoke.videoInfo.
 */
package cn.com.privemex.gps;

public class LDVideoInfo {

    /**
     * Null until setVideoType is called; videoInfo sets it on every path.
     */
    private LDVideoType videoType;
    /**
     * Positive after a match, 0 when no vendor matched.
     */
    private int gpsGroupNumber;

    @Override
    public String toString() {
        return "LDVideoInfo{" +
                "videoType=" + videoType +
                ", gpsGroupNumber=" + gpsGroupNumber +
                '}';
    }



    public int getGpsGroupNumber() {
        return gpsGroupNumber;
    }

    public LDVideoType getVideoType() {
        return videoType;
    }

    public void setGpsGroupNumber(int gpsGroupNumber) {
        this.gpsGroupNumber = gpsGroupNumber;
    }

    public void setVideoType(LDVideoType videoType) {
        this.videoType = videoType;
    }

    /**
     * Each constant other than LDVideoTypeOther maps to one vendor reader in LDGPSInvoke.
     */
    public enum LDVideoType {
        LDVideoTypeHisi,
        LDVideoTypeLY,
        LDVideoTypeMstar,
        LDVideoTypeJL,
        LDVideoTypeLianTe,
        LDVideoTypeLL,
        LDVideoTypeOther,
    }
}
