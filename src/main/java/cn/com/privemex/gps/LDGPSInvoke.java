/*
 * Reads GPS data for a video file through a native library, choosing among six vendor formats. A
 * caller first calls videoInfo(fileName), which probes each vendor's native initializer in turn,
 * records the first that reports a positive group count and sets the shared gpsInfo. GpsInfoinvoke
 * then uses that recorded type to call the matching native reader for one group index and passes
 * the result to a listener. Per-vendor FilePath and invoke methods can also be called directly,
 * bypassing detection.
 */
package cn.com.privemex.gps;

public class LDGPSInvoke {

    public static final String TAG = "LDGPSInvoke";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile LDGPSInvoke instance = null;
    /**
     * Replaced by a new object on each FilePath call, including failed probes, and passed to every
     * native read.
     */
    private GPSInfo gpsInfo;

    /**
     * Null until videoInfo(String) runs; GpsInfoinvoke reads it without a check, so that call must
     * come first.
     */
    private LDVideoInfo videoInfo;
    private IGPSListener gpsListener;


    static {
        // Loaded when the class initializes, before any native method here can be called.
        System.loadLibrary("ldgps-invoke");
    }

    private LDGPSInvoke () {}

    /**
     * Checks once without the lock for speed, then again inside it so two threads racing past the
     * first check still create only one instance.
     */
    public static LDGPSInvoke getInstance() {
        if (instance == null) {
            synchronized (LDGPSInvoke.class) {
                if (instance == null) {
                    instance = new LDGPSInvoke();
                }
            }
        }
        return instance;
    }

    public interface IGPSListener {
        void onGPSInfo(GPSInfo info);
    }

    private void setGPSListener(IGPSListener gpslistener) {
        gpsListener = gpslistener;
    }

    /**
     * Uses the vendor found by videoInfo to read group index and calls the listener with the
     * result.
     */
    public void GpsInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);

        GPSInfo info = null;
        // LDVideoTypeLY maps to the Nova reader and LDVideoTypeLL to the LeLian reader.
        switch (videoInfo.getVideoType()) {
            case LDVideoTypeHisi:
                info = HiGPSInfoJNI(gpsInfo, index);
                break;
            case LDVideoTypeMstar:
                info = MstarGPSInfoJNI(gpsInfo, index);
                break;
            case LDVideoTypeLY:
                info = NovaGPSInfoJNI(gpsInfo, index);
                break;
            case LDVideoTypeJL:
                info = JlGPSInfoJNI(gpsInfo, index);
                break;
            case LDVideoTypeLianTe:
                info = LianTeGPSInfoJNI(gpsInfo, index);
                break;
            case LDVideoTypeLL:
                info = LeLianGPSInfoJNI(gpsInfo, index);
                break;
            default:
                // Reached for LDVideoTypeOther, when no vendor matched; the listener is then never
                // called.
                return;
        }

        gpslistener.onGPSInfo(info);
    }

    /************************** hisi GPS **************************/
    /**
     * 海思GPS初始化
     */
    public native int HiGPSInitialize(String fileName);

    /**
     * Resets gpsInfo and returns the native initializer's result; videoInfo treats any value above
     * zero as a match and as the group count.
     */
    public int HiFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return HiGPSInitialize(fileName);
    }

    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo HiGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    /**
     * Reads with the Hisi reader whatever type was detected; the other vendor invoke methods below
     * work the same way with their own reader.
     */
    public void HiGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(HiGPSInfoJNI(gpsInfo, index));
    }

    /************************** nova GPS **************************/
    /**
     * 力一GPS初始化
     */

    public native int NovaGPSInitialize(String fileName);
    public int NovaFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return NovaGPSInitialize(fileName);
    }
    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo NovaGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    public void NovaGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(NovaGPSInfoJNI(gpsInfo, index));
    }

    /************************** mstar GPS **************************/
    /**
     * 晨星GPS初始化
     */
    public native int MstarGPSInitialize(String fileName);
    public int MstarFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return MstarGPSInitialize(fileName);
    }
    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo MstarGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    public void MstarGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(MstarGPSInfoJNI(gpsInfo, index));
    }


    /************************** JL GPS **************************/
    /**
     * 杰里GPS初始化
     */
    public native int JlGPSInitialize(String fileName);
    public int JlFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return JlGPSInitialize(fileName);
    }
    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo JlGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    public void JlGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(JlGPSInfoJNI(gpsInfo, index));
    }

    /************************** lianTe GPS **************************/
    /**
     * 联特GPS初始化
     */
    public native int LianTeGPSInitialize(String fileName);
    public int LianTeFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return LianTeGPSInitialize(fileName);
    }
    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo LianTeGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    public void LianTeGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(LianTeGPSInfoJNI(gpsInfo, index));
    }


    /************************** leLian GPS **************************/
    /**
     * 乐联GPS初始化
     */
    public native int LeLianGPSInitialize(String fileName);
    public int LeLianFilePath(String fileName){
        gpsInfo = new GPSInfo();
        return LeLianGPSInitialize(fileName);
    }
    /**
     * 更新camera功能的gps信息
     */
    public native GPSInfo LeLianGPSInfoJNI(GPSInfo gpsInfo, int groupIndex);

    public void LeLianGPSInfoinvoke(int index, IGPSListener gpslistener) {
        setGPSListener(gpslistener);
        gpslistener.onGPSInfo(LeLianGPSInfoJNI(gpsInfo, index));
    }

    /**
     * 是否启用新的长度版本兼容处理
     */
    public native void LeLianSetNeedCompatible(int bEnable);


    /************************** 统一入口 *****************************/
    public int videoInfo(String fileName) {
        videoInfo = new LDVideoInfo();

        if (HiFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeHisi);
            videoInfo.setGpsGroupNumber(HiFilePath(fileName));
        } else if (MstarFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeMstar);
            videoInfo.setGpsGroupNumber(MstarFilePath(fileName));
        } else if (NovaFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeLY);
            videoInfo.setGpsGroupNumber(NovaFilePath(fileName));
        } else if (JlFilePath(fileName) > 0 || JlFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeJL);
            videoInfo.setGpsGroupNumber(JlFilePath(fileName));
        } else if (LianTeFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeLianTe);
            videoInfo.setGpsGroupNumber(LianTeFilePath(fileName));
        } else if (LeLianFilePath(fileName) > 0) {
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeLL);
            videoInfo.setGpsGroupNumber(LeLianFilePath(fileName));
        } else {
            // No initializer returned a positive value, so the count is 0 and GpsInfoinvoke will
            // do nothing.
            videoInfo.setVideoType(LDVideoInfo.LDVideoType.LDVideoTypeOther);
            videoInfo.setGpsGroupNumber(0);
        }
        // The stored count; 0 means no format was recognized.
        return videoInfo.getGpsGroupNumber();
    }

    public native void setDebug(boolean debug);
}
