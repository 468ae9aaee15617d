/*
 * Holds app-wide constants and shared mutable state for several families of dashcam: device base
 * URLs and stream addresses, integer command codes, Bundle keys, local storage paths, family and
 * error tags, model name strings and key strings for device replies. Nested static classes group
 * these values by family, and the single declared method, getNovaUrl, picks a base URL from a flag
 * in DashcamApplication. The public static non-final fields, such as ip, the flags, the GPS lists
 * and the cached settings, are process-wide state that any code may read or write; nothing here
 * adds locking. Compile-time constant fields are copied into the classes that read them when those
 * classes are compiled. Fields built from non-final values are computed once, when their nested
 * class first initializes.
 */
package com.ld.dashcam.library.constant;

import com.ld.dashcam.library.DashcamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统常量.<br>
 */
public class Constant {

    /**
     * A compile-time constant, so its text is copied into each class that reads it, and changing
     * it takes a rebuild of those classes.
     */
    public static final String PREFERENCES = "zMeRecord";

    /**
     * Dashcam型号
     */
    public static int DASHCA_MODEL;//A:D  B:C
    /**
     * These codes are 1 to 3, and DASHCAM_HI_VERSION through DASHCAM_JL_VERSION below reuse 1 to
     * 4, so an int alone does not show which of the two sets it came from.
     */
    public static final int DASHCAM_D_NEW = 1;//行车记录仪 HI
    public static final int DASHCAM_C_NEW = 2;//行车记录仪Nova
    public static final int DASHCAM_A_OLD = 3;//行车记录仪Mstar 老版本

    public static String clientIP;//dashcam服务端返回的客户端ip
    /**
     * Starts null. Url.HIHOST_ copies it once, when Url first initializes, so later assignments
     * here never reach that field.
     */
    public static String ip;

    public static boolean isDashCamSD = false;//用于标记行车记录仪内置是否有sd卡 默认false 无sd卡
    /**
     * Starts true, unlike the other flags here, which start false, so until something assigns it a
     * reader sees the not-supported state.
     */
    public static boolean Not_Support = true;//用于标记MSTAR返回信息 true 不支持，false 支持
    public static boolean isFormatSD = false;
    public static String DF_SSID;
    /**
     * Two plain int selectors, 0 and 1. They are not an enum, so nothing stops another int from
     * being passed where one of them is expected.
     */
    public static final int DASH_DEVICE = 0;
    public static final int DASH_LOCAL = 1;

    /**
     * Dashcam是否连接蓝牙GPS 增加网络行车记录仪
     */
    public static boolean bConnected = false;

    /**
     * Defaults to true, so any read before the first assignment sees the record state.
     */
    public static boolean nModel = true; // record   /   playback

    /**
     * GpsX and GpsY are separate process-wide ArrayLists. ArrayList is not synchronized, so
     * writers on different threads need outside coordination, and nothing here keeps the two sizes
     * equal, so code that reads them as pairs must add to both together.
     */
    public static List<String> GpsX = new ArrayList<>();
    public static List<String> GpsY = new ArrayList<>();

    /**
     * Fixed at ten slots, each null until filled. Any index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] FilePath = new String[10];

    public static boolean bAPPVerSion = false;
    /**
     * Holds only a scheme prefix until code replaces or extends it. It is non-final, unlike the
     * Url constants.
     */
    public static String MovieLiveIp = "rtsp:";

    /**
     * String tags, so compare them with equals, because == holds only for the same instance. The
     * three values are distinct.
     */
    public static final String TYPE_VIDEO = "type_video";//视频
    public static final String TYPE_EMER = "type_emergency";//紧急视频
    public static final String TYPE_PIC = "type_picture";//图片

    public static final String CURRENT_FRAGMENT_CAMERA = "CameraFragment";
    public static final String CURRENT_FRAGMENT_EMER = "EmergencyFragment";
    public static final String CURRENT_FRAGMENT_VIDEO = "VideoFragment";

    public static final int DASHCAM_HI_VERSION = 1;//hi3556 第一路后置h265
    public static final int DASHCAM_NOVA_VERSION = 2;//    N5  H264
    public static final int DASHCAM_MSTAR_VERSION = 3;//   mstar设备
    public static final int DASHCAM_JL_VERSION = 4;//   JL设备

    /**
     * Both start null, and nothing in this file assigns them.
     */
    public static String DASHCAM_HI;
    public static String DASHCAM_HI_NET;

    /**
     * Hisilicon and HIPOST_RECORD start false. HI_STATUS_SD is a String that starts as "1", so it
     * has to be compared with equals, not as a number.
     */
    public static boolean Hisilicon = false;
    public static boolean HIPOST_RECORD = false;              //Mstar前后一体
    public static String HI_STATUS_SD = "1";

    /**
     * Reads DashcamApplication.isV740 on every call rather than caching it, so the result follows
     * the flag. True gives Url.HOST_8081 and false gives Url.HOST. The two differ only by the port
     * suffix, so a caller can append the same path to either result.
     */
    public static String getNovaUrl() {
        if (DashcamApplication.isV740) {
            return Url.HOST_8081;
        }
        return Url.HOST;
    }

    /**
     * Declaration order fixes ordinal(): ALL is 0 and Lapse is 5. Inserting or reordering entries
     * shifts the ordinals of every entry after the change, and so breaks anything keyed on those
     * numbers.
     */
    public enum FileType {
        ALL,//仅仅用作排除，无实际意义
        Normal,
        Event,
        Photo,
        Parking,
        Lapse
    }

    /**
     * Url.
     */
    public static class Url {
        /**
         * HOST IP.
         */
        public static final String HOST_IP = "192.168.1.254";
        /**
         * http的端点地址
         */
        public static final String HOST = "http://192.168.1.254";
        /**
         * Equals HOST followed by a port suffix. Like HOST, it is a compile-time constant, so
         * getNovaUrl and every other reader hold their own inlined copy.
         */
        public static final String HOST_8081 = "http://192.168.1.254:8081";
        /**
         * Not a compile-time constant, because ip is non-final. It is built once, when Url first
         * initializes, from whatever Constant.ip holds at that moment. If ip is still null then,
         * string concatenation embeds the four letters null, and later changes to ip never update
         * this field.
         */
        public static final String HIHOST_ = "http://" + ip + "/cgi-bin/hisnet/";//hisilicon
        /**
         * HIHOST and DASH_HISNET hold the same text. Unlike HIHOST_, they do not depend on ip and
         * are fixed at compile time.
         */
        public static final String HIHOST = "http://192.168.0.1/cgi-bin/hisnet/";//hisilicon
        public static final String DASH_HISNET = "http://192.168.0.1/cgi-bin/hisnet/";//hisilicon
        /**
         * HIRTSP starts null. HIRTSP_REAR is non-final despite its fixed starting text, so either
         * one may be replaced at run time.
         */
        public static String HIRTSP;//hisilicon
        public static String HIRTSP_REAR = "rtsp://192.168.0.1:554/livestream/";//hisilicon

