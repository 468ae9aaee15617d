/*
 * Drives a dash camera through numbered commands. Each public method sends one request, or a short
 * chain of them, through Repository or a service built by RetrofitCreateHelper. It reports the
 * outcome through a NetCallBack or TimeoutNetCallBack with onResponseSuccess or onResponseError.
 * Most methods first check isAuth and return without ever calling back when that check fails, so a
 * caller cannot count on a callback in that case. Composite operations such as setResolution,
 * getCurrentResolution and getNovaCameraId nest each request inside the success callback of the
 * previous one, and several read one status out of the parallel cmd and status lists returned for
 * code 3014. The static helpers convertGPSData and getFlagsFromStatus turn raw device strings into
 * GPSInfo values and flag lists, and pipMap is the only field the code changes after construction.
 */
package com.ld.dashcam.library.manager.nova;


import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.privemex.gps.LDGPSInvoke;

import com.google.gson.Gson;
import com.ld.dashcam.library.DashcamApplication;
import com.ld.dashcam.library.api.Api;
import com.ld.dashcam.library.base.BaseManager;
import com.ld.dashcam.library.bean.CamDongleDataBean;
import com.ld.dashcam.library.bean.DongleDataBean;
import com.ld.dashcam.library.bean.jl.OtaVersionResponse;
import com.ld.dashcam.library.bean.nova.CamCmdBean;
import com.ld.dashcam.library.bean.nova.CamFileBean;
import com.ld.dashcam.library.bean.nova.CamListCmdBean;
import com.ld.dashcam.library.bean.nova.CamResolutionBean;
import com.ld.dashcam.library.bean.nova.CamRtspBean;
import com.ld.dashcam.library.bean.nova.CamVersion58Bean;
import com.ld.dashcam.library.bean.nova.CamVersionBean;
import com.ld.dashcam.library.bean.nova.CamWiFiCmdBean;
import com.ld.dashcam.library.bean.nova.DashCamResolutionListBean;
import com.ld.dashcam.library.bean.nova.NovaCamBean;
import com.ld.dashcam.library.bean.nova.NovaCamGetBean;
import com.ld.dashcam.library.bean.nova.NovaCamPhotoBean;
import com.ld.dashcam.library.bean.nova.NovaCamSDBean;
import com.ld.dashcam.library.bean.nova.NovaCamSettingBean;
import com.ld.dashcam.library.bean.nova.NovaCamSettingItemBean;
import com.ld.dashcam.library.bean.nova.NovaCamSettingListBean;
import com.ld.dashcam.library.bean.nova.OnlineGpsInfo;
import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.interf.NetCallBack;
import com.ld.dashcam.library.interf.TimeoutNetCallBack;
import com.ld.dashcam.library.manager.DashCamManagerUtil;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.FileManagerUtils;
import com.ld.dashcam.library.network.Repository;
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper;
import com.ld.dashcam.library.network.helper.RxHelper;
import com.ld.dashcam.library.service.NovaMessageService;
import com.ld.dashcam.library.utils.LogUtils;
import com.ld.dashcam.library.utils.TimeUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NovaManager extends BaseManager {

    private static final String CHARSET = "utf-8";

    private static final int TIME_OUT = 100000000;   // 超时时间

    private static final String TAG = "NovaManager";

    /**
     * Value holder for one decoded position, built only by convertGPSData. Gson serializes lists
     * of it in getOnLineVideoGpsInfo, so the field names latitude, longitude, altitude and speed
     * become the JSON keys callers receive; renaming a field changes that output. Latitude and
     * longitude are signed decimal degrees after the direction letters are applied, while altitude
     * and speed are the raw integers parsed from the string, with no unit conversion.
     */
    static class GPSInfo {
        double latitude;  // 保存纬度为double类型
        double longitude; // 保存经度为double类型
        int altitude;     // 保存海拔值
        int speed;        // 保存移动速率值

        public GPSInfo(double latitude, double longitude, int altitude, int speed) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.speed = speed;
        }
    }
    /**
     * 网络请求
     */
    private Repository mRepository = new Repository();
    /**
     * Maps an option index to its option id for the settings item with cmd 3028. getNovaCameraId
     * clears and refills it on every call, then resolves the current status through it, so it only
     * holds the options from the most recent settings response.
     */
    private Map<Integer, String> pipMap = new HashMap<>();

    private void updateDogData(String filePath, NetCallBack netCallBack) {
        File file = new File(filePath);

        // 创建 RequestBody 来包含文件字节
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // 创建 MultipartBody.Part 实例，用于表示上传文件
        MultipartBody.Part body = MultipartBody.Part.createFormData("attach_file", file.getName(), requestFile);

        RetrofitCreateHelper.createByHiStringUpdate("http://192.168.1.254/cgi-bin/hisnet/", Api.class).uploadFile(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new BaseCallBack<String>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        LogUtils.e("电子狗升级失败：" + throwable.getMessage());
                        netCallBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(String s) {
                        LogUtils.d(TAG, "电子狗升级成功：");
                        netCallBack.onResponseSuccess("Success");
                    }
                });
    }

    /**
     * Asks the device for files matching a type and a start/end range, encoded into one filter
     * string. This is not gated by isAuth. Any failure reaches the caller as the fixed text
     * "device data is empty" instead of the underlying error, and a success passes the CamFileBean
     * through unchanged.
     */
    public void fileFilter(Constant.FileType type, String start, String end, TimeoutNetCallBack callBack) {
        StringBuilder filterStrBuilder = new StringBuilder();
        // The type is appended through its toString(). With start "0" and end "0", as
        // getAllFileList passes, the result is "St:0;Et:0;Ft:" followed by the type text and a
        // closing ";". The start and end strings are inserted verbatim, so a value containing ";"
        // would split the field.
        filterStrBuilder.append("St:").append(start).append(";")
                .append("Et:").append(end).append(";")
                .append("Ft:").append(type).append(";");

        mRepository.filterFile(1, 6859, filterStrBuilder.toString(), new BaseCallBack<CamFileBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                callBack.onResponseError("device data is empty");
            }

            @Override
            protected void onNextResponse(CamFileBean camFileBean) {
                callBack.onResponseSuccess(camFileBean);
            }
        });
    }

    /**
     * Single gate used at the top of most public methods; a false result makes them return
     * silently with no callback.
     */
    private boolean isAuth() {
        return DashCamManagerUtil.getInstance().isAuthentication();
    }

    /**
     * 电子狗升级
     *
     * @param path     path
     * @param callBack callBack
     */
    public void updateDongleIntoDashCam(File path, NetCallBack callBack) {
        if (!isAuth()) return;

        // 创建 RequestBody 来包含文件字节
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), path);

        // 创建 MultipartBody.Part 实例，用于表示上传文件
        MultipartBody.Part body = MultipartBody.Part.createFormData("attach_file", path.getName(), requestFile);

        // Sends the file as a multipart form part named "attach_file" with the file's own name, to
        // the same fixed device endpoint the dongle version queries use. The raw response string
        // is handed to the callback. The callback may be null here because both paths check it.
        RetrofitCreateHelper.createByHiStringUpdate("http://192.168.1.254/cgi-bin/hisnet/", Api.class).uploadFile(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new BaseCallBack<String>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null)
                            callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(String s) {
                        if (callBack != null)
                            callBack.onResponseSuccess(s);
                    }
                });
    }

    /**
     * 转换GPS数据
     *
     * @param gpsData gps数据
     * @return GPSInfo
     */
    public static GPSInfo convertGPSData(String gpsData) {
        // Expects exactly 27 characters. Layout: index 0 is the latitude direction, 1–8 the
        // latitude, 9 the longitude direction, 10–18 the longitude, 19–23 the altitude and 24–26
        // the speed. For example, "N22345678E11312345600120045" yields latitude 22.576130,
        // longitude 113.205760, altitude 120 and speed 45. Any other length throws
        // IllegalArgumentException before any parsing.
        if (gpsData.length() != 27) {
            throw new IllegalArgumentException("Invalid GPS data length");
        }

        char latDirection = gpsData.charAt(0);
        char lonDirection = gpsData.charAt(9);

        String latStr = gpsData.substring(1, 9);
        String lonStr = gpsData.substring(10, 19);
        String altStr = gpsData.substring(19, 24);
        String spdStr = gpsData.substring(24);
        System.out.println("latPart:" + latStr);
        System.out.println("lonPart:" + lonStr);
        System.out.println("altitudePart:" + altStr);
        System.out.println("speedPart:" + spdStr);

        double latitude = convertLatitude(latStr);
        double longitude = convertLongitude(lonStr);
        // Integer.parseInt accepts the zero-padded fields, so "00120" gives 120, but a space or
        // other non-digit throws NumberFormatException. getOnLineVideoGpsInfo catches that and
        // fails the whole list.
        int altitude = Integer.parseInt(altStr);
        int speed = Integer.parseInt(spdStr);

        // Only 'S' and 'W' flip the sign. Any other character, including 'N', 'E' or a lowercase
        // letter, leaves the value positive.
        if (latDirection == 'S') {
            latitude = -latitude;
        }

        if (lonDirection == 'W') {
            longitude = -longitude;
        }

        return new GPSInfo(latitude, longitude, altitude, speed);
    }

    /**
     * The first two digits are whole degrees and the remaining six are minutes scaled by 10000.
     * For "22345678": degrees 22, minutes 345678 / 10000 = 34.5678, result 22 + 34.5678 / 60 =
     * 22.576130.
     */
    private static double convertLatitude(String latStr) {
        if (latStr.length() != 8) {
            throw new IllegalArgumentException("Invalid latitude length");
        }

        double degrees = Double.parseDouble(latStr.substring(0, 2));
        double minutes = Double.parseDouble(latStr.substring(2)) / 10000;
        System.out.println("degrees:" + degrees);
        System.out.println("minutes:" + minutes);

        return degrees + minutes / 60;
    }

    /**
     * Same scheme as latitude, but with three degree digits. For "113123456": degrees 113, minutes
     * 123456 / 10000 = 12.3456, result 113 + 12.3456 / 60 = 113.205760.
     */
    private static double convertLongitude(String lonStr) {
        if (lonStr.length() != 9) {
            throw new IllegalArgumentException("Invalid longitude length");
        }

        double degrees = Double.parseDouble(lonStr.substring(0, 3));
        double minutes = Double.parseDouble(lonStr.substring(3)) / 10000;

        System.out.println("degrees:" + degrees);
        System.out.println("minutes:" + minutes);
        return degrees + minutes / 60;
    }

    /**
     * Parses the status as a decimal integer and keeps only the listed bits that are set, in
     * ascending order. For example, "76" is 0x4C, so the result is [4, 8, 64]. Bits 0x01, 0x02 and
     * 0x20 are ignored, so "77" also gives [4, 8, 64]. A non-numeric status throws
     * NumberFormatException.
     */
    static List<Integer> getFlagsFromStatus(String statusStr) {
        int status = Integer.parseInt(statusStr);
        int[] flagsArray = {0x04, 0x08, 0x10, 0x40, 0x80};
        List<Integer> flags = new ArrayList<>();
        for (int flag : flagsArray) {
            if ((status & flag) != 0) {
                flags.add(flag);
            }
        }
        return flags;
    }

    /**
     * Builds a track for the video at path as a list of [longitude, latitude] pairs. It emits one
     * tick per millisecond, up to the count returned by LDGPSInvoke.videoInfo, and queries
     * GpsInfoinvoke with each tick index. The callback gets the list when the ticks run out or at
     * the first point whose latitude or longitude is zero. It gets an error only if no point was
     * collected.
     */
    public void analysisGpsTrajectory(String path, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        List<double[]> gpsPointList = new ArrayList<>();

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        Observable.interval(1, timeUnit)
                .take(LDGPSInvoke.getInstance().videoInfo(path))
                .compose(RxHelper.<Long>rxSchedulerHelper())
                .subscribe(new DisposableObserver<Long>() {
            @Override
            public void onComplete() {
                // Runs either when take() completes or when onNext calls it directly after
                // dispose(). Both paths deliver the list collected so far. An empty list is
                // reported as an error.
                if (!gpsPointList.isEmpty()) {
                    if (callBack != null) callBack.onResponseSuccess(gpsPointList);
                } else {
                    if (callBack != null) callBack.onResponseError("GPS Trajectory error or empty");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Long aLong) {

                // The Long tick, counting up from 0, is narrowed to int through its decimal
                // string.
                LDGPSInvoke.getInstance().GpsInfoinvoke(Integer.parseInt(String.valueOf(aLong)), gpsInfo -> {
                    if (gpsInfo.getLatitude() != 0 && gpsInfo.getLongitude() != 0) {
                        // Longitude is stored before latitude, so consumers must read index 0 as
                        // longitude.
                        gpsPointList.add(new double[]{gpsInfo.getLongitude(), gpsInfo.getLatitude()});
                    } else {
                        // dispose() stops further ticks, so onComplete is invoked by hand here.
                        // The stream itself will not complete after being disposed.
                        dispose();
                        onComplete();
                    }
                });
            }
        });
    }

    /**
     * 无录像拍照
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void captureInNoRecord(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Uses getCapture, which parses the reply as NovaCamPhotoBean. captureInRecording uses
        // getIMAGE and parses a CamListCmdBean instead. On failure the Throwable itself, not its
        // message, is passed to onResponseError.
        mRepository.getCapture(1, cmd, new BaseCallBack<NovaCamPhotoBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(NovaCamPhotoBean bean) {
                if (callBack != null) callBack.onResponseSuccess(bean);
            }
        });
    }

    /**
     * 录像拍照
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void captureInRecording(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Same cmd argument as captureInNoRecord, but through getIMAGE with a CamListCmdBean
        // reply. The error payload is again the Throwable.
        mRepository.getIMAGE(1, cmd, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * Decides whether a dongle update should proceed by comparing deviceVersion with the version
     * the device reports under "EDOG_VERSION_INFO". It is not gated by isAuth. Both outcomes
     * arrive through onResponseSuccess: "Success" means the update applies, and the other message
     * means no update. Only a failed request reaches onResponseError.
     */
    public void checkDogData(long deviceVersion, NetCallBack netCallBack) {
        RetrofitCreateHelper.createByJson("http://192.168.1.254/cgi-bin/hisnet/", Api.class).getDongSetting("EDOG_VERSION_INFO")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new BaseCallBack<CamDongleDataBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        LogUtils.e("电子狗版本错误：" + throwable.toString());
                        netCallBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(CamDongleDataBean camDongleDataListBean) {
                        LogUtils.e("--电子狗-- =" + new Gson().toJson(camDongleDataListBean));
                        String ver = camDongleDataListBean.getVer();
                        long toLong = 0;
                        try {
                            // Strips every "T" and "sp" before parsing, so "T123sp" becomes 123.
                            // Any text that still does not parse leaves toLong at 0.
                            toLong = Long.parseLong(ver.replace("T", "").replace("sp", "").trim());
                        } catch (Exception ignored) {
                        }

                        // The "no" test is case-insensitive and matches anywhere in the version
                        // text. Otherwise the device version must be strictly greater: with the
                        // device reporting "T123sp", deviceVersion 124 gives "Success" and 123
                        // gives the latest-version message. When the parse fell back to 0, any
                        // positive deviceVersion gives "Success".
                        if (camDongleDataListBean.getVer().toLowerCase().contains("no") || deviceVersion > toLong) {
                            netCallBack.onResponseSuccess("Success");
                        } else {
                            netCallBack.onResponseSuccess("The current version is already the latest version");
                        }
                    }
                });
    }

    /**
     * 实时检测关闭
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void closeStream(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Sends value 0 for the given code through getWIFI. openStream sends 1 for the same kind
        // of code, and setResolution pairs closeStream(2015) with openStream(2015) around the
        // resolution change.
        mRepository.getWIFI(1, cmd, 0, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 删除回放文件
     *
     * @param cmd      cmd
     * @param path     path
     * @param callBack callBack
     */
    public void delNovaPlayBackFile(int cmd, String path, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // The file path is sent as the string parameter of getDel, the call this class uses for
        // every command whose argument is text rather than an integer.
        mRepository.getDel(1, cmd, path, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * Reads all current values with code 3014 and decodes the status stored under cmd 6816 into a
     * flag list with getFlagsFromStatus. The list is in the form setAdas(int[]) accepts: [4, 64]
     * sums back to 68, which decodes again to [4, 64]. isAuth is applied inside
     * getNovaCurrentValue.
     */
    public void getAdas(NetCallBack callBack) {
        getNovaCurrentValue(3014, new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError(object);
            }

            @Override
            public void onResponseSuccess(Object object) {
                NovaCamGetBean novaCamGetBean = (NovaCamGetBean) object;

                // The cmd and status lists are read as parallel arrays, with index j in one
                // matching index j in the other. A 6816 entry that appears twice would trigger the
                // callback twice, and no entry means no callback at all.
                for (int j = 0; j < novaCamGetBean.getCmd().size(); j++) {
                    if (novaCamGetBean.getCmd().get(j) == 6816) {

                        String adas = novaCamGetBean.getStatus().get(j);
                        List<Integer> flags = getFlagsFromStatus(adas);
                        callBack.onResponseSuccess(flags);
                    }
                }

            }
        }));
    }

    /**
     * A filter with start and end both "0", so the reply depends only on the type. The wrapper
     * passes success objects through unchanged and replaces any error with the same fixed text
     * fileFilter already uses.
     */
    public void getAllFileList(Constant.FileType type, TimeoutNetCallBack callBack) {

        fileFilter(type, "0", "0", new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError("device data is empty");
            }

            @Override
            public void onResponseSuccess(Object object) {
                callBack.onResponseSuccess(object);
            }
        }));
    }

    /**
     * Tries the reply shape CamVersionBean first and, on any failure, repeats code 3012 expecting
     * CamVersion58Bean. The callback can therefore receive either type, and callers have to check
     * which one arrived.
     */
    public void getCamVersion(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getCamVersion(1, 3012, new BaseCallBack<CamVersionBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                // Only the second request's error reaches the caller; the first failure is used
                // just to trigger this retry.
                mRepository.getCamVersion58(1, 3012, new BaseCallBack<CamVersion58Bean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null) callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(CamVersion58Bean camVersion58Bean) {
                        if (callBack != null) callBack.onResponseSuccess(camVersion58Bean);
                    }
                });
            }

            @Override
            protected void onNextResponse(CamVersionBean camVersionBean) {
                if (callBack != null) callBack.onResponseSuccess(camVersionBean);
            }
        });
    }

    /**
     * Two requests in sequence: the resolution list for code 3030, then the current values for
     * code 3014. The status for cmd 2002 is matched against each list item's index string, and the
     * matching DashCamResolutionListBean is returned. Both failures become "Error -1". If nothing
     * matches, the callback is never called.
     */
    public void getCurrentResolution(TimeoutNetCallBack callBack) {

        getNovaResolutionList(3030, new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError("Error -1");
            }

            @Override
            public void onResponseSuccess(Object object) {

                CamResolutionBean camResolutionBean = (CamResolutionBean) object;
                getNovaCurrentValue(3014, new TimeoutNetCallBack(new NetCallBack() {
                    @Override
                    public void onResponseError(Object object) {

                        callBack.onResponseError("Error -1");
                    }

                    @Override
                    public void onResponseSuccess(Object object) {
                        NovaCamGetBean novaCamGetBean = (NovaCamGetBean) object;
                        for (int j = 0; j < novaCamGetBean.getCmd().size(); j++) {
                            if (novaCamGetBean.getCmd().get(j) == 2002) {
                                String status1 = novaCamGetBean.getStatus().get(j);
                                for (int i = 0; i < camResolutionBean.getItem().size(); i++) {
                                    // The comparison is by string equality, so "01" would not
                                    // match "1". Every matching item triggers its own
                                    // onResponseSuccess.
                                    if (camResolutionBean.getItem().get(i).getIndex().equals(status1)) {
                                        callBack.onResponseSuccess(camResolutionBean.getItem().get(i));
                                    }
                                }

                            }
                        }
                    }
                }));
            }
        }));
    }

    /**
     * 获取dv信息
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getDashCamInfo(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;
        // The reply is passed through unchanged for every cmd except 6857, whose string is
        // reformatted before delivery.
        mRepository.getDeviceInfo(1, cmd, new BaseCallBack<CamCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamCmdBean camCmdBean) {
                if (callBack != null) {
                    if (cmd == 6857) {
                        // 每两个字符之间插入冒号，格式化为MAC地址
                        String macStr = camCmdBean.getString();
                        if (!macStr.contains(":")) {
                            // The lookahead skips the last pair, so "A1B2C3D4E5F6" becomes
                            // "A1:B2:C3:D4:E5:F6" with no trailing colon. An odd length leaves the
                            // final single character on its own: "ABCDE" becomes "AB:CD:E".
                            macStr = macStr.replaceAll("(.{2})(?!$)", "$1:");
                        }
                        camCmdBean.setString(macStr);
                    }
                    callBack.onResponseSuccess(camCmdBean);
                }
            }
        });
    }

    /**
     * 获取电子狗数据
     *
     * @param callBack callBack
     */
    public void getDongleDataList(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // getMetadata takes no command code, only the leading 1, and returns the dongle data as a
        // DongleDataBean.
        mRepository.getMetadata(1, new BaseCallBack<DongleDataBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(DongleDataBean dongleDataBean) {
                if (callBack != null) callBack.onResponseSuccess(dongleDataBean);
            }
        });
    }

    /**
     * Reads the "EDOG_VERSION_INFO" setting as JSON into CamDongleDataBean and passes it through
     * untouched. checkDogData issues the same request but interprets the version instead.
     */
    public void getDongleVersion(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // 获取电子狗版本
        RetrofitCreateHelper.createByJson("http://192.168.1.254/cgi-bin/hisnet/", Api.class).getDongSetting("EDOG_VERSION_INFO")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new BaseCallBack<CamDongleDataBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null) callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(CamDongleDataBean camDongleDataListBean) {
                        if (callBack != null) callBack.onResponseSuccess(camDongleDataListBean);
                    }
                });
    }

    /**
     * Sends the same request as getDongleVersion and delivers the same CamDongleDataBean. Both
     * methods remain callable.
     */
    public void getEdogVersion(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        RetrofitCreateHelper.createByJson("http://192.168.1.254/cgi-bin/hisnet/", Api.class).getDongSetting("EDOG_VERSION_INFO")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new BaseCallBack<CamDongleDataBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null) callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(CamDongleDataBean novaCamBean) {
                        if (callBack != null) callBack.onResponseSuccess(novaCamBean);
                    }
                });
    }

    /**
     * 获取dv所有配置
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaAllMenu(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Requests every settings item for the given code by passing "all", giving the full menu
        // tree as NovaCamBean.
        mRepository.getSetting(1, cmd, "all", new BaseCallBack<NovaCamBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamBean novaCamBean) {
                if (callBack != null) callBack.onResponseSuccess(novaCamBean);
            }
        });
    }

    /**
     * Nova pip
     *
     * @param callBack callBack
     */
    public void getNovaCameraId(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Two requests: the full settings tree for code 3031 fills pipMap from the item with cmd
        // 3028, then the current values for code 3014 give the selected index. The result is the
        // id string mapped to that index. When cmd 3028 is absent from the current values, the
        // fixed answer "1T1F" is returned.
        mRepository.getSetting(1, 3031, "all", new BaseCallBack<NovaCamBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamBean novaCamBean) {
                // Clearing first means options from an earlier response cannot linger. Every
                // option of every menu under cmd 3028 goes into the same map, so a repeated index
                // keeps the last id seen.
                pipMap.clear();
                List<NovaCamSettingBean> item = novaCamBean.getItem();
                for (NovaCamSettingBean it : item) {
                    if (it.getCmd() == 3028) {
                        List<NovaCamSettingListBean> menu = it.getMenu();
                        for (NovaCamSettingListBean i : menu) {
                            List<NovaCamSettingItemBean> option = i.getOption();
                            for (NovaCamSettingItemBean ii : option) {
                                pipMap.put(ii.getIndex(), ii.getId());
                            }
                        }
                    }
                }

                mRepository.getSetting(1, 3014, new BaseCallBack<NovaCamGetBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null) callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(NovaCamGetBean novaCamBean) {

                        List<Integer> listCmd = novaCamBean.getCmd();
                        List<String> listStatus = novaCamBean.getStatus();

                        // Checked before the loop so that the caller always gets an answer when
                        // the entry is missing.
                        if (!listCmd.contains(3028)) {
                            if (callBack != null) callBack.onResponseSuccess("1T1F");
                            return;
                        }

                        for (int i = 0; i < listCmd.size(); i++) {
                            if (listCmd.get(i) == 3028) {
                                // The status string is parsed as an int and looked up in pipMap.
                                // An index with no option yields null, which is still delivered
                                // through onResponseSuccess.
                                String s = pipMap.get(Integer.parseInt(listStatus.get(i)));
                                if (callBack != null) callBack.onResponseSuccess(s);
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Get the resolution
     *
     * @param callBack callBack
     */
    public void getNovaCurrentResolution(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getResolution(1, 3030, new BaseCallBack<CamResolutionBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamResolutionBean camResolutionBean) {

                NovaCamSettingBean novaCamSettingBean = new NovaCamSettingBean();
                novaCamSettingBean.setName("MOVIE_SIZE");
                novaCamSettingBean.setCmd(2002);

                NovaCamSettingListBean menu = new NovaCamSettingListBean();
                List<NovaCamSettingItemBean> optionList = new ArrayList<>();

                List<DashCamResolutionListBean> item = camResolutionBean.getItem();
                String[] remarks = new String[item.size()];
                for (int i = 0; i < item.size(); i++) {
                    DashCamResolutionListBean dashCamResolutionListBean = item.get(i);
                    if (!"-1".equals(dashCamResolutionListBean.getFrameRate())) {
                        remarks[i] = String.format("%s %sP", dashCamResolutionListBean.getSize(),
                                dashCamResolutionListBean.getFrameRate());
                    } else {
                        remarks[i] = String.format("%s %s", dashCamResolutionListBean.getSize(),
                                dashCamResolutionListBean.getFrameRate().replace("-1", ""));
                    }
                    String newStr = remarks[i].replace("*", "x");
                    remarks[i] = newStr;

                    NovaCamSettingItemBean opt = new NovaCamSettingItemBean();
                    opt.setId(dashCamResolutionListBean.getSize() + " " + dashCamResolutionListBean.getFrameRate());
                    opt.setIndex(Integer.parseInt(!TextUtils.isEmpty(camResolutionBean.getItem().get(i).getIndex()) ?
                            camResolutionBean.getItem().get(i).getIndex() : "-99"));
                    optionList.add(opt);
                }
                menu.setOption(optionList);

                mRepository.getSetting(1, 3014, new BaseCallBack<NovaCamGetBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        if (callBack != null) callBack.onResponseError(throwable.getMessage());
                    }

                    @Override
                    protected void onNextResponse(NovaCamGetBean camListCmdBean) {
                        // Only this second request decides the result: the status for cmd 2002 is
                        // parsed as an int and compared with each resolution item's index. The
                        // first match is delivered and the method returns.
                        List<Integer> listCmd = camListCmdBean.getCmd();
                        List<String> listStatus = camListCmdBean.getStatus();
                        for (int i = 0; i < listCmd.size(); i++) {
                            if (listCmd.get(i) == 2002) {
                                int ii = Integer.parseInt(listStatus.get(i));
                                for (int j = 0; j < item.size(); j++) {
                                    // An empty index is treated as -99, so it never matches a real
                                    // status. A non-numeric index or status throws
                                    // NumberFormatException inside the callback.
                                    if (Integer.parseInt(!TextUtils.isEmpty(item.get(j).getIndex()) ?
                                            item.get(j).getIndex() : "-99") == ii) {
                                        if (callBack != null) {
                                            callBack.onResponseSuccess(item.get(j));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取控制响应数据
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaCurrentValue(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Generic read of current values. The NovaCamGetBean carries parallel cmd and status
        // lists, which getAdas and getCurrentResolution search for one cmd. Only the error message
        // text is forwarded.
        mRepository.getSetting(1, cmd, new BaseCallBack<NovaCamGetBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamGetBean novaCamGetBean) {
                if (callBack != null) callBack.onResponseSuccess(novaCamGetBean);
            }
        });
    }

    /**
     * 是否存在后视
     *
     * @param callBack callBack
     */
    public void getNovaIsExistsRearCam(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getSetting(1, 3014, new BaseCallBack<NovaCamGetBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamGetBean camListCmdBean) {
                // The answer is true as soon as cmd 3028 appears anywhere in the current values.
                // The status value itself is not consulted.
                List<Integer> listCmd = camListCmdBean.getCmd();
                List<String> listStatus = camListCmdBean.getStatus();
                boolean isExistsRearCam = false;
                for (int i = 0; i < listCmd.size(); i++) {
                    if (listCmd.get(i) == 3028) {
                        isExistsRearCam = true;
                        break;
                    }
                }
                if (callBack != null) callBack.onResponseSuccess(isExistsRearCam);
            }
        });
    }

    public void getNovaMicState(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getSetting(1, 3014, new BaseCallBack<NovaCamGetBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamGetBean camListCmdBean) {
                List<Integer> listCmd = camListCmdBean.getCmd();
                List<String> listStatus = camListCmdBean.getStatus();
                boolean isRecordOn = false;
                // The loop does not break, so if cmd 2007 appears more than once the last entry
                // decides. Only the exact string "1" gives true, and an absent entry gives false.
                for (int i = 0; i < listCmd.size(); i++) {
                    if (listCmd.get(i) == 2007) {
                        isRecordOn = listStatus.get(i).equals("1") ? true : false;
                    }
                }
                if (callBack != null) callBack.onResponseSuccess(isRecordOn);
            }
        });
    }

    /**
     * 获取回放列表
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaPlayBackFileList(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getNFile(1, cmd, new BaseCallBack<CamFileBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamFileBean camFileBean) {
                if (callBack != null) callBack.onResponseSuccess(camFileBean);
            }
        });
    }

    public void getNovaRecordState(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getSetting(1, 3014, new BaseCallBack<NovaCamGetBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamGetBean camListCmdBean) {
                List<Integer> listCmd = camListCmdBean.getCmd();
                List<String> listStatus = camListCmdBean.getStatus();
                // The first cmd 2001 entry decides: "1" gives true and anything else false. If
                // 2001 is absent the callback is never invoked, and setResolution, which waits on
                // this, then never continues.
                for (int i = 0; i < listCmd.size(); i++) {
                    if (listCmd.get(i) == 2001) {
                        boolean isRecordOn = listStatus.get(i).equals("1") ? true : false;
                        if (callBack != null) callBack.onResponseSuccess(isRecordOn);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 获取录制时长
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaRecordTime(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Uses the same getSD call as the SD capacity methods, with the caller's code. On failure
        // it passes the Throwable rather than its message.
        mRepository.getSD(1, cmd, new BaseCallBack<NovaCamSDBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(NovaCamSDBean camSDBean) {
                if (callBack != null) callBack.onResponseSuccess(camSDBean);
            }
        });
    }

    /**
     * 获取分辨率列表
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaResolutionList(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Returns the raw CamResolutionBean. getCurrentResolution calls this with code 3030 as its
        // first step.
        mRepository.getResolution(1, cmd, new BaseCallBack<CamResolutionBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamResolutionBean camResolutionBean) {
                if (callBack != null) callBack.onResponseSuccess(camResolutionBean);
            }
        });
    }

    /**
     * 获取设备RSTP地址
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void getNovaRtspAddress(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // When isV740 is set, value 1 for code 2015 is sent first; this is the same request
        // openStream(2015) makes. The address is fetched only after that reply.
        if (DashcamApplication.isV740) {
            mRepository.getWIFI(1, 2015, 1, new BaseCallBack<CamListCmdBean>() {
                @Override
                protected void onErrorResponse(Throwable throwable) {
                    // The address request is made whether that first request failed or succeeded,
                    // so its outcome never reaches the caller.
                    mRepository.getRtsp(1,cmd, new BaseCallBack<CamRtspBean>() {
                        @Override
                        protected void onErrorResponse(Throwable throwable) {
                            if (callBack != null) callBack.onResponseError(throwable);
                        }

                        @Override
                        protected void onNextResponse(CamRtspBean camRtspBean) {
                            if (callBack != null) callBack.onResponseSuccess(camRtspBean);
                        }
                    });
                }

                @Override
                protected void onNextResponse(CamListCmdBean camRtspBean) {
                    mRepository.getRtsp(1,cmd, new BaseCallBack<CamRtspBean>() {
                        @Override
                        protected void onErrorResponse(Throwable throwable) {
                            if (callBack != null) callBack.onResponseError(throwable);
                        }

                        @Override
                        protected void onNextResponse(CamRtspBean camRtspBean) {
                            if (callBack != null) callBack.onResponseSuccess(camRtspBean);
                        }
                    });
                }
            });
        } else {
            mRepository.getRtsp(1,cmd, new BaseCallBack<CamRtspBean>() {
                @Override
                protected void onErrorResponse(Throwable throwable) {
                    if (callBack != null) callBack.onResponseError(throwable);
                }

                @Override
                protected void onNextResponse(CamRtspBean camRtspBean) {
                    if (callBack != null) callBack.onResponseSuccess(camRtspBean);
                }
            });
        }
    }

    public void getNovaSdStatus(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Reads the SD status for the caller's code with getSdStatus and delivers the CamCmdBean
        // unchanged.
        mRepository.getSdStatus(1, cmd, new BaseCallBack<CamCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamCmdBean camCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camCmdBean);
            }
        });
    }

    /**
     * @param firmwareKey 密钥
     * @param productCode 模块编码
     * @param version     当前设备的软件版本号
     * @param partNumber  部件号
     * @param language    语言
     * @param callBack    回调
     */
    public void getOTASoftwareVersion(String firmwareKey, String productCode, String version, String partNumber, String language, TimeoutNetCallBack callBack) {
        // Not gated by isAuth. Calls the OTA firmware info endpoint through Repository with the
        // five strings as given and passes back the OtaVersionResponse.
        mRepository.getOTAFirmwareInfo(firmwareKey, productCode, version, partNumber, language, new BaseCallBack<OtaVersionResponse>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(OtaVersionResponse otaVersionResponse) {
                if (callBack != null) callBack.onResponseSuccess(otaVersionResponse);
            }
        });
    }

    public void getOnLineVideoGpsInfo(String urlStr, TimeoutNetCallBack callBack) {
        // Sends urlStr with code 9945 and decodes every string in the reply's RMC list with
        // convertGPSData. The call is not gated by isAuth.
        mRepository.getVideoGps(1, 9945, urlStr, new BaseCallBack<OnlineGpsInfo>() {
            @Override
            protected void onNextResponse(OnlineGpsInfo nmeaInfo) {
                try {
                    // One bad entry fails the whole response: the exception's message goes to
                    // onResponseError prefixed with "error:-1,", and no partial list is returned.
                    List<GPSInfo> gpsInfoList = new ArrayList<>();
                    for (int i = 0; i < nmeaInfo.getRMCInfo().size(); i++) {
                        gpsInfoList.add(convertGPSData(nmeaInfo.getRMCInfo().get(i)));
                    }

                    // The success payload is a JSON string, not the list itself. Each element has
                    // latitude, longitude, altitude and speed keys.
                    callBack.onResponseSuccess(new Gson().toJson(gpsInfoList));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onResponseError("error:-1," + e.getMessage());
                }

            }

            @Override
            protected void onErrorResponse(Throwable t) {
                callBack.onResponseError("error:-1");
            }
        });
    }

    /**
     * 车牌号
     *
     * @param callBack callBack
     */
    public void getPlateNumber(TimeoutNetCallBack callBack) {
        // Reads the full settings tree for code 3031 and returns the id of the first option of the
        // first menu under cmd 6810, the same code setPlateNumber writes. It is not gated by
        // isAuth.
        mRepository.getSetting(1, 3031, "all", new BaseCallBack<NovaCamBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamBean novaCamBean) {
                String plateNumber = "";
                try {
                    List<NovaCamSettingBean> item = novaCamBean.getItem();
                    for (NovaCamSettingBean it : item) {

                        if (it.getCmd() == 6810) {
                            List<NovaCamSettingListBean> menu = it.getMenu();
                            // An empty menu or option list throws IndexOutOfBoundsException, which
                            // is caught below and reported as an error. With no 6810 item the
                            // callback is never called.
                            plateNumber = menu.get(0).getOption().get(0).getId();
                            if (callBack != null) callBack.onResponseSuccess(plateNumber);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) callBack.onResponseError(e.getMessage());
                }
            }
        });
    }

    /**
     * 内存卡剩余容量
     *
     * @param callBack callBack
     */
    public void getSdCardRemainingAvailable(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Same getSD request shape as getSdCardTotalCapacity; only the code differs, 3017 here
        // against 6825 there.
        mRepository.getSD(1, 3017, new BaseCallBack<NovaCamSDBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamSDBean camSDBean) {
                if (callBack != null) callBack.onResponseSuccess(camSDBean);
            }
        });
    }

    /**
     * 内存卡总容量
     *
     * @param callBack callBack
     */
    public void getSdCardTotalCapacity(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Code 6825 returns a NovaCamSDBean in the same shape as the remaining-capacity query.
        mRepository.getSD(1, 6825, new BaseCallBack<NovaCamSDBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(NovaCamSDBean camSDBean) {
                if (callBack != null) callBack.onResponseSuccess(camSDBean);
            }
        });
    }

    public String getSdkVersion() {
        // Constant text, independent of any device or authentication state.
        return "Nova version 1.1.0823";
    }

    public void getWifiInfo(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Note the two-argument getWiFi, spelled differently from getWIFI, which parses the reply
        // as CamWiFiCmdBean.
        mRepository.getWiFi(1, 3029, new BaseCallBack<CamWiFiCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamWiFiCmdBean camWiFiCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camWiFiCmdBean);
            }
        });
    }

    /**
     * 实时检测
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void openStream(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Value 1 through getWIFI; setResolution calls this with code 2015 as its last step.
        mRepository.getWIFI(1, cmd, 1, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    public void pushNovatekFirmware(String path, File file, NetCallBack callBack) {
        if (!isAuth()) return;

        // Two stages: upload the file to path, then report its length in bytes through
        // pushNovatekFirmwareSize. The caller hears success only after both succeed. Every failure
        // is collapsed to "onFailed", and success is the fixed string "success".
        FileManagerUtils.uploadFile(path, file, new FileManagerUtils.UploadCallback() {
            @Override
            public void onSuccess() {
                // file.length() is read only after the upload succeeds and is auto-boxed into the
                // Long parameter.
                pushNovatekFirmwareSize(file.length(), new NetCallBack() {
                    @Override
                    public void onResponseError(Object object) {
                        callBack.onResponseError("onFailed");
                    }

                    @Override
                    public void onResponseSuccess(Object object) {
                        callBack.onResponseSuccess("success");
                    }
                });
            }

            @Override
            public void onFailed() {
                callBack.onResponseError("onFailed");
            }
        });
    }

    public void pushNovatekFirmwareSize(Long fileSize, NetCallBack callBack) {
        if (!isAuth()) return;

        // The size travels as decimal text through getDel with code 6822. For example, a
        // 1048576-byte file sends "1048576".
        mRepository.getDel(1, 6822, String.valueOf(fileSize), new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    public void resetDevice() {
        // Sends code 3018 and ignores both outcomes. It is called after resetNovaWiFi and
        // setNovaWiFiPassWord succeed, and it is not gated by isAuth.
        mRepository.getWiFi(1, 3018, new BaseCallBack<CamWiFiCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {

            }

            @Override
            protected void onNextResponse(CamWiFiCmdBean camWiFiCmdBean) {

            }
        });
    }

    /**
     * 控制恢复出厂
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void resetNovaDevice(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Value 1 for the caller's code; a failure passes the Throwable itself.
        mRepository.getWIFI(1, cmd, 1, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 恢复出厂WIFI
     *
     * @param callBack callBack
     */
    public void resetNovaWiFi(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        mRepository.getIMAGE(1, 3011, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) {
                    // resetDevice is sent only when a callback was supplied, and it is sent before
                    // success is reported, without waiting for its reply.
                    resetDevice();
                    callBack.onResponseSuccess(camListCmdBean);
                }
            }
        });
    }

    public void setAdas(int adas, NetCallBack callBack) {
        // Sends the value unchanged as the status for cmd 6816. getAdas decodes that same status
        // into bits 0x04, 0x08, 0x10, 0x40 and 0x80.
        setDashCamSetting(6816, adas, new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError(object);
            }

            @Override
            public void onResponseSuccess(Object object) {
                callBack.onResponseSuccess(object);
            }
        }));
    }

    public void setAdas(int[] adas, NetCallBack callBack) {
        // Summing matches a bitwise OR only when the entries are distinct single-bit flags. For
        // example, {4, 64} sends 68, but {4, 4} sends 8, which sets a different flag. An empty
        // array sends 0.
        int total = 0;
        for (int num : adas) total += num;
        setDashCamSetting(6816, total, new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError(object);
            }

            @Override
            public void onResponseSuccess(Object object) {
                callBack.onResponseSuccess(object);
            }
        }));
    }

    /**
     * 控制通用设置
     *
     * @param cmd      cmd
     * @param status   status
     * @param callBack callBack
     */
    public void setDashCamSetting(int cmd, int status, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Generic integer setter shared by setAdas. Any code and status pair goes out through
        // getWIFI.
        mRepository.getWIFI(1, cmd, status, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean novaCamBean) {
                if (callBack != null) callBack.onResponseSuccess(novaCamBean);
            }
        });
    }

    /**
     * 设置格式化SD卡
     *
     * @param cmd      cmd
     * @param callBack callBack
     */
    public void setNovaFormatSDCard(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Sends value 1 for the caller's code; there is no confirmation step before the request.
        mRepository.getWIFI(1, cmd, 1, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 麦克风开关控制
     *
     * @param cmd      cmd
     * @param index    index
     * @param callBack callBack
     */
    public void setNovaMic(int cmd, int index, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Goes through getWiFi with the index, unlike the getWIFI setters. The two Repository
        // methods are separate calls.
        mRepository.getWiFi(1, cmd, index, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * Nova模式控制
     *
     * @param cmd      cmd
     * @param modeSelf modeSelf
     * @param callBack callBack
     */
    public void setNovaMode(int cmd, int modeSelf, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Also uses getWiFi, and forwards only the error message rather than the Throwable.
        mRepository.getWiFi(1, cmd, modeSelf, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 分辨率
     *
     * @param cmd      cmd
     * @param selIndex selIndex
     * @param callBack callBack
     */
    public void setNovaResolution(int cmd, int selIndex, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Sends the selected index as the value. setResolution uses this with code 2002, but only
        // after the stream is closed.
        mRepository.getWIFI(1, cmd, selIndex, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 通用动态设置
     *
     * @param cmd      cmd
     * @param id       id
     * @param callBack callBack
     */
    public void setNovaValue(int cmd, String id, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Generic string setter through getDel. setPlateNumber routes code 6810 through it.
        mRepository.getDel(1, cmd, id, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 设置WIFI名称
     *
     * @param cmd      cmd
     * @param wifiName wifiName
     * @param callBack callBack
     */
    public void setNovaWiFiName(int cmd, String wifiName, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // The name is sent as-is as the getDel string, with no length or character checks here.
        mRepository.getDel(1, cmd, wifiName, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 密码设置
     *
     * @param cmd      cmd
     * @param pwdName  pwdName
     * @param callBack callBack
     */
    public void setNovaWiFiPassWord(int cmd, String pwdName, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Same getDel path as the name setter. On success it also calls resetDevice, whether or
        // not a callback was given.
        mRepository.getDel(1, cmd, pwdName, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                resetDevice();
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    public void setPlateNumber(String plateNumber, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;
        // isAuth is checked here and again inside setNovaValue, so an unauthenticated call returns
        // before any request.
        setNovaValue(6810, plateNumber, callBack);
    }

    public void setResolution(int selectIndex, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // A four-step chain that proceeds only while the camera is not recording: read the record
        // state, close stream 2015, set code 2002 to selectIndex, then reopen stream 2015. Each
        // error message names the step that failed, Failed1 through Failed4. If the stream closes
        // but the set or reopen fails, the stream is left closed.
        getNovaRecordState(new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseError(Object object) {
                callBack.onResponseError("Set Device Resolution Failed1");
            }

            @Override
            public void onResponseSuccess(Object object) {
                boolean isRecord = (boolean) object;

                // A recording camera is refused without any request being sent; the caller must
                // stop recording first.
                if (!isRecord) {
                    closeStream(2015, new TimeoutNetCallBack(new NetCallBack() {
                        @Override
                        public void onResponseError(Object object) {
                            callBack.onResponseError("Set Device Resolution Failed2");
                        }

                        @Override
                        public void onResponseSuccess(Object object) {
                            setNovaResolution(2002, selectIndex, new TimeoutNetCallBack(new NetCallBack() {
                                @Override
                                public void onResponseError(Object object) {
                                    callBack.onResponseError("Set Device Resolution Failed3");

                                }

                                @Override
                                public void onResponseSuccess(Object object) {

                                    openStream(2015, new TimeoutNetCallBack(new NetCallBack() {
                                        @Override
                                        public void onResponseError(Object object) {
                                            callBack.onResponseError("Set Device Resolution Failed4");
                                        }

                                        @Override
                                        public void onResponseSuccess(Object object) {
                                            callBack.onResponseSuccess("Set Device Resolution Success");
                                        }
                                    }));
                                }
                            }));

                        }
                    }));

                } else {
                    callBack.onResponseError("Please pause the recording ");
                }
            }
        }));
    }

    public void startNovaServices(Context context) {
        if (!isAuth()) return;
        // The intent targets NovaMessageService directly and carries no extras. stopNovaServices
        // builds the same explicit intent to stop it.
        Intent intent = new Intent(context, NovaMessageService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public void startRecord(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Value 1 starts recording; stopRecord sends 0 for the same code through the same call.
        mRepository.getWIFI(1, cmd, 1, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    public void stopNovaServices(Context context) {
        if (!isAuth()) return;
        Intent intent = new Intent(context, NovaMessageService.class);
        // Stops the service started by startNovaServices. It is also gated by isAuth, so it does
        // nothing when the check fails.
        context.stopService(intent);
    }

    public void stopRecord(int cmd, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Value 0 counterpart of startRecord; the error payload is the Throwable itself.
        mRepository.getWIFI(1, cmd, 0, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable);
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * Loop recording switch
     *
     * @param type     status
     * @param callBack callBack
     */
    public void switchLoopRecord(int type, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // The code is fixed at 2003 and only the value varies, sent through getWIFI.
        mRepository.getWIFI(1, 2003, type, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 切换指定摄像头
     *
     * @param cmd      cmd
     * @param type     status
     * @param callBack callBack
     */
    public void switchNovaCamera(int cmd, int type, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Both code and value come from the caller, so this behaves like setDashCamSetting with a
        // Throwable message on error.
        mRepository.getWIFI(1, cmd, type, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    /**
     * 停车录制
     *
     * @param type     status
     * @param callBack callBack
     */
    public void switchParking(int type, TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Fixed code 6802 through getWiFi. The callback is used without a null check, so a
        // non-null callback is required.
        mRepository.getWiFi(1, 6802, type, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

    public void syncNovaTime(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Sets the device date with code 3005 and then, only after that succeeds, the time with
        // code 3006. Both are formatted by TimeUtil.
        mRepository.getDel(1, 3005, TimeUtil.settingdate(), new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                callBack.onResponseSuccess("error");
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {

                // settingtime() is evaluated when the date reply arrives, not when syncNovaTime
                // was called, so the time sent already includes the first round trip.
                mRepository.getDel(1, 3006, TimeUtil.settingtime(), new BaseCallBack<CamListCmdBean>() {
                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                        callBack.onResponseSuccess("error");
                    }

                    @Override
                    protected void onNextResponse(CamListCmdBean camListCmdBean) {
                        callBack.onResponseSuccess("success ");
                    }
                });
            }
        });
    }

    public void updateNovatekPush(TimeoutNetCallBack callBack) {
        if (!isAuth()) return;

        // Sends code 3013 through getIMAGE and passes the CamListCmdBean reply through.
        mRepository.getIMAGE(1, 3013, new BaseCallBack<CamListCmdBean>() {
            @Override
            protected void onErrorResponse(Throwable throwable) {
                if (callBack != null) callBack.onResponseError(throwable.getMessage());
            }

            @Override
            protected void onNextResponse(CamListCmdBean camListCmdBean) {
                if (callBack != null) callBack.onResponseSuccess(camListCmdBean);
            }
        });
    }

}
