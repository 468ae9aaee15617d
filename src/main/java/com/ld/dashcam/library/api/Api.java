package com.ld.dashcam.library.api;

import rx.BluetoothManager2;

import upload.UploadBody;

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

import request.CarBarButtonArgs;
import request.MultipartRequest;
import request.PostPath;
import request.EventEmitter;
import request.ViewActions;
import request.QueryParam;
import request.FullUrl;

public interface Api {

    //    getworkmode.cgi
    @CarBarButtonArgs("getworkmode.cgi")
    BluetoothManager2<String> getWorkmode();


    //    setworkmode.cgi?&-workmode=p
    @CarBarButtonArgs("setworkmode.cgi?")
    BluetoothManager2<String> setWorkMode(
            @QueryParam("-workmode") String mode
    );

    //    getworkstate.cgi
    @CarBarButtonArgs("getworkstate.cgi")
    BluetoothManager2<String> getWorkState();

    //    workmodecmd.cgi?&-cmd=off
    @CarBarButtonArgs("workmodecmd.cgi")
    BluetoothManager2<String> setWork(
            @QueryParam("-cmd") String work
    );

    //    getdircapability.cgi?
    @CarBarButtonArgs("getdircapability.cgi?")
    BluetoothManager2<String> getDircapability();

    //    getcamchnl.cgi?get
    @CarBarButtonArgs("getcamchnl.cgi?get")
    BluetoothManager2<String> getChnl();

    //    setwifi.cgi?&-wifissid=...&-wifikey=...&-wifichannel=1
    @CarBarButtonArgs("setwifi.cgi?")
    BluetoothManager2<String> setWifi(
            @QueryParam("-wifissid") String ssid,
            @QueryParam("-wifikey") String key,
            @QueryParam("-wifichannel") String channel
    );

    /**
     * Uses the same setwifi.cgi path as setWifi but sends no -wifichannel. The argument named
     * disabled is sent as -wifikey.
     */
    @CarBarButtonArgs("setwifi.cgi?")
    BluetoothManager2<String> setWifiap(
            @QueryParam("-wifissid") String name,
            @QueryParam("-wifikey") String disabled
    );

    //    getwifi.cgi?
    @CarBarButtonArgs("getwifi.cgi?")
    BluetoothManager2<String> getWifi();

    //    setsystime.cgi?&-time=2021-12-06_10:27:17&-timezone=28800
    @CarBarButtonArgs("setsystime.cgi?")
    BluetoothManager2<String> setTime(
            @QueryParam("-time") String time,
            @QueryParam("-timezone") String timezone
    );


    //    client.cgi?&-operation=stop&-ip=192.168.1.46
    @CarBarButtonArgs("client.cgi")
    BluetoothManager2<String> setClient(
            @QueryParam("-operation") String operation,
            @QueryParam("-ip") String ip
    );

    //    getcommparamcapability.cgi?&-type=dispfmt
    @CarBarButtonArgs("getcommparamcapability.cgi?")
    BluetoothManager2<String> getCommparam(
            @QueryParam("-type") String type
    );

    //    getcommparam.cgi?&-type=dispfmt
    @CarBarButtonArgs("getcommparam.cgi?")
    BluetoothManager2<CamDongleDataBean> getDongSetting(
            @QueryParam("-type") String type
    );

    //    getcommparam.cgi?&-type=dispfmt
    @CarBarButtonArgs("getcommparam.cgi?")
    BluetoothManager2<String> getSetting(
            @QueryParam("-type") String type
    );

    /**
     * This path ends in metadata.json rather than .cgi, and it is the only call declared as
     * DongleDataBean. The int argument is sent as dl.
     */
    @CarBarButtonArgs("8oj0rstgwl5jzdu/metadata.json?")
    BluetoothManager2<DongleDataBean> getMetadata(
            @QueryParam("dl") int time
    );

    //    setcommparam.cgi?&-type=dispfmt&-value=0
    @CarBarButtonArgs("setcommparam.cgi")
    BluetoothManager2<String> setSetting(
            @QueryParam("-type") String type,
            @QueryParam("-value") String value
    );

    //    getsdstatus.cgi?
    @CarBarButtonArgs("getsdstatus.cgi")
    BluetoothManager2<String> getSdstatus();