        /**
         * Uses the same /cgi-bin/hisnet/ path as HIHOST, but on the HOST address rather than the
         * HIHOST one.
         */
        public static final String EDOG_URL = "http://192.168.1.254/cgi-bin/hisnet/";//hisilicon

        /**
         * Ends with a slash, so a relative path is appended to it without a leading one.
         */
        public static final String JLHOST = "http://192.168.1.1:8080/";
        public static final String JLRTSP = "rtsp://192.168.1.1:554/264_rt/XXX.sd";
        public static final String JLRTSP_R = "rtsp://192.168.1.1:554/264_rt/rear.sd";
        /**
         * An alias whose value is exactly JLRTSP. The stream ending in rear.sd exists only in
         * JLRTSP_R.
         */
        public static final String JLRTSP_REAR = JLRTSP;
        /**
         * MS_HOST and MSHOST both begin with the MS_IP text and differ only in the path after it.
         * Both end with a slash, while MS_IP does not.
         */
        public static final String MS_HOST = "http://192.72.1.1/cdv/";//MSTAR
        public static final String MSHOST = "http://192.72.1.1/cgi-bin/";//MSTAR
        public static final String MS_IP = "http://192.72.1.1";//MSTAR IP地址

        /**
         * sd卡视频播放链接
         */
        public static final String MSRTSP = "rtsp://192.72.1.1/liveRTSP/v1";

        /**
         * 获取默认所有文件列表
         */
        public static final String DASH_POHOTO = "http://192.168.1.254/?custom=1&cmd=2018";

        public static final String DASH_HIIP = "http://192.168.0.1/";

        public static final String DHOST = "https://www.dropbox.com/s/";

        public static final int SERVER_PORT_DEFAULT = 3333;

        /**
         * Both end with id=, so a caller appends an application id to get a full link. APP_Store
         * uses the market: scheme, which Android passes to an installed store app, and
         * Mobile_Browser points to a web page.
         */
        public static final String APP_Store = "market://details?id=";
        public static final String Mobile_Browser = "https://play.google.com/store/apps/details?id=";
        /**
         * The trailing slash means endpoint names are appended directly after it.
         */
        public static final String PHONE_HOST = "http://test.vendor.example:8181/api/";

        /**
         * Both are relative paths with no leading slash, and both are non-final, so code may point
         * them elsewhere at run time. They differ in storage root and folder number but share the
         * vf_list.txt file name.
         */
        public static String urlPath = "storage/sd1/C/DCIM/1/vf_list.txt";
        public static String rearPath = "storage/sd0/C/DCIM/2/vf_list.txt";
        public static int recordType = 1;//1是分类型录制，2是第二路录制，默认是第一路录制
        public static final String LIVE_VIEW_RTSP_VIDEO = "rtsp://192.168.1.254/xxx.mov";
        public static final String LIVE_VIEW_HTTP_VIDEO = "http://192.168.1.254:8192";

        /**
         * Starts null, so a player assembled before any video has been opened gets null for this
         * part of the address.
         */
        public static String urlVideo;//每次打开视频时候，存储视频播放地址。方便实例化播放器时候拼接视频播放地址
    }

    /**
     * byte cmd.
     */
    public static class Cmd {
        /**
         * Command codes are int compile-time constants, so they work as switch case labels and are
         * inlined into callers. Several codes below share a value. A single switch cannot list two
         * equal labels, because the compiler rejects the duplicate, and the device receives
         * identical numbers for either name.
         */
        public static final int MOVIE_START_RECORD = 2001;
        public static final int MOVIE_REC_SIZE = 2002;//设置录像分辨率
        public static final int MOVIE_REC_CYCLE = 2003;//设置录像循环
        public static final int MOVIE_HDR = 2004;//设置HDR效果
        public static final int MOVIE_EV = 2005;//设置录像EV
        public static final int MOVIE_DETECTION = 2006;//设置移动侦测开关（有移动物体时开始录像）
        public static final int MOVIE_AUDIO = 2007;//设置录像时录音开关
        public static final int MOVIE_GPS = 2008;//设置录像时GPS开关
        public static final int GET_REMAIN_TIME = 2009;//获取行车记录仪剩余录像时长 Remaining video recording time
        public static final int MOVIE_SENSITINITY = 2011;//设置运动检测灵敏度
        public static final int MOVIE_AUTO = 2012;//自动录像
        public static final int WIFIAPP_CMD_MOVIE_LIVEVIEW_START = 2015;
        public static final int MOVIE_RECORDING_TIME = 2016;
        public static final int MOVIE_CAPTURE_IN_RECORDING = 2017;
        public static final int MOVIE_LIVEVIEW_FMT = 2019;
        /**
         * Lies in the 1000 range together with CAPTURESIZE (1002), not with the 20xx codes
         * declared around it.
         */
        public static final int MOVIE_CAPTURE_IN_NO_RECORDING = 1001;

        public static final int MOVIE_SETTING_MODE = 3001;//3.1.	设置模式（生产测试中使用）
        public static final int MOVIE_SETTING_MODIFY_WIFI_NAME = 3003;
        public static final int MOVIE_SETTING_MODIFY_WIFI_PASSWORD = 3004;
        public static final int MOVIE_SETTING_DATE = 3005;
        public static final int MOVIE_SETTING_TIME = 3006;
        public static final int MOVIE_SHUT_DOWN = 3007;//自动关机时长
        public static final int LANGUAGE = 3008;
        public static final int MOVIE_SETTING_TV_MODE = 3009;//电视模式：PAL/NSTC
        public static final int MOVIE_SETTING_FORMAT_SD_CARD = 3010;//格式化SD卡
        /**
         * GET_REMAIN_WIFI and GET_RESET_SYSTEM are both 3011, so sending either name sends the
         * same code.
         */
        public static final int GET_REMAIN_WIFI = 3011;//去指定wifi
        public static final int GET_RESET_SYSTEM = 3011;//恢复默认设置。当改变设置，不可用的时候恢复用确定要恢复吗？
        /**
         * GET_CURRENT_ABOUT and GET_VISION_NUM are both 3012.
         */
        public static final int GET_CURRENT_ABOUT = 3012;//About  获取版本信息
        public static final int GET_VISION_NUM = 3012;//固件版本号
        public static final int GET_CURRENT_STATE = 3014;//获取当前setting的结构体
        /**
         * GET_CURRENT_STATE_SD and GET_SDCARD_CREENT_TOTAL are both 3017.
         */
        public static final int GET_CURRENT_STATE_SD = 3017;//查询sd卡总空间大小与剩余空间大小put /cgi-bin/Config.cgi?action=get&property=Ds.0.Volume
        public static final int GET_SDCARD_CREENT_TOTAL = 3017;//查询sd卡总空间大小与剩余空间大小get

