/*
 * Turns a numeric dash-cam command id, together with either a text value or an on/off flag, into a
 * setting or work-mode request sent through a Repository. The public setDashCamCmd forwards to the
 * private switch in DashCamCmd, which picks the key, or the group and key, for each id. Toggle
 * commands turn booleanFlag into "1"/"0" or "ON"/"OFF", while value commands pass content through
 * unchanged. Two-argument helpers send a top-level key and a value; three-argument helpers send a
 * group such as NORM_REC, a key inside it and a value.
 */
package com.ld.dashcam.library.network.hi;

import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.Repository;

public class HiSettingUtil {

    /**
     * Each HiSettingUtil creates its own Repository when it is constructed, and every request this
     * object sends goes through it.
     */
    private Repository repository = new Repository();


    /**
     * 记录仪命令
     *
     * @param COMID       命令编号
     * @param type        1
     * @param content     输入值
     * @param booleanFlag true 开启 or false 关闭
     */
    private void DashCamCmd(int COMID, int type, String content, boolean booleanFlag) {
        // Ids that are not listed, such as 1023, 1026 to 1033 or 1040, fall to default and send no
        // request; booleanFlag is read only by toggle cases and content only by value cases.
        switch (COMID) {
            // The only id that goes to setWorkMode instead of setSetting; content is sent as the
            // mode.
            case 1001:// 设置记录仪 工作模式  $SETWORK,正常录像
                setWork(content);
                break;
            case 1002:// 设置记录仪 画质  $SETTING,NORM_REC,MEDIAMODE,高清 1080P
                // Value commands ignore booleanFlag: content is sent as given, so the caller must
                // supply the exact value text.
                settingDashCam("NORM_REC", "MEDIAMODE", content);
                break;
            case 1003:// 设置记录仪 编码
                settingDashCam("NORM_REC", "ENC_PAYLOAD_TYPE", content);
                break;
            case 1004:// 设置 车道偏离功能
                // This toggle, like 1005, sends "ON"/"OFF", while 1006 and most later toggles send
                // "1"/"0"; keep each key's own spelling when editing.
                if (booleanFlag) {// $SETTING,NORM_REC,LDC
                    sendWifi("NORM_REC", "LDC", "ON");
                } else {
                    sendWifi("NORM_REC", "LDC", "OFF");
                }
                break;
            case 1005:// 设置 宽动态
                if (booleanFlag) {// $SETTING,NORM_REC,WDR
                    sendWifi("NORM_REC", "WDR", "ON");
                } else {
                    sendWifi("NORM_REC", "WDR", "OFF");
                }
                break;
            case 1006:// 设置 OSD
                if (booleanFlag) {// $SETTING,NORM_REC,OSD,1
                    sendWifi("NORM_REC", "OSD", "1");
                } else {
                    sendWifi("NORM_REC", "OSD", "0");
                }
                break;
            case 1007:// 设置 防闪烁模式电源频率  $SETTING,NORM_REC,ANTI_FLICKER,8
                settingDashCam("NORM_REC", "ANTI_FLICKER", content);
                break;
            case 1008:// 设置 前后平铺 $SETTING,PreviewPIP
                // Two-argument sendWifi sends a top-level key with no NORM_REC group, e.g. flag
                // false sends ("PreviewPIP", "0").
                if (booleanFlag) {
                    sendWifi("PreviewPIP", "1");
                } else {
                    sendWifi("PreviewPIP", "0");
                }
                break;
            case 1009:// 设置 声音录像 $SETTING,AUDIO,1 0.静音 1.录像
                if (booleanFlag) {
                    sendWifi("AUDIO", "1");// 录像声音
                } else {
                    sendWifi("AUDIO", "0");// 静音
                }
                break;
            case 1010:// 设置 按键音量 $SETTING,VOLUME,6
                // Volume comes as free text from content, e.g. "6", not from the flag.
                settingDashCam("VOLUME", content);
                break;
            case 1011:// 设置 按键音 $SETTING,KEYTONE
                if (booleanFlag) {
                    sendWifi("KEYTONE", "1");
                } else {
                    sendWifi("KEYTONE", "0");
                }
                break;
            case 1012:// 设置 开机声音 $SETTING,BOOTSOUND
                if (booleanFlag) {
                    sendWifi("BOOTSOUND", "1");
                } else {
                    sendWifi("BOOTSOUND", "0");
                }
                break;
            case 1013:// 设置 重力感应灵敏度  $SETTING,GSR_SENSITIVITY,H
                settingDashCam("GSR_SENSITIVITY", content);
                break;
            case 1014:// 设置 停车监控 $SETTING,GSR_PARKING,OFF
                // The parking-monitor format depends on the model string in
                // Constant.DASHCAM_HI_NET: two markers are matched with contains and one with
                // startsWith. A match sends "1"/"0" from booleanFlag, and any other model sends
                // content. E.g. a matching model with flag true sends ("GSR_PARKING", "1"), while
                // another model with content "OFF" sends ("GSR_PARKING", "OFF").
                if (Constant.DASHCAM_HI_NET.contains("HIS83-ZX") || Constant.DASHCAM_HI_NET.contains("Z320-Y100") || Constant.DASHCAM_HI_NET.startsWith("LS01-BN03")) {
                    if (booleanFlag) {
                        sendWifi("GSR_PARKING", "1");
                    } else {
                        sendWifi("GSR_PARKING", "0");
                    }
                } else {
                    settingDashCam("GSR_PARKING", content);
                }
                break;
            case 1015:// 设置 移动侦测灵敏度  $SETTING,NORM_REC,MD_SENSITIVITY
                settingDashCam("NORM_REC", "MD_SENSITIVITY", content);
                break;
            case 1016:// 设置 记录仪录像模式  $SETTING,REC_TYPE,OFF
                settingDashCam("REC_TYPE", content);
                break;
            case 1017:// 设置 记录仪定时录像  $SETTING,LAPSE_INTERVAL,OFF
                settingDashCam("LAPSE_INTERVAL", content);
                break;
            case 1018:// 设置 记录仪分段录像时间  $SETTING,REC_SPLIT_TIME,1
                settingDashCam("REC_SPLIT_TIME", content);
                break;
            case 1019:// 设置 记录仪 U盘模式
                settingDashCam("USB_MODE", content);
                break;
            case 1020:// 设置 记录仪 速度单位  $SETTING,SPEED_UNITS,KPH
                settingDashCam("SPEED_UNITS", content);
                break;
            case 1021:// 设置 记录仪 屏幕休眠时间  $SETTING,SCREEN_DORMANT,OFF $SETTING,SCREEN_DORMANT,0
                settingDashCam("SCREEN_DORMANT", content);
                break;
            case 1022:// 设置 记录仪 系统休眠时间  $SETTING,SYS_DORMANT,OFF
                settingDashCam("SYS_DORMANT", content);
                break;

            case 1024:// 设置 时区 $SETTING,TIME_ZONE,+08:00,1
                settingDashCam("TIME_ZONE", content);
                break;
            case 1025:// 设置 系统语言 $SETTING,LANGUAGE,zh_cn
                settingDashCam("LANGUAGE", content);
                break;


            // 1034 to 1036 are NORM_REC toggles that send "1"/"0" through three-argument sendWifi.
            case 1034: // TimeOSD
                if (booleanFlag) {
                    sendWifi("NORM_REC", "TimeOSD", "1");
                } else {
                    sendWifi("NORM_REC", "TimeOSD", "0");
                }
                break;
            case 1035: // BitmapOSD
                if (booleanFlag) {
                    sendWifi("NORM_REC", "BitmapOSD", "1");
                } else {
                    sendWifi("NORM_REC", "BitmapOSD", "0");
                }
                break;
            case 1036: // StringOSD
                if (booleanFlag) {
                    sendWifi("NORM_REC", "StringOSD", "1");
                } else {
                    sendWifi("NORM_REC", "StringOSD", "0");
                }
                break;
            case 1037: // BACK_REC
                // The three-argument form of settingDashCam makes the same setSetting call as the
                // three-argument sendWifi, so this sends the same request, e.g. ("NORM_REC",
                // "BACK_REC", "1").
                if (booleanFlag) {
                    settingDashCam("NORM_REC", "BACK_REC", "1");
                } else {
                    settingDashCam("NORM_REC", "BACK_REC", "0");
                }
                break;
            case 1038: // SpeedOSD
                if (booleanFlag) {
                    settingDashCam("NORM_REC", "SpeedOSD", "1");
                } else {
                    settingDashCam("NORM_REC", "SpeedOSD", "0");
                }

                break;

            case 1039: // EDGSOUND
                if (booleanFlag) {
                    sendWifi("EDGSOUND", "1");
                } else {
                    sendWifi("EDGSOUND", "0");
                }
                break;
            // 1039, 1042, 1043, 1056, 1073, 1075, 1081 and 1083 are all top-level toggles that
            // send "1"/"0".
            case 1042: // 行车速度 $SETTING,GPSOSD,OFF
                if (booleanFlag) {
                    sendWifi("GPSOSD", "1");
                } else {
                    sendWifi("GPSOSD", "0");
                }
                break;
            case 1043: // 车机号   $SETTING,CARNUMOSD,OFF
                if (booleanFlag) {
                    sendWifi("CARNUMOSD", "1");
                } else {
                    sendWifi("CARNUMOSD", "0");
                }
                break;
            // PARKING_TIME here and PARKING_MODE in 1072 are keys separate from GSR_PARKING in
            // 1014, and each is set from content.
            case 1046: // $SETTING,PARKING_TIME,OFF
                settingDashCam("PARKING_TIME", content);
                break;
            case 1056: // 摄像头镜像翻转  $SETTING,MIRROR,1
                if (booleanFlag) {
                    sendWifi("MIRROR", "1");
                } else {
                    sendWifi("MIRROR", "0");
                }
                break;
            case 1072: // 设置 停车监控 $SETTING,PARKING_MODE,OFF
                settingDashCam("PARKING_MODE", content);
                break;
            case 1073: // Wifi自启
                if (booleanFlag) {
                    sendWifi("WIFI_AUTO_OPEN", "1");
                } else {
                    sendWifi("WIFI_AUTO_OPEN", "0");
                }
                break;
            case 1075: // 显示车速
                if (booleanFlag) {
                    sendWifi("LIVE_SPEED", "1");
                } else {
                    sendWifi("LIVE_SPEED", "0");
                }
                break;
            // 1076 to 1080 pass content unchanged as the value of a top-level key.
            case 1076: // 设置 日期格式  $SETTING,DATE_FORMAT,MM/DD/YYYY
                settingDashCam("DATE_FORMAT", content);
                break;
            case 1077: // 设置 时间格式  $SETTING,TIME_FORMAT,12H
                settingDashCam("TIME_FORMAT", content);
                break;
            case 1078: // 设置 延时关机  $SETTING,DELAYED_SHUTDOWN,30
                settingDashCam("DELAYED_SHUTDOWN", content);
                break;
            case 1079: // 设置 屏幕保护  $SETTING,SCREEN_SAVER,30
                settingDashCam("SCREEN_SAVER", content);
                break;
            case 1080: // 显示图标  $SETTING,OVERLAY_ICONS,SIMPLE / FULL
                settingDashCam("OVERLAY_ICONS", content);
                break;
            case 1081: // 等待充电
                if (booleanFlag) {
                    sendWifi("WAIT_CHARGING", "1");
                } else {
                    sendWifi("WAIT_CHARGING", "0");
                }
                break;
            case 1083: // 摄像头上下翻转   $SETTING,FLIP,1
                if (booleanFlag) {
                    sendWifi("FLIP", "1");
                } else {
                    sendWifi("FLIP", "0");
                }
                break;
            default:
                break;
        }
    }


