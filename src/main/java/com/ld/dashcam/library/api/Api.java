/*
 * Declares the HTTP calls that Retrofit turns into device and server requests, each returned as an
 * RxJava Observable that sends its request only when subscribed. The calls come in several styles:
 * .cgi endpoints that take dash-prefixed query options and answer with raw text, and Config.cgi
 * calls keyed by action and property. Others are root-path calls chosen by integer custom and cmd
 * values and mapped to typed beans, along with XML menu fetches, full-URL fetches, a multipart
 * upload and a path-based OTA version query. The host comes from the Retrofit instance that builds
 * this interface, and the converters registered there decide how String and bean bodies are
 * produced.
 */
package com.ld.dashcam.library.api;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import com.ld.dashcam.library.bean.CamDongleDataBean;
import com.ld.dashcam.library.bean.DongleDataBean;
import com.ld.dashcam.library.bean.hi.HiGetSettingBean;
import com.ld.dashcam.library.bean.hi.HiSettingListBean;
import com.ld.dashcam.library.bean.jl.JlSettingListBean;
import com.ld.dashcam.library.bean.jl.OtaVersionResponse;
import com.ld.dashcam.library.bean.mstar.MStarCamBean;
import com.ld.dashcam.library.bean.mstar.MstarCamMenu;
import com.ld.dashcam.library.bean.nova.CamCmdBean;
import com.ld.dashcam.library.bean.nova.CamFileBean;
import com.ld.dashcam.library.bean.nova.CamListCmdBean;
import com.ld.dashcam.library.bean.nova.CamResolutionBean;
import com.ld.dashcam.library.bean.nova.CamRtspBean;
import com.ld.dashcam.library.bean.nova.CamVersion58Bean;
import com.ld.dashcam.library.bean.nova.CamVersionBean;
import com.ld.dashcam.library.bean.nova.CamVersionMS02Bean;
import com.ld.dashcam.library.bean.nova.CamWiFiCmdBean;
import com.ld.dashcam.library.bean.nova.NovaCamBean;
import com.ld.dashcam.library.bean.nova.NovaCamGetBean;
import com.ld.dashcam.library.bean.nova.NovaCamPhotoBean;
import com.ld.dashcam.library.bean.nova.NovaCamSDBean;
import com.ld.dashcam.library.bean.nova.OnlineGpsInfo;
import com.ld.dashcam.library.bean.nova.RemainTimeCmdBean;
import com.ld.dashcam.library.bean.nova.TfCardStateCmdBean;
import com.ld.dashcam.library.bean.nova.VersionCmdBean;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    //    getworkmode.cgi
    @GET("getworkmode.cgi")
    Observable<String> getWorkmode();


    //    setworkmode.cgi?&-workmode=p
    @GET("setworkmode.cgi?")
    Observable<String> setWorkMode(
            @Query("-workmode") String mode
    );

    //    getworkstate.cgi
    @GET("getworkstate.cgi")
    Observable<String> getWorkState();

    //    workmodecmd.cgi?&-cmd=off
    @GET("workmodecmd.cgi")
    Observable<String> setWork(
            @Query("-cmd") String work
    );

    //    getdircapability.cgi?
    @GET("getdircapability.cgi?")
    Observable<String> getDircapability();

    //    getcamchnl.cgi?get
    @GET("getcamchnl.cgi?get")
    Observable<String> getChnl();

    //    setwifi.cgi?&-wifissid=...&-wifikey=...&-wifichannel=1
    @GET("setwifi.cgi?")
    Observable<String> setWifi(
            @Query("-wifissid") String ssid,
            @Query("-wifikey") String key,
            @Query("-wifichannel") String channel
    );

    /**
     * Uses the same endpoint as setWifi but without -wifichannel; the second argument is sent as
     * -wifikey whatever its Java name.
     */
    @GET("setwifi.cgi?")
    Observable<String> setWifiap(
            @Query("-wifissid") String name,
            @Query("-wifikey") String disabled
    );

    //    getwifi.cgi?
    @GET("getwifi.cgi?")
    Observable<String> getWifi();

    //    setsystime.cgi?&-time=2021-12-06_10:27:17&-timezone=28800
    @GET("setsystime.cgi?")
    Observable<String> setTime(
            @Query("-time") String time,
            @Query("-timezone") String timezone
    );


    //    client.cgi?&-operation=stop&-ip=192.168.1.46
    @GET("client.cgi")
    Observable<String> setClient(
            @Query("-operation") String operation,
            @Query("-ip") String ip
    );

    //    getcommparamcapability.cgi?&-type=dispfmt
    @GET("getcommparamcapability.cgi?")
    Observable<String> getCommparam(
            @Query("-type") String type
    );

    //    getcommparam.cgi?&-type=dispfmt
    @GET("getcommparam.cgi?")
    Observable<CamDongleDataBean> getDongSetting(
            @Query("-type") String type
    );

    //    getcommparam.cgi?&-type=dispfmt
    @GET("getcommparam.cgi?")
    Observable<String> getSetting(
            @Query("-type") String type
    );

    /**
     * The int is sent as its decimal text in the dl query, and the relative path resolves beneath
     * the base URL's path.
     */
    @GET("8oj0rstgwl5jzdu/metadata.json?")
    Observable<DongleDataBean> getMetadata(
            @Query("dl") int time
    );

    //    setcommparam.cgi?&-type=dispfmt&-value=0
    @GET("setcommparam.cgi")
    Observable<String> setSetting(
            @Query("-type") String type,
            @Query("-value") String value
    );

    //    getsdstatus.cgi?
    @GET("getsdstatus.cgi")
    Observable<String> getSdstatus();

    //    getrecordtimecounter.cgi
    @GET("getrecordtimecounter.cgi")
    Observable<String> getRecordTime();

    /**
     * Requests one range of a directory's listing; start and end are passed through unchanged, and
     * setFileSize gives the count for the same -dir value.
     */
    @GET("getdirfilelist.cgi")
    Observable<String> setFile(
            @Query("-dir") String dir,
            @Query("-start") int start,
            @Query("-end") int end
    );
    //getdirfilecount.cgi?&-dir=event
    @GET("getdirfilecount.cgi")
    Observable<String> setFileSize(
            @Query("-dir") String dir
    );


    /**
     * The argument goes out as -name even though the Java parameter is called dir.
     */
    @GET("deletefile.cgi")
    Observable<String> setDel(
            @Query("-name") String dir
    );

    //    Config.cgi?action=get&property=Devices.IPC.DeviceType
    @GET("Config.cgi")
    Observable<String> getDeviceVersion(
            @Query("action") String action,
            @Query("property") String property
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<String> getProperty(
            @Query("action") String action,
            @Query("property") String property,
            @Query("value") String value
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<String> getProperty(
            @Query("action") String action,
            @Query("property") String property,
            @Query("value") String value,
            @Query("property") String property2,
            @Query("value") String value2
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<MStarCamBean> getProperty(
            @Query("action") String action,
            @Query("property") String property,
            @Query("format") String format,
            @Query("count") int count,
            @Query("from") int from,
            @Query("backward") int backward
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<MStarCamBean> getProperty(
            @Query("action") String action,
            @Query("property") String property,
            @Query("format") String format,
            @Query("count") int count,
            @Query("from") int from
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<String> getProperty(
            @Query("action") String action,
            @Query("property") String property
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @GET("Config.cgi")
    Observable<String> connectInMstar(
            @Query("action") String action,
            @Query("property") String property
    );

    // 以 multipart 方式上传
    @Multipart
    @POST("downloadedogdata.cgi")
    Observable<String> uploadFile(
            @Part MultipartBody.Part body
    );

    //    getdeviceattr.cgi?
    @GET("getdeviceattr.cgi?")
    Observable<String> getAbout();

    //    voswitch.cgi
    @GET("voswitch.cgi")
    Observable<String> getSwitch();

    //    getcamchnl.cgi?&-camid=0
    @GET("getcamchnl.cgi?")
    Observable<String> getSwitch(
            @Query("-camid") int camId
    );

    //    getcamparamcapability.cgi?&-workmode=p&-type=has
    @GET("getcamparamcapability.cgi?")
    Observable<String> getCamparam(
            @Query("-workmode") String work,
            @Query("-type") String type
    );

    //    getcamparam.cgi?&-workmode=p&-type=exp
    @GET("getcamparam.cgi?")
    Observable<String> getSetting(
            @Query("-workmode") String work,
            @Query("-type") String type
    );

    //    setcamparam.cgi?&-workmode=p&-type=exp&-value=1
    @GET("setcamparam.cgi")
    Observable<String> setSetting(
            @Query("-workmode") String work,
            @Query("-type") String type,
            @Query("-value") String value
    );

    //    sdcommand.cgi?&-format
    @GET("sdcommand.cgi?&-format")
    Observable<String> getSdCommand();

    //    getpreviewcamid.cgi?
    @GET("getpreviewcamid.cgi?")
    Observable<String> getSwitchStatus();

    /**
     * Each argument fills one path segment; Retrofit URL-encodes the values so a '/' inside one
     * stays in its segment, and a null value makes Retrofit throw instead of sending.
     */
    @GET("rest/api/v2/fw/dig/{did}/{bdt}/{mac}/{uid}/{lng}")
    Observable<OtaVersionResponse> queryOtaVersion(
            @Path("did") String did,
            @Path("bdt") String bdt,
            @Path("mac") String mac,
            @Path("uid") String uid,
            @Path("lng") String lng
    );

    //    http://192.168.1.111:8080/cammenu.xml
    @GET("cammenu.xml")
    Observable<MstarCamMenu> mstarGetCammenu();

    //    http://192.168.1.111:8080/cammenu.xml
    @GET("cammenu.xml")
    Observable<MstarCamMenu> getPropertyMenu();

    /**
     * The leading slash makes Retrofit resolve against the host root, dropping any path in the
     * base URL; getSetting(1, 2) requests /?custom=1&cmd=2.
     */
    @GET("/")
    Observable<NovaCamGetBean> getSetting(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );

    /**
     * Same request shape plus a str value, parsed into NovaCamBean rather than NovaCamGetBean.
     */
    @GET("/")
    Observable<NovaCamBean> getSetting(
            @Query("custom") int custom,
            @Query("cmd") int cmd,
            @Query("str") String value
    );
    /**
     * Only the cmd number picks the device action; the return type just tells the converter which
     * bean to fill.
     */
    @GET("/")
    Observable<CamRtspBean> getRtsp(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same custom/cmd request shape, parsed into NovaCamPhotoBean.
     */
    @GET("/")
    Observable<NovaCamPhotoBean> getCapture (
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same custom/cmd request shape, parsed into CamResolutionBean.
     */
    @GET("/")
    Observable<CamResolutionBean> getResolution (
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * The three version calls differ only in the bean the reply is parsed into, so the caller must
     * pick the one matching the device.
     */
    @GET("/")
    Observable<CamVersionBean> getCamVersion(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same shape as getCamVersion, parsed into CamVersionMS02Bean.
     */
    @GET("/")
    Observable<CamVersionMS02Bean> getCamVersionMS02(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same shape as getCamVersion, parsed into CamVersion58Bean.
     */
    @GET("/")
    Observable<CamVersion58Bean> getCamVersion58(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Shares CamCmdBean with getSdStatus, so both replies must fit that bean.
     */
    @GET("/")
    Observable<CamCmdBean> getDeviceInfo(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Parses the reply into CamListCmdBean, like getWIFI, getDel and resetSystem.
     */
    @GET("/")
    Observable<CamListCmdBean> getIMAGE(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * The third argument is sent as the par query despite the Java name arr.
     */
    @GET("/")
    Observable<CamListCmdBean> getWIFI(
            @Query("custom") int custom,
            @Query("cmd") int cmd,
            @Query("par") int arr
    );
    /**
     * The str value is sent unchanged with custom and cmd.
     */
    @GET("/")
    Observable<CamListCmdBean> getDel(
            @Query("custom") int custom,
            @Query("cmd") int cmd,
            @Query("str") String str
    );
    /**
     * Fetches a CamFileBean with no str value; filterFile adds one.
     */
    @GET("/")
    Observable<CamFileBean> getNFile(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * The argument named count is sent as the str query, not as a count field.
     */
    @GET("/")
    Observable<CamFileBean> filterFile(
            @Query("custom") int custom,
            @Query("cmd") int cmd,
            @Query("str") String count
    );
    /**
     * Same custom/cmd shape, parsed into RemainTimeCmdBean.
     */
    @GET("/")
    Observable<RemainTimeCmdBean> getRecordRemaintime(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same custom/cmd shape, parsed into VersionCmdBean.
     */
    @GET("/")
    Observable<VersionCmdBean> getVersionNum(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Sends custom and cmd only, with a CamListCmdBean reply.
     */
    @GET("/")
    Observable<CamListCmdBean> resetSystem(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same custom/cmd shape, parsed into TfCardStateCmdBean.
     */
    @GET("/")
    Observable<TfCardStateCmdBean> getTfCardState(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Differs from getWIFI in case, arguments and reply bean, so the right overload must be named
     * exactly.
     */
    @GET("/")
    Observable<CamWiFiCmdBean> getWiFi(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * Same custom/cmd shape, parsed into NovaCamSDBean, unlike getSdStatus.
     */
    @GET("/")
    Observable<NovaCamSDBean> getSD(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );
    /**
     * The str value is sent with custom and cmd, and the reply is parsed into OnlineGpsInfo.
     */
    @GET("/")
    Observable<OnlineGpsInfo> getVideoGps(
            @Query("custom") int custom,
            @Query("cmd") int cmd,
            @Query("str") String str
    );
    /**
     * Same custom/cmd shape as getSD but parsed into CamCmdBean.
     */
    @GET("/")
    Observable<CamCmdBean> getSdStatus(
            @Query("custom") int custom,
            @Query("cmd") int cmd
    );

    /**
     * The argument replaces the path entirely: an absolute URL is used as given, a relative one
     * resolves against the base URL.
     */
    @GET
    Observable<String> getJlFile(
            @Url String url
    );


    /**
     * Same full-URL form as getJlFile, parsed into JlSettingListBean instead of raw text.
     */
    @GET
    Observable<JlSettingListBean> getJlListData(
            @Url String url
    );

    /**
     * A fixed path with no parameters, parsed into HiSettingListBean.
     */
    @GET("getcameracapability.cgi")
    Observable<HiSettingListBean> getCameracapability();

    /**
     * A fixed path with no parameters, parsed into HiGetSettingBean.
     */
    @GET("getcameravalues.cgi")
    Observable<HiGetSettingBean> getCameravalues();
}