        /**
         * GET_IT_CARD_STATE and GET_SD_CARD_STATE are both 3024, so a reply to this code can only
         * be read according to which meaning the caller expects.
         */
        public static final int GET_IT_CARD_STATE = 3024;//获取卡内状态 0,准备录像  1,录像
        public static final int GET_SD_CARD_STATE = 3024;//获取SD卡状态0x01，正常0x02，没有插入SD卡0x03，SD需要格式化0x04，SD卡空间满/remaining recording capacity was full

        public static final int MOVIE_POST_RECORD = 3028;//设置后置录像开关
        public static final int GET_DEVICE_WIFI_SSID = 3029;//获得wifi SSID 该指令暂定
        public static final int GET_FILE_LIST = 3015;//get all the file list
        public static final int WIFIAPP_CMD_QUERY_MOVIE_SIZE = 3030;
        public static final int GET_ALL_SETTING = 3031; // all setting
        /**
         * Differs from GET_RESET_SYSTEM (3011), so the two reset names are not interchangeable.
         */
        public static final int RESET_DEVICE = 3018;//reset device info
        public static final int GET_ALL_DASHCAM_STOP = 3101;   //停止读取所有机器的信息 专用于搜索设备退出当前页面

        /********************Mstar中用到的指令开始******************************/
        public static final int TIME_ZONE_SETTING = 6800; //时区设置
        /**
         * PARKING_MONITORING and CMD_PARKING_MODEL are both 6802.
         */
        public static final int PARKING_MONITORING = 6802; //停车Parking monitoring
        public static final int CMD_PARKING_MODEL = 6802; //停车Parking monitoring
        public static final int COLLISION_DETECTION_PARKING_MODE = 6844;  //碰撞检测停车模式
        public static final int GPS_STAMP = 6804; //GPS戳/GPS STAMP
        public static final int SPEED_UNIT = 6805;  //速度单单位SPEED UNIT
        public static final int GPS_INFO = 6806;  //GPS info
        public static final int BOOT_SOUND = 6808;  //开机声音
        public static final int LUMINAIRE_FREQUENCY = 6809;  //光源频率
        public static final int PLATE_NUMBER = 6810;   //车牌
        public static final int VOICE_CONTROL = 6813;
        public static final int VOICE_CONTROL_DESCRIBE = 6814;
        /********************Mstar中用到的指令结束******************************/

        /*********************** HI中用到的指令开始******************************/
        public static final int VOLUME = 6807;//音量
        public static final int JUDGE_CABLE = 6818;//判断充电还是USB连接
        /**
         * GET_DEVICE_UID (6858) and GET_DEVICE_ID (6827) below are different codes despite their
         * similar names.
         */
        public static final int GET_DEVICE_UID = 6858;//获得设备ID/GET DEVICE ID

        public static final int GET_DEVICE_MAC = 6857; //获取设备的MAC 地址/GET DEVICE MAC
        public static final int GET_DEVICE_SOFTWARE_CREATTIME = 6856;//获得软件的创建时间/Get device software creattime

        public static final int CMD_VIDEO_GPS = 9945;  //addGPS

        public static final int GET_SDCARD_TOTAL = 6825;//GET SDCARD TOTAL
        public static final int GET_DEVICE_ID = 6827;//GET DEVICE ID

        public static final int CAPTURESIZE = 1002;//图片分辨率  准拍照一张图片/QUICK CAMERA A PHOTO

        public static final int CMD_FILE_FILTERING = 6859;//文件过滤
        /*********************** HI中用到的指令结束******************************/
    }


    /**
     * Bundle key.
     */
    public static class BundleKeyConstant {
        /**
         * Keys for extras in a Bundle, where a second put under the same key overwrites the first.
         * Every value in this class is a distinct literal, so two extras never collide through
         * these names.
         */
        public static final String ARG_KEY_DASHCAM_SETTING_VIDEO_DOWN = "arg_key_dashcam_setting_video_down";// 视频录像质量   1080  pf50
        public final static String ARG_KEY_FILE_BROWSE_FILE = "arg_key_file_browse_file";//file
        public static final String ARG_KEY_FILE_BROWSE_FILE_POS = "arg_key_file_browse_file_pos"; //视频fileNmae;
        public final static String ARG_KEY_FILE_BROWSE_FILE_NAME = "arg_key_file_browse_file_name";//文件名字   从上个页面传递到预览页面 无用处
        public final static String ARG_KEY_FILE_BROWSE_FILE_URL = "arg_key_file_browse_file_url";//大图或者视频url   从上个页面传递到预览页面
        public final static String ARG_KEY_FILE_BROWSE_FILE_NAME_PATH = "arg_key_file_browse_file_name_path";//本地视频路径
        public static final String ARG_KEY_FILE_BROWSE_URL = "arg_key_file_browse_url";//变量播放路径
        public static final String ARG_KEY_FILE_BROWSE_SELE = "arg_key_file_browse_sele";//判断合拍或者正拍
        /**
         * These two keys differ only by the trailing underscore, so each extra must be read back
         * with exactly the constant used to write it.
         */
        public final static String ARG_KEY_FILE_BROWSE_NAME_ = "arg_key_file_browse_name_";//音频播放
        public final static String ARG_KEY_FILE_BROWSE_NAME = "arg_key_file_browse_name";//音频播放
        public final static String ARG_KEY_FILE_BROWSE_LOCAL = "arg_key_file_browse_local";//local
        public static final String ARG_KEY_FILE_BROWSE_LOCAL_FILE = "arg_key_file_browse_local_file";//local
        public static final String ARG_KEY_FILE_BROWSE_VIDEOTIME = "arg_key_file_browse_videotime";//VideoTime;
        public static final String ARG_KEY_MSTAR_SETTING_POS = "arg_key_mstar_setting_position";//查询设备id;
        public final static String ARG_KEY_MSTAR_SETTING = "arg_key_mstar_setting";//mstar
        public static final String ARG_KEY_MSTAR_SETTING_EV_MODEL = "arg_key_mstar_setting_ev_model";//EV

