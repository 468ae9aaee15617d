/*
 * Sends requests to an Mstar dash cam and passes their results back through callbacks. Most public
 * methods give the shared Repository an action word plus property names and values, then pass the
 * outcome to the caller's NetCallBack: onResponseSuccess gets the raw or parsed result and
 * onResponseError gets the failure. A few methods parse the reply, either testing for an "OK"
 * substring, reading key=value lines from a Camera.Menu.* dump, or collecting resolution ids from
 * the camera menu. Two methods chain requests, starting the second call inside the first call's
 * success handler, so the caller hears back at most once, after the last step. Starting and
 * stopping the message service is separate from the request path and depends on the authentication
 * flag.
 */
package com.ld.dashcam.library.manager.mstar;

import android.content.Context;
import android.content.Intent;

import com.ld.dashcam.library.base.BaseManager;
import com.ld.dashcam.library.bean.mstar.MStarCamBean;
import com.ld.dashcam.library.bean.mstar.MstarCamMenu;
import com.ld.dashcam.library.bean.mstar.MstarMenu;
import com.ld.dashcam.library.bean.mstar.MstarMenuItem;
import com.ld.dashcam.library.interf.NetCallBack;
import com.ld.dashcam.library.manager.DashCamManagerUtil;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.Repository;
import com.ld.dashcam.library.service.MstarMessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every request method is asynchronous and returns nothing. Each result arrives only through the
 * NetCallBack passed in, and a null callback is accepted and simply ignored on both the success
 * and error paths.
 */
public class MstarManager extends BaseManager {
    /**
     * One Repository per manager instance carries every request below, including the second step
     * of the chained methods.
     */
    private Repository repository = new Repository();

    /**
     * 判断权限
     *
     * @return
     */
    private boolean isAuth() {
        // Reads the flag from the DashCamManagerUtil singleton on each call, so a change in
        // authentication takes effect on the next service start or stop. Only the two service
        // methods consult it; the request methods send regardless.
        return DashCamManagerUtil.getInstance().isAuthentication();
    }

