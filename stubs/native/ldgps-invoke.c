/* Stand-in for the native library libldgps-invoke.so (the dashcam vendor's readers of the GPS
 * track stored in a video file; not available here). It reads one plain, public track format for
 * the Nova family: NMEA-0183 RMC sentences ($GPRMC / $GNRMC) found anywhere in the file's bytes.
 * A sentence counts when it has status A, a time, a date, both positions with their hemisphere
 * letters, and a "*hh" checksum that matches. NovaGPSInitialize reads the file (through
 * java.io.FileInputStream, whole) and gives the number of such sentences; NovaGPSInfoJNI(info, i)
 * fills info from the i-th one and returns it, or returns null when there is none:
 * camDateTime in milliseconds since 1970 UTC, latitude and longitude in signed decimal degrees
 * (south and west negative) with "N"/"S" and "E"/"W", speed in km/h (rounded from knots), angle
 * the course in degrees, altitude 0. The other families recognise no track: each
 * <Family>GPSInitialize gives 0 groups and each <Family>GPSInfoJNI null.
 * Built by the pom (cc -shared -nostdlib, with the JDK's jni.h) into target/native; no libc. */
#include <jni.h>

typedef struct { jlong time; double lat, lon, knots, angle; char ns[2], ew[2]; } Fix;

static jbyteArray track; /* the bytes of the file NovaGPSInitialize read last (a global ref) */

/* The decimal number in s[0..n): digits with at most one '.'; *ok is cleared if it is not one. */
static double number(const jbyte *s, int n, int *ok) {
    double v = 0, scale = 1;
    int i, dot = 0, digits = 0;
    for (i = 0; i < n; i++) {
        if (s[i] == '.' && !dot) dot = 1;
        else if (s[i] >= '0' && s[i] <= '9') { v = v * 10 + (s[i] - '0'); scale *= dot ? 10 : 1; digits++; }
        else { *ok = 0; return 0; }
    }
    if (!digits) *ok = 0;
    return v / scale;
}

static int digits(const jbyte *s, int n) {
    while (n--) if (s[n] < '0' || s[n] > '9') return 0;
    return 1;
}

static int two(const jbyte *s) { return (s[0] - '0') * 10 + s[1] - '0'; }

static int hex(jbyte c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'A' && c <= 'F' ? c - 'A' + 10 : c >= 'a' && c <= 'f' ? c - 'a' + 10 : -1;
}