        public final static String ARG_KEY_MSTAR_MENU = "arg_key_mstar_menu";//mstar
        public final static String ARG_KEY_MSTAR_MENU_ITEM = "arg_key_mstar_menu_item";//mstar_1

        public static final String ARG_KEY_VIDEO_STATE = "arg_key_video_state";//where are you from
        public static final String ARG_KEY_DEVICE = "arg_key_device";


        /**
         * The value carries a _picture suffix that the constant's name lacks, so a key typed by
         * hand from the name would not match. Always use the constant itself.
         */
        public final static String ARG_KEY_NOVA_SETTING = "arg_key_nova_setting_picture";//nova

        public final static String ARG_KEY_HI_SETTING_TYPE = "arg_key_hi_setting_type";//hi_setting_type
        public final static String ARG_KEY_HI_SETTING_RESULT = "arg_key_hi_setting_result";//hi_setting_result
        public final static String ARG_KEY_HI_SETTING_VALUE = "arg_key_hi_setting_value";//hi_setting_value
        public final static String ARG_KEY_HI_SETTING_CMD = "arg_key_hi_setting_cmd";//hi_setting_cmd
        public final static String ARG_KEY_HI_SETTING = "arg_key_hi_setting";//hi_setting

        public final static String ARG_KEY_JL_SETTING_ITEMS = "arg_key_jl_setting_items";
        public final static String ARG_KEY_JL_SETTING_TITLE_NAME = "arg_key_jl_title_name";
        public final static String ARG_KEY_JL_SETTING_VALUE = "arg_key_jl_setting_value";
        public final static String ARG_KEY_JL_SETTING_RESULT = "arg_key_jl_setting_result";
        public final static String ARG_KEY_JL_SETTING_TOPIC = "arg_key_jl_topic";
        public final static String ARG_KEY_JL_SETTING_TYPE = "arg_key_jl_setting_type";
    }

    /**
     * Path
     */
    public static class DashPath {
        /**
         * An absolute external-storage path. The four folder paths below are folded from it at
         * compile time; for example, DASH_PHOTO is DASH followed by Photo/. Each ends with a
         * slash, so a file name is appended directly.
         */
        public final static String DASH = "/storage/emulated/0/Android/data/cn.com.blackview.azdome/files/Download/Lingdu/";
        public final static String DASH_PHOTO = DASH + "Photo" + "/";
        public final static String DASH_MOVIE = DASH + "Movie" + "/";
        public static final String DASH_RO = DASH + "Ro" + "/";
        public static final String DASH_SHARE = DASH + "VideoShare" + "/";

        /**
         * Bare folder names with no slashes, unlike the DASH_* paths above. DASH_FILE_EMERGENCY
         * and DASH_FILE_EMR are different strings.
         */
        public static final String DASH_FILE_PHOTO = "Photo";
        public static final String DASH_FILE_EMERGENCY = "Emergency";
        public static final String DASH_FILE_MOVIE = "Movie";
        public static final String DASH_FILE_RO = "Ro";
        public static final String DASH_FILE_EMR = "EMR";
        public static final String DASH_FILE_VIDEO = "Video";
        public static final String DASH_FILE_LOCK = "LOCK";
    }

    /**
     * DASH_CACHE begins with a slash and its last folder starts with a dot, which Unix-style
     * listings treat as hidden. DASH_CAPTURE has slashes at both ends, so it sits between a root
     * and a file name.
     */
    public static class DashFilePath {
        public static final String DASH_NAME = "Lingdu";
        public static final String DASH_CACHE = "/Lingdu/.cache";
        public static final String DASH_CAPTURE = "/Screenshot/";
    }

    /**
     * Family and error tags held as Strings and compared with equals.
     */
    public static class DashCamType {
        /**
         * 搜索超时
         */
        public static final String NO_NEWWORK_ERROR = "NO_NEWWORK_ERROR";
        /**
         * MSTARS直接连接(直连方式)-- 不外接设备
         */
        public static final String DASHCAM_TYPE_MSTAR = "dashcam_type_mstar";
        /**
         * NOVA直接连接(直连方式)-- 不外接设备
         */
        public static final String DASHCAM_TYPE_NOVA = "dashcam_type_nova";

        public static final String DASHCAM_TYPE_JL = "dashcam_type_jl";

        public static final String DASHCAM_TYPE_HI = "dashcam_type_hi";

        /**
         * These two are non-final and can be reassigned at run time. Every other tag in this class
         * is final.
         */
        public static String MANAGER_MSTAR = "manager_mstar";
        public static String MANAGER_NOVA = "manager_nova";

        /**
         * ERROR
         */
        public static final String MSTARS_ERROR = "mstars_error";
        public static final String NOVA_ERROR = "nova_error";
        public static final String JL_ERROR = "jl_error";
        public static final String HI_ERROR = "hi_error";

        /**
         * A real string, not null, so a check for "no family" must compare against it with equals
         * rather than test for null.
         */
        public static final String DASHCAM_TYPE_NULL = "dashcam_type_null";//空
    }

    /**
     * DashCam_Nova
     */
    public static class DashCam_Nova {
        /**
         * Fixed text for matching model names. NOVA_WIFI_M06 is contained in the value of
         * DashCam_Hi.HI_GS63S_M06P, so a contains check for it also accepts that name. The
         * caller's matching rule and check order decide which one wins.
         */
        public final static String NOVA_WIFI_M10 = "AZDOME-M10";//M10
        public final static String NOVA_WIFI_M06 = "M06";//M06
        public final static String NOVA_WIFI_MS02 = "CARDV";//MS02
        public final static String NOVA_WIFI_M550 = "M550";//M550

        /**
         * Null until assigned, so read it only after something has set it.
         */
        public static String NOVA_VERSION_NUM;

        /**
         * 用于区分nova机器(M220, M06, M11)是否是TF card
         */
        public static final String NOVA_TF_STORAGE = "TF card storage";
    }

    public static class DashCam_JL {
        /**
         * Both start false until a device reply sets them.
         */
        public static boolean isJLDashCamSD = false;//用于标记行车记录仪内置是否有sd卡 默认false 无sd卡
        public static boolean isJLSD_ERROR = false;//用于标记行车记录仪sd卡是否错误 默认false
    }