    /**
     * 设置录制
     *
     * @param property
     * @param value
     * @param netCallBack
     */
    public void setMstarRecord(String property, String value, NetCallBack netCallBack) {
        // Always uses the "set" action, so the caller chooses only the property name and its new
        // value. The reply string is forwarded unparsed, leaving the caller to decide whether the
        // camera accepted it.
        repository.getProperty("set", property, value, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 采集
     *
     * @param method
     * @param property
     * @param netCallBack
     */
    public void captureInMsatar(String method, String property, NetCallBack netCallBack) {
        // Same "set" request shape as setMstarRecord. Here the first argument becomes the property
        // name and the second becomes its value, despite being named method and property.
        repository.getProperty("set", method, property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 格式化
     *
     * @param property
     * @param value
     * @param netCallBack
     */
    public void setMstarFormatSDCard(String property, String value, NetCallBack netCallBack) {
        // Identical request to setMstarRecord. Which card operation runs depends entirely on the
        // property and value the caller passes.
        repository.getProperty("set", property, value, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 删除回放文件
     *
     * @param method
     * @param property
     * @param netCallBack
     */
    public void delMstarPlayBackFile(String method, String property, NetCallBack netCallBack) {
        // Uses the two-argument overload, so the caller supplies the action word itself rather
        // than a fixed "set". No value is sent with the property.
        repository.getProperty(method, property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 查询m录像状态
     *
     * @param property
     * @param netCallBack
     */
    public void queryMstarRecordState(String property, NetCallBack netCallBack) {
        // A "get" for a single property, with the reply handed back as the raw string, still
        // containing any key=value formatting the camera returns.
        repository.getProperty("get", property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (error != null) {
                    error.toString();
                }
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 获取录像时长
     *
     * @param property
     * @param netCallBack
     */
    public void getMstarRecordingTime(String property, NetCallBack netCallBack) {
        // Same "get" request as queryMstarRecordState. Any parsing of the recording time is left
        // to the caller.
        repository.getProperty("get", property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }

            }
        });
    }

    /**
     * mstar格式化后获取sd卡状态
     *
     * @param netCallBack
     */
    public void queryMstarSdStatus(NetCallBack netCallBack) {
        // Sends set Playback=exit and reports a boolean rather than the reply text. For example, a
        // reply containing "OK" anywhere yields true, and any other reply yields false. A
        // transport failure goes to onResponseError instead.
        repository.getProperty("set", "Playback", "exit", new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                // The match is a plain substring test, so "OK" embedded in a longer reply also
                // counts as success.
                if (result.contains("OK")) {
                    if (netCallBack != null) {
                        netCallBack.onResponseSuccess(true);
                    }
                } else {
                    if (netCallBack != null) {
                        netCallBack.onResponseSuccess(false);
                    }
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 重启Mstar设备
     *
     * @param method
     * @param property
     * @param netCallBack
     */
    public void resetMstarDevice(String method, String property, NetCallBack netCallBack) {
        // A "set" request built from the caller's property and value. The reply is forwarded
        // unparsed.
        repository.getProperty("set", method, property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * sd卡文件列表
     *
     * @param action
     * @param stringPlayback
     * @param stringPlaybackM
     * @param param2
     * @param param3
     * @param param4
     * @param netCallBack
     */
    public void getMstarFrontPlayBackFileList(String action, String stringPlayback,
                                              String stringPlaybackM, int param2, int param3, int param4, NetCallBack netCallBack) {
        // Uses the six-argument overload, which returns a parsed MStarCamBean instead of a string.
        // The three ints are forwarded untouched, so their meaning and range are whatever the
        // Repository call expects.
        repository.getProperty(action, stringPlayback, stringPlaybackM, param2, param3, param4, new BaseCallBack<MStarCamBean>() {
            @Override
            protected void onNextResponse(MStarCamBean result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 查询相机id
     * @param method
     * @param netCallBack
     */
    public void getMstarCameraId(String method,NetCallBack netCallBack){
        // Same request as queryMstarCameraId below: a "get" of one property whose raw reply string
        // is returned.
        repository.getProperty("get",method,new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 获取添加 RTSP
     * @param netCallBack
     */
    public void getMstarRtspAddress(NetCallBack netCallBack){
        // Goes through getPropertyMenu rather than getProperty and hands back the whole
        // MstarCamMenu. Any address has to be read out of that object by the caller.
        repository.getPropertyMenu(new BaseCallBack<MstarCamMenu>() {
            @Override
            protected void onNextResponse(MstarCamMenu result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 查询相机id
     * @param property
     * @param netCallBack
     */
    public void queryMstarCameraId(String property,NetCallBack netCallBack){
        // A "get" of the given property, with the reply passed on unparsed.
        repository.getProperty("get",property,new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 查询mstar配置列表
     * @param netCallBack
     */
    public void queryMstarMenuList(NetCallBack netCallBack){
        // Fetches the full camera menu as an MstarCamMenu. The two resolution methods below make
        // this same call and then filter the result.
        repository.mstarGetCamMenu(new BaseCallBack<MstarCamMenu>() {
            @Override
            protected void onNextResponse(MstarCamMenu result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 开启车机服务
     *
     * @param context
     */
    public void startMstarServices(Context context) {
        // Returns silently when not authenticated. No callback exists here, so the caller gets no
        // signal that the service was not started.
        if (!isAuth()) {
            return;
        }
        Intent service = new Intent(context, MstarMessageService.class);
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts MstarMessageService with an explicit intent for that class, built from the given
        // context.
        context.startService(service);
    }

    /**
     * 关闭服务
     *
     * @param context
     */
    public void stopMstarServices(Context context) {
        // Uses the same authentication gate as the start method, so an unauthenticated caller can
        // neither start nor stop the service.
        if (!isAuth()) {
            return;
        }
        Intent service = new Intent(context, MstarMessageService.class);
        // An explicit intent for the same class identifies the service to stop, so any context of
        // this app works.
        context.stopService(service);
    }

    /**
     * 切换摄像头
     *
     * @param setcamid
     * @param camidValue
     */
    public void switchMstarCamera(String setcamid, String camidValue, NetCallBack netCallBack) {
        // Uses the "setcamid" action instead of "set". This is the same action camFrontOrRear uses
        // to change the preview source.
        repository.getProperty("setcamid", setcamid, camidValue, new BaseCallBack<String>() {
            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }

            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }
        });
    }

    /**
     * 同时设置两组参数
     */
    public void reMstarNew(String property, String getValue, String method, String methodVaule, NetCallBack netCallBack) {
        // Sends two property/value pairs in one "set" request, pairing property with getValue and
        // method with methodVaule. The single reply covers both.
        repository.getProperty("set", property, getValue, method, methodVaule, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 前后摄像头切换
     *
     * @param camid
     * @param netCallBack
     */
    private void camFrontOrRear(String camid, NetCallBack netCallBack) {
        // Private second step of getMstarIsExistsRearCam: it sets the camera id of preview source
        // 1 to the given side. The callback receives a boolean that is true only when the reply
        // contains "OK".
        repository.getProperty("setcamid", "Camera.Preview.Source.1.Camid", camid, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                boolean isSuccess = result.contains("OK");
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(isSuccess);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }


    /**
     * 判断mstar是否存在后摄像头
     *
     * @param netCallBack
     */
    public void getMstarIsExistsRearCam(NetCallBack netCallBack) {
        // Reads the current id of preview source 1 and then switches it to the other side. A reply
        // with "OK" and "front" triggers a switch to rear, and one with "OK" and "rear" triggers a
        // switch to front. The caller's callback therefore gets the boolean from that second
        // request, not from this query.
        repository.getProperty("get", "Camera.Preview.Source.1.Camid", new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                // "front" is tested first, so a reply containing both words is treated as front
                // and switched to rear.
                if (result.contains("OK") && result.contains("front")) {
                    camFrontOrRear("rear", netCallBack);
                } else if (result.contains("OK") && result.contains("rear")) {
                    camFrontOrRear("front", netCallBack);
                } else {
                    if (netCallBack != null) {
                        // Any reply without "OK" plus one of the two side names counts as a
                        // failure. The raw reply string, not a Throwable, is passed to
                        // onResponseError.
                        netCallBack.onResponseError(result);
                    }
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 获取mstar麦克风状态
     *
     * @param netCallBack
     */
    public void getMstarMicState(NetCallBack netCallBack) {
        // Requests every Camera.Menu.* value at once. The reply is read as one key=value pair per
        // line.
        repository.getProperty("get", "Camera.Menu.*", new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                String[] split = result.split("\\n");
                // Defaults to false, so a reply that mentions neither microphone key reports the
                // microphone as off.
                boolean isMic = false;
                // Both key spellings are checked on every line, and each match overwrites isMic.
                // For example, if an addMIC line reads ON and a later SoundRecord line reads OFF,
                // the result is false.
                for (String value : split) {
                    if (value.contains("Camera.Menu.addMIC=")) {
                        // The value counts as on whenever it contains "ON" after the key prefix is
                        // removed, so a trailing carriage return does not matter.
                        isMic = value.replace("Camera.Menu.addMIC=", "").contains("ON");
                    }
                    if (value.contains("Camera.Menu.SoundRecord=")) {
                        isMic = value.replace("Camera.Menu.SoundRecord=", "").contains("ON");
                    }
                }
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(isMic);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 发送mic开启或者关闭
     *
     * @param old
     * @param newValue
     * @param netCallBack
     */
    public void setMstarMic(String old, String newValue, NetCallBack netCallBack) {
        // The old argument is sent as the property name and newValue as its value in a plain "set"
        // request.
        repository.getProperty("set",old,newValue,new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 同步本地时间到mstar
     *
     * @param netCallBack
     */
    public void syncMstarTime(NetCallBack netCallBack) {
        // Takes the time once, so the formatted string reflects the instant the sync began.
        final long time = System.currentTimeMillis();

        // Uses the device's default time zone and writes year, month, day, hour, minute and second
        // as zero-padded fields separated by '$' instead of the usual date punctuation. The camera
        // receives local wall-clock time, not UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss", Locale.getDefault());
        String strTimeResult = format.format(time);
        // The formatted string becomes the value of the TimeSettings property in a "set" request,
        // and the camera's reply is passed back unparsed.
        repository.getProperty("set", "TimeSettings", strTimeResult, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 获取mstar当前分辨率在列表中的位置
     *
     * @param netCallBack
     */
    public void getMstarCurrentResolution(NetCallBack netCallBack) {
        // A two-step chain: first fetch the menu to learn the ordered list of resolution ids, then
        // read the current value and report its index in that list. A failure in either step
        // reaches onResponseError, and success is reported only after both finish.
        repository.mstarGetCamMenu(new BaseCallBack<MstarCamMenu>() {
            @Override
            protected void onNextResponse(MstarCamMenu result) {
                ArrayList<String> strings = new ArrayList<>();
                //获取全部菜单列表
                List<MstarMenu> menuList = result.getMenuList();
                //遍历列表
                for (int i = 0; i < menuList.size(); i++) {
                    //找到分辨率ID
                    String id = menuList.get(i).getId();
                    // Accepts either capitalisation of the menu id. If both kinds of menu are
                    // present, their items are appended in menu order into one list.
                    if ("Videores".equals(id) || "VideoRes".equals(id)) {
                        //找到对应分辨率选项
                        List<MstarMenuItem> itemList = menuList.get(i).getItemList();
                        //收集分辨率列表
                        for (int j = 0; j < itemList.size(); j++) {
                            strings.add(itemList.get(j).getId());
                        }
                    }
                }
                // The list is copied into an array that the second callback below captures. The
                // menu order is the one the returned index refers to.
                String[] resolution = new String[strings.size()];
                for (int j = 0; j < strings.size(); j++) {
                    resolution[j] = strings.get(j);
                }
                // This request starts only after the menu has been parsed, because the lookup
                // needs the resolution array built above.
                repository.getProperty("get", "Camera.Menu.*", new BaseCallBack<String>() {
                    @Override
                    protected void onNextResponse(String result) {
                        // Stays 0 when no line matches or the value is not in the list, so an
                        // unknown resolution reports the same index as the first entry.
                        int position = 0;
                        String[] split = result.split("\\n");
                        for (String value : split) {
                            // Both spellings of the key are read here, matching the menu ids
                            // accepted above. If the key occurs on
                            // several lines, the last line with a match sets the position.
                            String key = value.contains("Camera.Menu.VideoRes=") ? "Camera.Menu.VideoRes=" : "Camera.Menu.Videores=";
                            // Only lines carrying the chosen key are examined. Other Camera.Menu
                            // lines in the dump are skipped.
                            if (value.contains(key)) {
                                String videoRes = value.replace(key, "");
                                //去除\r
                                videoRes = videoRes.replace("\r","");
                                for (int i = 0; i < resolution.length; i++) {
                                    // Stops at the first equal entry, so a resolution id listed
                                    // twice in the menu resolves to its earlier index.
                                    if (resolution[i].equals(videoRes)){
                                        position = i;
                                        break;
                                    }
                                }
                            }
                        }
                        if (netCallBack!=null){
                            netCallBack.onResponseSuccess(position);
                        }
                    }

                    @Override
                    protected void onErrorResponse(Throwable error) {
                        if (netCallBack!=null){
                            netCallBack.onResponseError(error);
                        }
                    }
                });
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 获取当前参数接口
     * @param property
     * @param netCallBack
     */
    public void getMstarCurrentValue(String property, NetCallBack netCallBack) {
        // A generic single-property "get" whose reply string is returned as is.
        repository.getProperty("get", property, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }
            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }

    /**
     * 发送mstar状态
     * @param property
     * @param oldValue
     * @param newValue
     * @param netCallBack
     */
    public void setMstarMenuValue(String property,String oldValue,String newValue, NetCallBack netCallBack) {
        // Unlike the other setters, the first argument is used as the action word, not a fixed
        // "set". The remaining two arguments become the property and its value.
        repository.getProperty(property, oldValue,newValue,new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String result) {
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(result);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }
    /**
     * 获取mstar分辨率列表
     * @param netCallBack
     */
    public void getMstarResolutionList(NetCallBack netCallBack){
        // Collects the same resolution ids, in the same order, as the first step of
        // getMstarCurrentResolution. An index from that method therefore points into this list,
        // and the list is empty when the menu has no Videores or VideoRes entry.
        repository.mstarGetCamMenu(new BaseCallBack<MstarCamMenu>() {
            @Override
            protected void onNextResponse(MstarCamMenu result) {
                ArrayList<String> strings = new ArrayList<>();
                //获取全部菜单列表
                List<MstarMenu> menuList = result.getMenuList();
                //遍历列表
                for (int i = 0; i < menuList.size(); i++) {
                    //找到分辨率ID
                    String id = menuList.get(i).getId();
                    if ("Videores".equals(id) || "VideoRes".equals(id)) {
                        //找到对应分辨率选项
                        List<MstarMenuItem> itemList = menuList.get(i).getItemList();
                        //收集分辨率列表
                        for (int j = 0; j < itemList.size(); j++) {
                            strings.add(itemList.get(j).getId());
                        }
                    }
                }
                if (netCallBack!=null){
                    netCallBack.onResponseSuccess(strings);
                }
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack!=null){
                    netCallBack.onResponseError(error);
                }
            }
        });
    }
    /**
     * 设置摄像头wifi的ssid
     *
     * @param ssid
     * @param ssidValue
     * @param netCallBack
     */
    public void setMstarWiFiName(String ssid, String ssidValue, NetCallBack netCallBack) {
        // A plain "set" of the caller's property name and SSID value. The reply is forwarded
        // unparsed.
        repository.getProperty("set", ssid, ssidValue, new BaseCallBack<String>() {
            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }

            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }
        });
    }

    /**
     * 设置摄像头wifi的password
     *
     * @param pwd
     * @param pwdValue
     * @param netCallBack
     */
    public void setMstarWiFiPassWord(String pwd, String pwdValue, NetCallBack netCallBack) {
        // Same request shape as the SSID setter, with the caller's property name and password
        // value.
        repository.getProperty("set", pwd, pwdValue, new BaseCallBack<String>() {
            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }

            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }
        });
    }

    /**
     * 设置分辨率
     *
     * @param resolution
     * @param value
     * @param netCallBack
     */
    public void setMstarResolution(String resolution, String value, NetCallBack netCallBack) {
        // A plain "set" of the given resolution property and value. The value would normally be
        // one of the ids returned by getMstarResolutionList.
        repository.getProperty("set", resolution, value, new BaseCallBack<String>() {
            @Override
            protected void onErrorResponse(Throwable error) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(error);
                }
            }

            @Override
            protected void onNextResponse(String result) {
                if (netCallBack != null) {
                    netCallBack.onResponseSuccess(result);
                }
            }
        });
    }
}
