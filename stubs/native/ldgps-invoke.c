/* Stand-in for the native library libldgps-invoke.so (the dashcam vendor's readers of the GPS
 * track stored in a video file; not available here). It recognises no vendor's track: each
 * <Family>GPSInitialize gives 0 GPS groups and each <Family>GPSInfoJNI gives no record (null), so
 * LDGPSInvoke.videoInfo(file) is 0 and a file's track is empty. JNI functions of LDGPSInvoke's
 * native methods, written without jni.h (jint = int, jobject/jstring/JNIEnv* = pointers).
 * Built by the pom (cc -shared -nostdlib) into target/native. */
int Java_cn_com_privemex_gps_LDGPSInvoke_HiGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_HiGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
int Java_cn_com_privemex_gps_LDGPSInvoke_NovaGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_NovaGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
int Java_cn_com_privemex_gps_LDGPSInvoke_MstarGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_MstarGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
int Java_cn_com_privemex_gps_LDGPSInvoke_JlGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_JlGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
int Java_cn_com_privemex_gps_LDGPSInvoke_LianTeGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_LianTeGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
int Java_cn_com_privemex_gps_LDGPSInvoke_LeLianGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_LeLianGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
void Java_cn_com_privemex_gps_LDGPSInvoke_LeLianSetNeedCompatible(void *env, void *self, int enable) { }
void Java_cn_com_privemex_gps_LDGPSInvoke_setDebug(void *env, void *self, unsigned char debug) { }