    /**
     * DashCam_Mstar
     */
    public static class DashCam_Mstar {
        /**
         * MS_WIFI_M300 is a prefix of the three M300 variants below, so startsWith or contains on
         * it accepts all four; test the longer names first to tell them apart. The two dynamic
         * variants differ in the case of Dynamic and dynamic, and equals is case-sensitive.
         */
        public final static String MS_WIFI_M300 = "M300";//M300
        public final static String MS_WIFI_M300_JAPAN = "M300_JAPAN";//M300 JAPAN
        public final static String MS_WIFI_M300_DYNAMIC = "M300_Dynamic";//M300 Language Dynamic
        public final static String MS_WIFI_M300_JAPAN_DYNAMIC = "M300_JAPAN_dynamic";//M300 JAPAN Language Dynamic
        /**
         * 默认编号值
         */
        public static int DASHCA_D100 = 5;
        /**
         * Dashcam wifi BL980.
         */
        public final static String MS_WIFI_BL980 = "BL980WiFi";//BL980

        /**
         * Dashcam wifi LS07D.
         */
        public final static String MS_WIFI_LS07D = "LS07D";

        /**
         * Dashcam wifi BN03.
         */
        public final static String MS_WIFI_BN03 = "AZDOME_BN03";

        /**
         * Dashcam wifi M17.
         */
        public final static String MS_WIFI_M17 = "AZDOME_M17";


        /**
         * Dashcam wifi AR08.
         */
        public static final String MS_WIFI_AR08 = "AZDOME-AR08";

        /**
         * Dashcam wifi D100.
         */
        public final static String MS_WIFI_D100 = "D100";



        /**
         * Dashcam wifi DORLETRO_H9.
         */
        public final static String MS_WIFI_DORLETRO_H9 = "DORLETRO_H9";

        /**
         * Dashcam wifi HS996B.
         */
        public final static String MS_WIFI_HS996B = "HS996B";

        /**
         * Dashcam wifi PG17-C.
         */
        public final static String MS_WIFI_PG17_C = "PG17-C";

        /**
         * Dashcam Name.
         */
        public final static String MS_CAM_ID_MIDDLE = "middle";
        /**
         * Lowercase camera ids; String comparisons are case-sensitive, so they match only when
         * written exactly this way.
         */
        public final static String MS_CAM_ID_FRONT = "front";
        public final static String MS_CAM_ID_REAR = "rear";


        public final static String MS_GET = "get";
        public final static String MS_SET = "set";

        /**
         * Upper-case OK, so an equals check does not accept ok or Ok.
         */
        public final static String MS_OK = "OK";
        public final static String MS_ENTER = "enter";
        public final static String MS_EXIT = "exit";

        /**
         * Both end in a dot and an asterisk. Passed to String.matches or another regex API, the
         * dot matches any character; equals or contains sees those two characters literally.
         */
        public final static String MS_VALUE = "Camera.Preview.MJPEG.status.*";
        public final static String MS_MENU = "Camera.Menu.*";
        /**
         * MS_Cache.
         */
        public final static String MS_CACHE_PHOTO = "Photo";
        /**
         * MS_CACHE_VIDEO has the same text as MS_VIDEO and DashPath.DASH_FILE_VIDEO, so a match on
         * one also matches the others.
         */
        public final static String MS_CACHE_VIDEO = "Video";
        public final static String MS_CACHE_EVENT = "Event";

        /**
         * 修改WIFI名称
         */
        public final static String MS_MODIFY_WIFI_NAME = "Net.WIFI_AP.SSID";

        /**
         * 修改WIFI密码
         */
        public final static String MS_MODIFY_WIFI_PW = "Net.WIFI_AP.CryptoKey";

        /**
         * 视频文件夹名
         */
        public static final String MS_DASH_FILE_NAME_VIDEO = "/SD/Normal/F/";
        /**
         * 紧急录制文件命名
         */
        public static final String MS_DASH_EMERGENCY_NAME = "EMER";
        /**
         * 普通图片命名
         */
        public static final String MS_DASH_IMG_NAME = "IMG";
        public static final String MS_DASH_FILE_NAME_MEDIA_SD = "/SD/";
        public static final String MS_DASH_FILE_NAME_MEDIA_THUMB = "/thumb/";
        /**
         * The thumb folders mirror the /SD/ folders with the same F layout. Swapping /SD/ for
         * /thumb/ maps Event and Photo paths correctly, but the SD video folder is Normal while
         * the thumb one is Video.
         */
        public static final String MS_DASH_FILE_NAME_VIDEO_ = "/thumb/Video/F/";
        public static final String MS_DASH_FILE_NAME_POHOTO_ = "/thumb/Photo/F/";
        public static final String MS_DASH_FILE_NAME_ERROR_ = "/thumb/Event/F/";
        public static final String MS_DASH_FILE_NAME_ERROR = "/SD/Event/F/";

        /**
         * 图片文件夹名
         */
        public static final String MS_DASH_FILE_NAME_PHOTO = "/SD/Photo/F/";
        /**
         * 紧急录制文件夹名
         */
        public static final String MS_DASH_FILE_NAME = "FILE";

        public static final String MS_CAM_ID = "Camera.Preview.Source.1.Camid";
        public static final String MS_SET_CAM_ID = "setcamid";

        /**
         * 紧急文件录制名称和路径
         */
        public static final String MS_DASH_NAME_PATH = "StrNamePath";

        //录制   停止录制
        public final static String MS_RECORD = "record";
        /**
         * MS_RECORD is a prefix of both MS_RECORDON and MS_RECORDOFF, so startsWith(MS_RECORD) is
         * true for all three. Use equals or test the longer values first.
         */
        public final static String MS_RECORDON = "recordon";
        public final static String MS_RECORDOFF = "recordoff";
        public static final String MS_RECORD_TIME = "VideoDuration";

        /************app发送拍照*****START*****/
        public final static String MS_CAPTURE = "capture";
        /************app发送拍照*****END*****/

        /************回调状态*****START*****/
        public final static String MS_VIDEO = "Video";
        /**
         * MS_TIMELAPSE and MS_TIMELAPSE_FLAG hold identical text, so either matches the same reply
         * line.
         */
        public final static String MS_TIMELAPSE = "Camera.Menu.Timelapse=";
        public final static String MS_TIMELAPSE_FLAG = "Camera.Menu.Timelapse=";

        /**
         * Like most Camera.Menu keys below, ends with =, so appending a value forms key=value, and
         * startsWith on a line of that form finds the key.
         */
        public final static String MS_CAMERA_MIDDLE_STATUS = "Camera.Menu.MiddleStatus=";
        public final static String MS_CAMERA_REAR_STATUS = "Camera.Menu.RearStatus=";
        public final static String MS_TIMELAPSE_POWEROFF = "Camera.Menu.TimelapsePowerOff=";
        public final static String MS_PLAYBACK = "Playback";
        public final static String MS_STANDBY = "Standby";
        public final static String MS_RECORDING = "Recording";
        //sd卡错误
        public final static String MS_SD_ERROR = "SD card error";
        /************回调状态*****END*****/