/* Days from 1970-01-01 to the given date of the Gregorian calendar (year 1970 or later). */
static int days(int y, int m, int d) {
    y -= m <= 2;
    return y * 365 + y / 4 - y / 100 + y / 400 + (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1 - 719468;
}

/* The length of the valid RMC sentence at b[at], or 0. Fills fix (when given) from a valid one. */
static int rmc(const jbyte *b, int n, int at, Fix *fix) {
    const char *head = "$G?RMC,";
    int i, end, sum = 0, f = 0, ok = 1, start[12], len[12], secs, date;
    double v, lat, lon, knots = 0, angle = 0, ms = 0;
    for (i = 0; i < 7; i++)
        if (at + i >= n || (head[i] == '?' ? b[at + i] != 'P' && b[at + i] != 'N' : b[at + i] != head[i])) return 0;
    for (end = at + 1; end < n && end - at < 82 && b[end] != '*'; end++) {
        if (b[end] < 0x20 || b[end] > 0x7e) return 0;
        sum ^= b[end];
    }
    if (end + 2 >= n || b[end] != '*' || hex(b[end + 1]) < 0 || hex(b[end + 2]) < 0
        || hex(b[end + 1]) * 16 + hex(b[end + 2]) != sum) return 0;
    /* fields: time, status, lat, N/S, lon, E/W, speed (knots), course, ddmmyy, ... */
    start[0] = at + 7;
    for (i = at + 7; i <= end && f < 12; i++)
        if (i == end || b[i] == ',') { len[f] = i - start[f]; if (++f < 12) start[f] = i + 1; }
    if (f < 9 || len[0] < 6 || len[1] != 1 || b[start[1]] != 'A' || len[3] != 1 || len[5] != 1 || len[8] != 6
        || (b[start[3]] != 'N' && b[start[3]] != 'S') || (b[start[5]] != 'E' && b[start[5]] != 'W')) return 0;
    ok = digits(b + start[0], 6) && digits(b + start[8], 6);
    if (len[0] > 6) ms = number(b + start[0] + 6, len[0] - 6, &ok) * 1000;
    v = number(b + start[2], len[2], &ok);
    lat = (int) (v / 100) + (v - (int) (v / 100) * 100) / 60;
    v = number(b + start[4], len[4], &ok);
    lon = (int) (v / 100) + (v - (int) (v / 100) * 100) / 60;
    if (len[6]) knots = number(b + start[6], len[6], &ok);
    if (len[7]) angle = number(b + start[7], len[7], &ok);
    if (!ok || lat > 90 || lon > 180) return 0;
    if (fix) {
        secs = two(b + start[0]) * 3600 + two(b + start[0] + 2) * 60 + two(b + start[0] + 4);
        date = days(two(b + start[8] + 4) + (two(b + start[8] + 4) < 80 ? 2000 : 1900), two(b + start[8] + 2), two(b + start[8]));
        fix->time = (jlong) date * 86400000 + (jlong) secs * 1000 + (int) (ms + 0.5);
        fix->lat = b[start[3]] == 'S' ? -lat : lat;
        fix->lon = b[start[5]] == 'W' ? -lon : lon;
        fix->knots = knots;
        fix->angle = angle;
        fix->ns[0] = b[start[3]]; fix->ns[1] = 0;
        fix->ew[0] = b[start[5]]; fix->ew[1] = 0;
    }
    return end + 3 - at;
}

/* Counts the valid sentences of the track, stopping after the one at index (filling fix). */
static int nova(JNIEnv *env, int index, Fix *fix) {
    int n, at, len, count = 0;
    jbyte *b;
    if (!track) return 0;
    n = (*env)->GetArrayLength(env, track);
    b = (*env)->GetByteArrayElements(env, track, NULL);
    if (!b) return 0;
    for (at = 0; at < n; at++) {
        len = rmc(b, n, at, count == index ? fix : NULL);
        if (len && count++ == index) break;
        if (len) at += len - 1;
    }
    (*env)->ReleaseByteArrayElements(env, track, b, JNI_ABORT);
    return count;
}

/* The whole file, or NULL when it can't be read. */
static jbyteArray readFile(JNIEnv *env, jstring fileName) {
    jclass type = (*env)->FindClass(env, "java/io/FileInputStream");
    jobject in = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "(Ljava/lang/String;)V"), fileName);
    jbyteArray bytes = NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    bytes = (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, type, "readAllBytes", "()[B"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); bytes = NULL; }
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, type, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    return bytes;
}

static void setString(JNIEnv *env, jobject info, jclass type, const char *name, const char *value) {
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, type, name, "Ljava/lang/String;"), (*env)->NewStringUTF(env, value));
}

jint Java_cn_com_privemex_gps_LDGPSInvoke_NovaGPSInitialize(JNIEnv *env, jobject self, jstring fileName) {
    jbyteArray bytes = readFile(env, fileName);
    if (track) (*env)->DeleteGlobalRef(env, track);
    track = bytes ? (*env)->NewGlobalRef(env, bytes) : NULL;
    return nova(env, -1, NULL);
}

jobject Java_cn_com_privemex_gps_LDGPSInvoke_NovaGPSInfoJNI(JNIEnv *env, jobject self, jobject info, jint groupIndex) {
    Fix fix;
    jclass type;
    if (!info || groupIndex < 0 || nova(env, groupIndex, &fix) <= groupIndex) return NULL;
    type = (*env)->GetObjectClass(env, info);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, type, "camDateTime", "J"), fix.time);
    (*env)->SetDoubleField(env, info, (*env)->GetFieldID(env, type, "latitude", "D"), fix.lat);
    (*env)->SetDoubleField(env, info, (*env)->GetFieldID(env, type, "longitude", "D"), fix.lon);
    setString(env, info, type, "latitudedirection", fix.ns);
    setString(env, info, type, "longitudedirection", fix.ew);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, type, "speed", "I"), (jint) (fix.knots * 1.852 + 0.5));
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, type, "angle", "F"), (jfloat) fix.angle);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, type, "altitude", "I"), 0);
    return info;
}

int Java_cn_com_privemex_gps_LDGPSInvoke_HiGPSInitialize(void *env, void *self, void *fileName) { return 0; }
void *Java_cn_com_privemex_gps_LDGPSInvoke_HiGPSInfoJNI(void *env, void *self, void *gpsInfo, int groupIndex) { return 0; }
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