    /////////////////////////////////// 配置 记录仪


    private void sendWifi(String key, String value, String key2) {
        // Arguments go to setSetting in the order given; callers pass group, key, value, e.g.
        // ("NORM_REC", "LDC", "ON"), whatever the parameter names say.
        repository.setSetting(key, value, key2, new BaseCallBack<String>() {

            @Override
            protected void onNextResponse(String o) {
                o.contains("Success");
            }

            @Override
            protected void onErrorResponse(Throwable e) {

            }
        });
    }


    private void sendWifi(String key, String key2) {
        // Two-string form that takes the key and then the value, e.g. ("AUDIO", "1").
        repository.setSetting(key, key2, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String o) {
                o.contains("Success");
            }

            @Override
            protected void onErrorResponse(Throwable e) {

            }
        });
    }


    private void setWork(String key) {
        // Sends the content from id 1001 as the work mode, through a different Repository call
        // from the one the setting helpers use.
        repository.setWorkMode(key, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String o) {
                o.contains("Success");
            }

            @Override
            protected void onErrorResponse(Throwable e) {

            }
        });
    }


    private void settingDashCam(String key, String key2) {
        // Callers pass a top-level key and the raw content, e.g. ("VOLUME", "6"); this uses the
        // same setSetting overload as the two-argument sendWifi.
        repository.setSetting(key, key2, new BaseCallBack<String>() {

            @Override
            protected void onNextResponse(String o) {
                if (o.contains("Success")) {
                    if (Constant.DASHCAM_HI_NET.contains("LS01-TRCH7") && key2.equals("BEEP") || key2.equals("VOICE") || key2.equals("OFF")) {
                        key2.equals("OFF");
                    }
                }
            }

            @Override
            protected void onErrorResponse(Throwable e) {

            }
        });
    }


    private void settingDashCam(String key, String key2, String key3) {
        // Takes its arguments in the same order as the three-argument sendWifi: group, key, value.
        repository.setSetting(key, key2, key3, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String s) {
                s.contains("Success");
            }

            @Override
            protected void onErrorResponse(Throwable e) {

            }
        });
    }


    /**
     * 记录仪命令
     *
     * @param COMID       命令编号
     * @param type        1
     * @param content     输入值
     * @param booleanFlag true 开启 or false 关闭
     */

    public void setDashCamCmd(int COMID, int type, String content, boolean booleanFlag) {
        // Public entry point; all dispatch happens in DashCamCmd, so a new command id only needs a
        // new case there.
        DashCamCmd(COMID, type, content, booleanFlag);
    }


}