        /************设置*****START*****/
        //照片设置
        public final static String MS_DATE_STAMP = "Camera.Menu.addDatestamp=";
        /**
         * MS_LOGO_STAMP and MS_LOGO_STAMP_1 differ only in the case of one letter (Stamp versus
         * stamp). equals and startsWith are case-sensitive, so each matches only its own spelling.
         */
        public final static String MS_LOGO_STAMP = "Camera.Menu.addLogoStamp=";
        public final static String MS_LOGO_STAMP_1 = "Camera.Menu.addLogostamp=";
        /**
         * MS_GPS_INFO lacks the trailing =, so startsWith on it also matches longer keys that
         * merely begin with the same text. MS_GPS_INFO_FLAG matches only the exact key followed by
         * a value. The same holds for MS_ADD_EDOG_INFO and its _FLAG form.
         */
        public final static String MS_GPS_INFO = "Camera.Menu.addEdogstatus";
        public final static String MS_GPS_INFO_FLAG = "Camera.Menu.addEdogstatus=";
        public final static String MS_ADD_EDOG_INFO = "Camera.addEdoginfo";
        public final static String MS_ADD_EDOG_INFO_FLAG = "Camera.addEdoginfo=";

        //视频设置
        public final static String MS_VIDEO_RES = "Camera.Menu.VideoRes=";
        public final static String MS_VIDEO_LOOP = "Camera.Menu.LoopingVideo=";
        public final static String MS_VIDEO_EV = "Camera.Menu.EV=";
        public final static String MS_VIDEO_MIC = "Camera.Menu.addMIC=";
        public final static String MS_VIDEO_G_SENSOR = "Camera.Menu.GSensor=";
        public final static String MS_VIDEO_PARKING = "Camera.Menu.addParkmode=";
        public final static String MS_VIDEO_E_DOG = "Camera.Menu.addEdogstate=";

        /**
         * Same text as MS_DATE_STAMP above, so both names refer to one key.
         */
        public final static String MS_VIDEO_DATE_STAMP = "Camera.Menu.addDatestamp=";
        public final static String MS_VIDEO_GPS_STAMP = "Camera.Menu.addGpsstamp=";
        public final static String MS_VIDEO_SPEED_STAMP = "Camera.Menu.addSpeedstamp=";
        public final static String MS_VIDEO_ADAS = "Camera.Menu.addADAS=";
        public final static String MS_VIDEO_BOOTSOUND = "Camera.Menu.Bootsound=";
        public final static String MS_VIDEO_KEY_TONE = "Camera.Menu.addKeysound=";
        /**
         * addVolume= and Volume= (MS_VIDEO_VOLUME_SET) are different keys. The second is not a
         * prefix of the first, because the first begins with add.
         */
        public final static String MS_VIDEO_VOLUME = "Camera.Menu.addVolume=";
        public final static String MS_VIDEO_TIMEZONE = "Camera.Menu.addTimeZone=";
        public final static String MS_VIDEO_VERSION = "Camera.Menu.FWversion=";
        public final static String MS_VIDEO_VOLUME_SET = "Camera.Menu.Volume=";
        public final static String MS_VIDEO_LANGUAGE = "Camera.Menu.addLanguage=";
        public final static String MS_VIDEO_SPEED_UNIT = "Camera.Menu.addSpeedUnit=";
        public final static String MS_VIDEO_SOUND_RECORD = "Camera.Menu.SoundRecord=";

        //设置
        public final static String MS_DATE_FORMAT = "Camera.Menu.Dateformat=";
        public final static String MS_POWER_SAVING = "Camera.Menu.PowerSaving=";
        public final static String MS_SLOW_MOTION = "Camera.Menu.Slowmotion=";
        public final static String MS_LCD_POWER = "Camera.Menu.LCDPower=";
        public final static String MS_RINGTONE_SET = "Camera.Menu.Ringtone=";
        public final static String MS_RINGING = "Camera.Menu.Switchringing=";
        public final static String MS_FLICKER = "Camera.Menu.Flicker=";
        public final static String MS_MACHINE_TYPE = "Camera.Menu.MachineType=";
        public final static String MS_ADDBOOTUPTONE = "Camera.Menu.addBootuptone=";

        //语音
        public final static String MS_VOICECONTROL = "Camera.Menu.addVoiceControl=";


        /**
         * Has no trailing =, unlike the menu keys, so a startsWith match on it also accepts any
         * longer key that begins with it.
         */
        public final static String MS_RTSP = "Camera.Preview.RTSP.av";
        //语音描述
        public final static String MS_VOICE_CONTROL_DESCRIBE = "voice_control_describe";
        //视频模式
        public final static String MS_VIDEO_MODE = "Videomode";
        //视频质量
        public final static String MS_VIDEO_RES_SET = "Videores";
        //曝光值
        public final static String MS_VIDEO_EV_SET = "EV";

        /************设置*****END*****/
        public final static String MS_TIME = "TimeSettings";

        public static final String MS_SD_FORMAT_VALUE = "format";
        public static final String MS_SD_FORMAT_CMD = "SD0";


    }

    /**
     * DashCam_Hi_STATUS.
     */
    public static class DashCam_Hi_STATUS {
        /**
         * Reply codes kept as Strings, so compare them with equals. DASH_SUCCESS is a word while
         * the three error codes are four-digit strings, so Integer.parseInt on DASH_SUCCESS throws
         * NumberFormatException.
         */
        public static final String DASH_SUCCESS = "Success";
        public static final String DASH_ERROR = "5555";
        public static final String DASH_ERROR_OCCUPY = "7777";
        public static final String DASH_ERROR_USB = "6666";
    }

    /**
     * DashCam_Hi.
     */
    public static class DashCam_Hi {

        /**
         * Several model names contain others. HI_GS63S appears inside HI_GS63S_ZX,
         * HI_GS63S_KAPKAM, HI_GS63S_V380 and HI_GS63S_UNIDEN, and HI_GS63E appears inside the
         * _KAPTURE, _ROVE and _XBLITZ names. A contains or startsWith test must check the longer
         * names first.
         */
        public static final String HI_GS55H = "G55H";
        public static final String HI_GS63S = "GS63S";
        public static final String HI_GS63E = "GS63E";
        public static final String HI_LS01 = "LS01";
        public static final String HI_LS01_BN03 = "LS01-BN03";
        public static final String HI_Z320 = "Z320";
        public static final String HI_GS63S_ZX = "GS63S-ZX";
        public static final String HI_Z380 = "Z380";
        public static final String HI_ORLLO = "ORLLO";
        public static final String HI_GS63S_M06P = "AZDOME-M06P";
        public static final String HI_GS63S_KAPKAM = "GS63S-KAPKAM";
        public static final String HI_GS63E_KAPTURE = "GS63E-KAPTURE";//GS63E/KAPTURE
        public static final String HI_GS63E_KPT = "KPT";//Kapture
        public static final String WIFI_AUTO_OPEN = "WIFI_AUTO_OPEN";
        public static final String HI_GS63T = "GS63T";
        public static final String HI_GS63T_BE = "GS63T-DA380B-ZX-BE";
        public static final String HI_GS63S_UNIDEN = "GS63S-UNIDEN";