    //    getrecordtimecounter.cgi
    @CarBarButtonArgs("getrecordtimecounter.cgi")
    BluetoothManager2<String> getRecordTime();

    /**
     * Despite its name, this calls getdirfilelist.cgi. setFileSize calls getdirfilecount.cgi for
     * the same -dir, so its count can bound -start and -end.
     */
    @CarBarButtonArgs("getdirfilelist.cgi")
    BluetoothManager2<String> setFile(
            @QueryParam("-dir") String dir,
            @QueryParam("-start") int start,
            @QueryParam("-end") int end
    );
    //getdirfilecount.cgi?&-dir=event
    @CarBarButtonArgs("getdirfilecount.cgi")
    BluetoothManager2<String> setFileSize(
            @QueryParam("-dir") String dir
    );


    /**
     * The argument named dir is sent as -name.
     */
    @CarBarButtonArgs("deletefile.cgi")
    BluetoothManager2<String> setDel(
            @QueryParam("-name") String dir
    );

    //    Config.cgi?action=get&property=Devices.IPC.DeviceType
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<String> getDeviceVersion(
            @QueryParam("action") String action,
            @QueryParam("property") String property
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<String> getProperty(
            @QueryParam("action") String action,
            @QueryParam("property") String property,
            @QueryParam("value") String value
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<String> getProperty(
            @QueryParam("action") String action,
            @QueryParam("property") String property,
            @QueryParam("value") String value,
            @QueryParam("property") String property2,
            @QueryParam("value") String value2
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<MStarCamBean> getProperty(
            @QueryParam("action") String action,
            @QueryParam("property") String property,
            @QueryParam("format") String format,
            @QueryParam("count") int count,
            @QueryParam("from") int from,
            @QueryParam("backward") int backward
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<MStarCamBean> getProperty(
            @QueryParam("action") String action,
            @QueryParam("property") String property,
            @QueryParam("format") String format,
            @QueryParam("count") int count,
            @QueryParam("from") int from
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<String> getProperty(
            @QueryParam("action") String action,
            @QueryParam("property") String property
    );

    //    Config.cgi?action=get&property=Devices.IPC.Channel[0].VideoEncode.GopLength
    @CarBarButtonArgs("Config.cgi")
    BluetoothManager2<String> connectInMstar(
            @QueryParam("action") String action,
            @QueryParam("property") String property
    );

    // 以 multipart 方式上传
    @MultipartRequest
    @PostPath("downloadedogdata.cgi")
    BluetoothManager2<String> uploadFile(
            @EventEmitter UploadBody.StringBuilderHelper body
    );

    //    getdeviceattr.cgi?
    @CarBarButtonArgs("getdeviceattr.cgi?")
    BluetoothManager2<String> getAbout();

    //    voswitch.cgi
    @CarBarButtonArgs("voswitch.cgi")
    BluetoothManager2<String> getSwitch();

    //    getcamchnl.cgi?&-camid=0
    @CarBarButtonArgs("getcamchnl.cgi?")
    BluetoothManager2<String> getSwitch(
            @QueryParam("-camid") int camId
    );

    //    getcamparamcapability.cgi?&-workmode=p&-type=has
    @CarBarButtonArgs("getcamparamcapability.cgi?")
    BluetoothManager2<String> getCamparam(
            @QueryParam("-workmode") String work,
            @QueryParam("-type") String type
    );

    //    getcamparam.cgi?&-workmode=p&-type=exp
    @CarBarButtonArgs("getcamparam.cgi?")
    BluetoothManager2<String> getSetting(
            @QueryParam("-workmode") String work,
            @QueryParam("-type") String type
    );

    //    setcamparam.cgi?&-workmode=p&-type=exp&-value=1
    @CarBarButtonArgs("setcamparam.cgi")
    BluetoothManager2<String> setSetting(
            @QueryParam("-workmode") String work,
            @QueryParam("-type") String type,
            @QueryParam("-value") String value
    );

    //    sdcommand.cgi?&-format
    @CarBarButtonArgs("sdcommand.cgi?&-format")
    BluetoothManager2<String> getSdCommand();

    //    getpreviewcamid.cgi?
    @CarBarButtonArgs("getpreviewcamid.cgi?")
    BluetoothManager2<String> getSwitchStatus();

    @CarBarButtonArgs("rest/api/v2/fw/dig/{did}/{bdt}/{mac}/{uid}/{lng}")
    BluetoothManager2<OtaVersionResponse> queryOtaVersion(
            @ViewActions("did") String did,
            @ViewActions("bdt") String bdt,
            @ViewActions("mac") String mac,
            @ViewActions("uid") String uid,
            @ViewActions("lng") String lng
    );

    //    http://192.168.1.111:8080/cammenu.xml
    @CarBarButtonArgs("cammenu.xml")
    BluetoothManager2<MstarCamMenu> mstarGetCammenu();

    //    http://192.168.1.111:8080/cammenu.xml
    @CarBarButtonArgs("cammenu.xml")
    BluetoothManager2<MstarCamMenu> getPropertyMenu();

    /**
     * getSetting has four overloads: (String), (String, String), (int, int) and (int, int,
     * String). Passing ints instead of strings selects this root-path call rather than
     * getcamparam.cgi. Java cannot overload on return type alone, so a new typed variant with the
     * same parameters needs its own name, as the calls below have.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<NovaCamGetBean> getSetting(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );

    /**
     * Sends the extra value as str, and the reply is declared as NovaCamBean instead of
     * NovaCamGetBean.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<NovaCamBean> getSetting(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd,
            @QueryParam("str") String value
    );
    /**
     * Every root-path call sends the same custom and cmd keys and differs only in the declared
     * reply type. The cmd passed must therefore be one whose reply fits that type.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamRtspBean> getRtsp(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<NovaCamPhotoBean> getCapture (
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamResolutionBean> getResolution (
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    /**
     * Three version calls share this shape and differ only in their reply bean. Pick the one whose
     * bean matches the reply.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamVersionBean> getCamVersion(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamVersionMS02Bean> getCamVersionMS02(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamVersion58Bean> getCamVersion58(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamCmdBean> getDeviceInfo(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamListCmdBean> getIMAGE(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    /**
     * The third value is sent as par, although the parameter is named arr.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamListCmdBean> getWIFI(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd,
            @QueryParam("par") int arr
    );
    /**
     * Sends the string as str. The reply type is shared with getIMAGE, getWIFI and resetSystem.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamListCmdBean> getDel(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd,
            @QueryParam("str") String str
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamFileBean> getNFile(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    /**
     * The argument called count is sent as str, not as a number.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamFileBean> filterFile(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd,
            @QueryParam("str") String count
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<RemainTimeCmdBean> getRecordRemaintime(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<VersionCmdBean> getVersionNum(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    /**
     * Declared with the same reply bean as getIMAGE, getWIFI and getDel.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamListCmdBean> resetSystem(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<TfCardStateCmdBean> getTfCardState(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<CamWiFiCmdBean> getWiFi(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    @CarBarButtonArgs("/")
    BluetoothManager2<NovaCamSDBean> getSD(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );
    /**
     * The str value is the only thing that varies the request for a given cmd.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<OnlineGpsInfo> getVideoGps(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd,
            @QueryParam("str") String str
    );
    /**
     * Differs from getSdstatus only by the case of one letter. getSdstatus calls getsdstatus.cgi
     * and returns a String, while this one uses the root path with custom and cmd.
     */
    @CarBarButtonArgs("/")
    BluetoothManager2<CamCmdBean> getSdStatus(
            @QueryParam("custom") int custom,
            @QueryParam("cmd") int cmd
    );

    @CarBarButtonArgs
    BluetoothManager2<String> getJlFile(
            @FullUrl String url
    );


    /**
     * Same as getJlFile, but the reply is declared as JlSettingListBean.
     */
    @CarBarButtonArgs
    BluetoothManager2<JlSettingListBean> getJlListData(
            @FullUrl String url
    );

    /**
     * Fixed path with no query keys. This call and getCameravalues declare replies from the hi
     * bean package.
     */
    @CarBarButtonArgs("getcameracapability.cgi")
    BluetoothManager2<HiSettingListBean> getCameracapability();

    @CarBarButtonArgs("getcameravalues.cgi")
    BluetoothManager2<HiGetSettingBean> getCameravalues();
}