        public static final String HI_Y100 = "Y100";//Mstar
        /**
         * This value contains both HI_Z320 and HI_Y100, so whichever of those is tested first with
         * contains claims it.
         */
        public static final String HI_Y100_DIS103A = "Z320-Y100";//Y100_DIS103A
        public static final String HI_V380 = "V380";
        public static final String HI_GS63S_V380 = "GS63S-V380";

        public static final String HI_M06P_ZX = "M06P-ZX";
        public static final String HI_GS63T_ZX = "GS63T-ZX";

        public static final String HI_GS63E_ROVE = "GS63E-ROVE";
        public static final String HI_HIS83_ZX = "HIS83-ZX";

        public static final String HI_GS63E_XBLITZ = "GS63E-Xblitz";

        public static final String HI_GS63Pro_ZX = "GS63Pro-ZX";

        public static final String HI_GS63S_W2_K4 = "W2-K4";

        /**
         * key and value
         */
        public static final String DASH_TRIGGER = "trigger";
        public static final String DASH_START = "start";
        public static final String DASH_STOP = "stop";
        public static final String DASH_SETTING_APP_SET_PAGE = "APP_SET_PAGE";
        public static final String DASH_FILEMNG_SPACE_FULL = "FILEMNG_SPACE_FULL";
        public static final String DASH_SETTING_REGISTER = "register";

        public static final String DASH_SETTING_REC_TYPE = "REC_TYPE";
        public static final String DASH_SETTING_TIME_FORMAT = "TIME_FORMAT";
        public static final String DASH_SETTING_TIME_ZONE = "TIME_ZONE";
        public static final String DASH_SETTING_DATE_FORMAT = "DATE_FORMAT";
        public static final String DASH_SETTING_LANGUAGE = "LANGUAGE";
        public static final String DASH_SETTING_WAIT_CHARGING = "WAIT_CHARGING";
        public static final String DASH_SETTING_NORM_REC = "NORM_REC";
        public static final String DASH_SETTING_SPEED_UNITS = "SPEED_UNITS";
        public static final String DASH_SETTING_LIVE_SPEED = "LIVE_SPEED";
        public static final String DASH_SETTING_PLAYBACK = "PLAYBACK";

        public static final String DASH_SETTING_AUDIO = "AUDIO";
        public static final String DASH_SETTING_WDR = "WDR";
        /**
         * Unlike the surrounding upper-case setting names, PreviewPIP and the OSD names use mixed
         * case. Comparisons are case-sensitive, so each must be sent and matched exactly as
         * written.
         */
        public static final String DASH_SETTING_PIP = "PreviewPIP";
        public static final String DASH_SETTING_MEDIAMODE = "MEDIAMODE";
        public static final String DASH_SETTING_SPEEDOSD = "SpeedOSD";
        public static final String DASH_SETTING_TIMEOSD = "TimeOSD";
        public static final String DASH_SETTING_OSD = "OSD";
        public static final String DASH_SETTING_GPSOSD = "GPSOSD";
        public static final String DASH_SETTING_STRINGOSD = "StringOSD";
        public static final String DASH_SETTING_CARNUMOSD = "CARNUMOSD";
        public static final String DASH_SETTING_BITMAPOSD = "BitmapOSD";

        public static final String DASH_SETTING_LAPSE_INTERVAL = "LAPSE_INTERVAL";
        public static final String DASH_SETTING_DELAYED_SHUTDOWN = "DELAYED_SHUTDOWN";
        public static final String DASH_SETTING_BLACK_VIEW = "BLACK_VIEW";
        public static final String DASH_SETTING_KEYTONE = "KEYTONE";
        public static final String DASH_SETTING_VOLUME = "VOLUME";
        public static final String DASH_SETTING_BOOTSOUND = "BOOTSOUND";
        public static final String DASH_SETTING_MIRROR = "MIRROR";
        public static final String DASH_SETTING_FLIP = "FLIP";
        public static final String DASH_SETTING_USB_MODE = "USB_MODE";
        public static final String DASH_SETTING_SYS_DORMANT = "SYS_DORMANT";
        public static final String DASH_SETTING_SCREEN_DORMANT = "SCREEN_DORMANT";
        public static final String DASH_SETTING_SCREEN_SAVER = "SCREEN_SAVER";
        public static final String DASH_SETTING_ENC_PAYLOAD_TYPE = "ENC_PAYLOAD_TYPE";
        public static final String DASH_SETTING_GSR_SENSITIVITY = "GSR_SENSITIVITY";
        public static final String DASH_SETTING_GSR_PARKING = "GSR_PARKING";
        public static final String DASH_SETTING_REC_SPLIT_TIME = "REC_SPLIT_TIME";
        public static final String DASH_SETTING_MD_SENSITIVITY = "MD_SENSITIVITY";

        public static final String DASH_SETTING_PARKING_MODE = "PARKING_MODE";
        public static final String DASH_SETTING_BACK_REC = "BACK_REC";
        public static final String DASH_SETTING_EDGSOUND = "EDGSOUND";
        public static final String DASH_SETTING_OVERLAY_ICONS = "OVERLAY_ICONS";
        public static final String DASH_SETTING_LDC = "LDC";
        public static final String DASH_SETTING_PARKING_TIME = "PARKING_TIME";
        public static final String DASH_SETTING_ANTI_FLICKER = "ANTI_FLICKER";

        /*********************** HI中用到的指令开始******************************/
//        Hi3556 REC Front/Rear

        public static final String DASH_STATEMNG_START = "STATEMNG_START";
        public static final String DASH_STATEMNG_STOP = "STATEMNG_STOP";
        public static final String DASH_STATEMNG_EMR_BEGIN = "STATEMNG_EMR_BEGIN";
        /**
         * emrbegin is a separate lowercase value from DASH_STATEMNG_EMR_BEGIN, so a match on one
         * does not match the other.
         */
        public static final String DASH_EMRBEGIN = "emrbegin";
        public static final String DASH_STATEMNG_EMR_END = "STATEMNG_EMR_END";
        public static final String DASH_STATEMNG_SYSTEM_REBOOT = "STATEMNG_SYSTEM_REBOOT";
        public static final String DASH_STATEMNG_STATEMNG_TRIGGER = "STATEMNG_TRIGGER";
        public static final String DASH_STATEMNG_MD_MOTIONSTATE_CHANGE = "MD_MOTIONSTATE_CHANGE";
        public static final String DASH_AHDMNG_PLUG_CHANGE = "AHDMNG_PLUG_CHANGE";
        public static final String DASH_STORAGEMNG_DEV_CONNECTING = "STORAGEMNG_DEV_CONNECTING";
        public static final String DASH_STORAGEMNG_DEV_UNPLUGED = "STORAGEMNG_DEV_UNPLUGED";
        //        Hi3556 GPS
        public static final String DASH_STATEMNG_GPS_DATA_PACK = "GPS_DATA_PACK";
        /*********************** HI中用到的指令结束******************************/

        //网络链接
        public static final String CGI_IP = "192.168.0.1";
        /**
         * CGI_PATH has no trailing slash, and CGI_RESET begins with one and ends with a question
         * mark. So CGI_IP + CGI_PATH + CGI_RESET joins with single slashes into a path ready for
         * query parameters.
         */
        public static final String CGI_PATH = "/cgi-bin/hisnet";
        public static final String CGI_RESET = "/reset.cgi?";

        /**
         * 文件名
         */
        public static String DASH_FILE_FRONT_EMR = "front_emr";
        /**
         * These folder names are non-final. The DASH_FILE_NAME_* paths below are computed from
         * them once, when DashCam_Hi initializes, so reassigning a name later does not change its
         * path. Keep these declared above those paths: static initializers run in text order, and
         * a path built from a name not yet set would contain null.
         */
        public static String DASH_FILE_FRONT_NORM = "front_norm";
        public static String DASH_FILE_BACK_EMR = "back_emr";
        public static String DASH_FILE_BACK_NORM = "back_norm";
        //Z380
        public static final String DASH_FILE_FRONT_Z380 = "norm";
        /**
         * norm and emr also appear inside front_norm and back_emr, so a contains check for a Z380
         * name also matches those folder names.
         */
        public static final String DASH_FILE_BACK_Z380 = "emr";
        //        /mnt/SDCARD/photo/
        public static final String DASH_FILE_PHOTO = "photo";
        public static final String DASH_FILE_PHOTO_Z380 = "photo";
        public static final String DASH_FILE_PHOTO_G55 = "Photos";

        public final static String DASH_HI_RECMNG_FILE_END = "RECMNG_FILE_END";

        /**
         * Each path here starts with sd followed by two slashes and ends with a slash, so a file
         * name is appended directly.
         */
        public static final String DASH_FILE_NAME_POHOTO = "sd//photo/";

        public static final String DASH_FILE_FRONT_PHOTO = "front_photo";
        public static final String DASH_FILE_BACK_PHOTO = "back_photo";
        public static final String DASH_FILE_NAME_FRONT_POHOTO = "sd//front_photo/";
        public static final String DASH_FILE_NAME_BACK_POHOTO = "sd//back_photo/";
        //        /mnt/sdcard/photo
        public static final String DASH_FILE_NAME_POHOTO_HI = "sd//";


        /**
         * Built at class initialization, not at compile time, because the parts come from
         * non-final fields. With the starting values, DASH_FILE_NAME_FRONT_EMR becomes
         * sd//front_emr/.
         */
        public static final String DASH_FILE_NAME_FRONT_EMR = "sd//" + DashCam_Hi.DASH_FILE_FRONT_EMR + "/";
        public static final String DASH_FILE_NAME_FRONT_NORM = "sd//" + DASH_FILE_FRONT_NORM + "/";
        public static final String DASH_FILE_NAME_BACK_EMR = "sd//" + DASH_FILE_BACK_EMR + "/";
        public static final String DASH_FILE_NAME_BACK_NORM = "sd//" + DASH_FILE_BACK_NORM + "/";

        /**
         * file suffix name
         */
        public static final String FILE_SUFFIX_MP4 = ".MP4";
        /**
         * The suffixes are upper case and String.endsWith is case-sensitive, so a name ending in
         * lowercase .mp4 does not match FILE_SUFFIX_MP4.
         */
        public static final String FILE_SUFFIX_THM = ".THM";
        public static final String FILE_SUFIX_DNG = ".DNG";
        public static final String FILE_SUFIX_JPG = ".JPG";
        public static final String FILE_SUFIX_LRV = ".LRV";

        public static final String SPORT_CAMERA_NETWORK_PREFIX = "3516A";
        public static final String SPORT_CAMERA_NETWORK_PREFIX2 = "himc";

    }


    /**
     * A mutable cache of settings. The ints start at 0, the booleans at false, and the Strings and
     * RES_HI_Strings at null, so readers must allow for null before the cache is first filled.
     */
    public static class DashCam_Hi_Resolution {

        public static String[] RES_HI_Strings;

        public static int getSens_int = 0; //灵敏度

        public static int getSleep_int = 0; //未操作自动关机时常

        public static int getRec_int = 0; //循环录制

        public static int getResolution_int = 0; //视频分辨率flag

        public static int getHvideo_int = 0;

        public static String getResolution;//视频分辨率

        public static String getSens;//灵敏度

        public static String getSleep;//未操作自动关机时常

        public static boolean getAudio = false;//录音

        public static boolean getLDC = false;//LDC

        public static boolean getDashcam = false;//行车记录仪开关

        public static boolean getOSD = false;//OSD

        public static String getAbout;//通用

        public static int getDuration_int = 0;//停车监控

        public static int getGSR_int = 0;//停车监控G-sensor
    }


    /**
     * Both start at 0 and hold whatever was last assigned; nothing here checks the range.
     */
    public static class DashCam_Mstar_Resolution {
        public static int getMstarResolution = 0;
        public static int getMstarExposure = 0;
    }

    /**
     * Mqtt.
     */
    public static class DashCam_Mqtt {
        /**
         * mqtt地址图片服务器
         */
        public static final String MQTT_IMG_NAME = "http://upload.vendor.example:8899/static/upload/";

        /**
         * mqtt地址
         */
        public static final String MQTT_HOST = "tcp://mqtt.vendor.example";

        /**
         * mqtt key.
         */
        public static final String MQTT_KEY_DEVICE = "mqtt_key_device";

        /**
         * An MQTT topic with two levels separated by a slash. It has no + or # wildcard, so a
         * subscription to it matches only that exact topic.
         */
        public static final String MQTT_TCPIC = "car/parking";
    }

}
