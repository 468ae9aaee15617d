/*
 * Exposes one method per device request across the Hi, Nova, mstar and Jl Api groups. Each method
 * picks a base host, a response factory and an Api method, then hands the Observable on with the
 * caller's callback. The Nova calls read Constant.getNovaUrl() each time they run, so a changed
 * value applies to the next request; the other groups use fixed hosts. Every chain, connectInMstar
 * included, adds a doOnSubscribe that registers its Disposable in the one RxManager this
 * Repository owns. unSubscribe disposes all of those registrations together.
 */
package com.ld.dashcam.library.network;

import com.ld.dashcam.library.api.Api;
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
import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper;
import com.ld.dashcam.library.network.helper.RxHelper;


/**
 * Wraps each camera endpoint in one call. Each call builds its Api from RetrofitCreateHelper with
 * that endpoint's base URL and factory. The result goes to RxHelper.subscribe with the caller's
 * callback. The factory must match the callback type. BaseCallBack<String> always pairs with
 * createByHiString, and bean callbacks pair with createByXML or createByJson. Nothing here merges
 * repeated calls, so calling twice starts two requests.
 */
public class Repository {
    /**
     * Shared by every request method below and never reassigned, so it holds every registration
     * for the whole life of this Repository.
     */
    private RxManager mRxManager = new RxManager();

    /**
     * Fixed-host form of getRtsp: same Api.getRtsp call and XML parsing into CamRtspBean, but on
     * the host's default HTTP port instead of Constant.getNovaUrl().
     */
    public void getRtspHost(int channelId, int streamId, BaseCallBack<CamRtspBean> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByXML("http://192.168.1.254", Api.class).getRtsp(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Same request and host as getRtspHost, but on port 8081.
     */
    public void getRtsp8081(int channelId, int streamId, BaseCallBack<CamRtspBean> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByXML("http://192.168.1.254:8081", Api.class).getRtsp(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Hi string group: the raw reply text reaches onNextResponse unparsed, so the caller parses
     * getChnl's answer itself.
     */
    public void getChnl(BaseCallBack<String> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getChnl()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * camparamid and value are passed to Api.getCamparam unchanged and in that order.
     */
    public void getCamparam(String camparamid, String value, BaseCallBack<String> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getCamparam(camparamid, value)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Like its neighbours, this request is passed to addDisposable, so unSubscribe reaches it.
     */
    public void setTime(String year, String month, BaseCallBack<String> requestCallback) {
        // year and month are forwarded to Api.setTime as given; no formatting or range check
        // happens here.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setTime(year, month)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Not to be confused with getSdStatus(int, int) or getSdstatus(), which call other Api
     * methods.
     */
    public void getSdCommand(BaseCallBack<String> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSdCommand()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * The no-argument overload calls Api.getSwitch(); getSwitch(int) below reaches a different Api
     * method.
     */
    public void getSwitch(BaseCallBack<String> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSwitch()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Hi string query with no arguments; separate from getWorkmode, which calls Api.getWorkmode.
     */
    public void getWorkState(BaseCallBack<String> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getWorkState()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Nova XML call, distinct by letter case from getSdstatus() below: this one parses into
     * CamCmdBean on the host from Constant.getNovaUrl().
     */
    public void getSdStatus(int channelId, int streamId, BaseCallBack<CamCmdBean> requestCallback) {
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class).getSdStatus(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getCamVersion(int channelId, int streamId, BaseCallBack<CamVersionBean> requestCallback) {
        // One of three version queries, with getCamVersionMS02 and getCamVersion58, that differ
        // only in Api method and target bean. Conversion failures reach onErrorResponse like
        // network errors.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getCamVersion(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);

    }

    public void getCamVersionMS02(int channelId, int streamId, BaseCallBack<CamVersionMS02Bean> requestCallback) {
        // MS02 form of getCamVersion, parsed into CamVersionMS02Bean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getCamVersionMS02(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);

    }

    public void getCamVersion58(int channelId, int streamId, BaseCallBack<CamVersion58Bean> requestCallback) {
        // 58 form of getCamVersion, parsed into CamVersion58Bean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getCamVersion58(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);

    }

    public void getDircapability(BaseCallBack<String> requestCallback) {
        // Hi string query; the reply text comes back unparsed.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getDircapability()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }


    public void getSdstatus(BaseCallBack<String> requestCallback) {
        // Lower-case s: this is the Hi string query, not the Nova getSdStatus(int, int) above.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSdstatus()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getCommparam(String camparamid, BaseCallBack<String> requestCallback) {
        // Single-argument counterpart of getCamparam; it calls Api.getCommparam, a separate Api
        // method.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getCommparam(camparamid)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSwitch(int switchs, BaseCallBack<String> requestCallback) {
        // switchs goes to Api.getSwitch(int) unchanged; the no-argument overload above reaches a
        // different Api method.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSwitch(switchs)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSwitchStatus(BaseCallBack<String> requestCallback) {
        // Hi string query with no arguments; raw reply text.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSwitchStatus()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getWorkmode(BaseCallBack<String> requestCallback) {
        // Hi string query with no arguments; the reply text is returned raw.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getWorkmode()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void setWorkMode(String workmode, BaseCallBack<String> requestCallback) {
        // Nothing here checks workmode; the string is forwarded to Api.setWorkMode as is.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setWorkMode(workmode)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void setSetting(String settingItem, String settingParameter, BaseCallBack<String> requestCallback) {
        // Two-argument overload sends settingItem and settingParameter to Api.setSetting(String,
        // String); the three-argument one below reaches a different Api overload.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setSetting(settingItem, settingParameter)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void setSetting(String control, String value, String type, BaseCallBack<String> requestCallback) {
        // Three-argument overload: control, value and type keep their order in
        // Api.setSetting(String, String, String).
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setSetting(control, value, type)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSetting(String comunStreamId, String windowSegment, BaseCallBack<String> requestCallback) {
        // There are four getSetting overloads. The two String forms use the Hi string factory; the
        // two int forms below use the Nova XML factory and return beans.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class)
                        .getSetting(comunStreamId, windowSegment)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSetting(String control, BaseCallBack<String> requestCallback) {
        // Single-control Hi read, on the same base and factory as the two-argument form.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getSetting(control)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getClient(String channelId, String value, BaseCallBack<String> requestCallback) {
        // Calls Api.setClient, not a getter, with channelId and value in that order.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setClient(channelId, value)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void setWork(String work, BaseCallBack<String> requestCallback) {
        // work is forwarded unchanged to Api.setWork.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).setWork(work)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void setWifiap(String channelId, String value, BaseCallBack<String> requestCallback) {
        // channelId is a String here, unlike the int channelIds of the Nova calls; both values
        // pass to Api.setWifiap unchanged.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class)
                        .setWifiap(channelId, value)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getRecordRemaintime(int channelId, int streamId, BaseCallBack<RemainTimeCmdBean> requestCallback) {
        // Nova XML call parsed into RemainTimeCmdBean; channelId and streamId pass through as
        // ints.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getRecordRemaintime(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getRtsp(int channelId, int streamId, BaseCallBack<CamRtspBean> requestCallback) {
        // Same Api.getRtsp as getRtspHost and getRtsp8081, but on whatever host
        // Constant.getNovaUrl() returns at call time.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getRtsp(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getIMAGE(int channelId, int streamId, BaseCallBack<CamListCmdBean> requestCallback) {
        // Parsed into CamListCmdBean, the bean that getWIFI, getDel, resetSystem and getWiFi(int,
        // int, int) also return.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getIMAGE(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getWIFI(int channelId, int streamId, int wifiEnable, BaseCallBack<CamListCmdBean> requestCallback) {
        // wifiEnable goes as the third argument of Api.getWIFI; getWiFi(int, int, int) further
        // down sends the same request.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getWIFI(channelId, streamId, wifiEnable)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getDel(int channelId, int streamId, String file, BaseCallBack<CamListCmdBean> requestCallback) {
        // file is forwarded unchanged to Api.getDel; no check on it happens here.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getDel(channelId, streamId, file)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getAbout(BaseCallBack<String> requestCallback) {
        // Hi string query; raw reply text.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class)
                        .getAbout()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getProperty(String xml, String token, BaseCallBack<String> requestCallback) {
        // First of four getProperty overloads on the fixed cgi-bin base. This one and the three-
        // and five-string forms return raw text; the six-argument form parses XML.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.72.1.1/cgi-bin/", Api.class)
                        .getProperty(xml, token)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getPropertyDeviceVersion(String xml, String token, BaseCallBack<String> requestCallback) {
        // Same base and factory as getProperty(xml, token), but calls Api.getDeviceVersion.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.72.1.1/cgi-bin/", Api.class)
                        .getDeviceVersion(xml, token)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    //mstar
    public void mstarGetCamMenu(BaseCallBack<MstarCamMenu> requestCallback) {
        // XML on the fixed cdv base into MstarCamMenu; getPropertyMenu below targets the same base
        // and bean through a different Api method.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML("http://192.72.1.1/cdv/", Api.class)
                        .mstarGetCammenu()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getRecordTime(BaseCallBack<String> requestCallback) {
        // Hi string query with no arguments.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.0.1/cgi-bin/hisnet/", Api.class).getRecordTime()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getCameravalues(BaseCallBack<HiGetSettingBean> requestCallback) {
        // Unlike the other calls on the Hi base, this uses the JSON factory and delivers a parsed
        // HiGetSettingBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByJson("http://192.168.0.1/cgi-bin/hisnet/", Api.class)
                        .getCameravalues()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getCameracapability(BaseCallBack<HiSettingListBean> requestCallback) {
        // JSON call on the Hi base, parsed into HiSettingListBean; a reply that fails conversion
        // arrives through onErrorResponse.
        RxHelper.subscribe(RetrofitCreateHelper.createByJson("http://192.168.0.1/cgi-bin/hisnet/", Api.class)
                        .getCameracapability()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getPropertyMenu(BaseCallBack<MstarCamMenu> requestCallback) {
        // Same base, factory and bean as mstarGetCamMenu, but through Api.getPropertyMenu.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML("http://192.72.1.1/cdv/", Api.class)
                        .getPropertyMenu()
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    //*****************Nova***************************
    public void getSD(int channelId, int streamId, BaseCallBack<NovaCamSDBean> requestCallback) {
        // Nova XML query parsed into NovaCamSDBean; getSdStatus and getTfCardState use other Api
        // methods and beans.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getSD(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getCapture(int channelId, int streamId, BaseCallBack<NovaCamPhotoBean> requestCallback) {
        // Nova XML query parsed into NovaCamPhotoBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getCapture(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSetting(int channelId, int streamId, BaseCallBack<NovaCamGetBean> requestCallback) {
        // Nova read form of getSetting, parsed into NovaCamGetBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getSetting(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getSetting(int channelId, int streamId, String value, BaseCallBack<NovaCamBean> requestCallback) {
        // Adding value switches the bean to NovaCamBean and calls the three-argument
        // Api.getSetting.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getSetting(channelId, streamId, value)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getNFile(int channelId, int streamId, BaseCallBack<CamFileBean> requestCallback) {
        // Parsed into CamFileBean, the same bean type that filterFile below returns.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getNFile(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }


    public void filterFile(int channelId, int streamId, String file, BaseCallBack<CamFileBean> requestCallback) {
        // file passes unchanged to Api.filterFile; the result has the same shape as getNFile's.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .filterFile(channelId, streamId, file)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getVideoGps(int channelId, int streamId, String file, BaseCallBack<OnlineGpsInfo> requestCallback) {
        // file passes unchanged to Api.getVideoGps; the XML reply is parsed into OnlineGpsInfo.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getVideoGps(channelId, streamId, file)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getVersion(int channelId, int streamId, BaseCallBack<VersionCmdBean> requestCallback) {
        // Calls Api.getVersionNum and parses VersionCmdBean; separate from the three getCamVersion
        // variants.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getVersionNum(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void resetSystem(int channelId, int streamId, BaseCallBack<CamListCmdBean> requestCallback) {
        // One call sends one Api.resetSystem request; the reply is parsed into CamListCmdBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .resetSystem(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getTfCardState(int channelId, int streamId, BaseCallBack<TfCardStateCmdBean> requestCallback) {
        // Nova XML query parsed into TfCardStateCmdBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getTfCardState(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getDeviceInfo(int channelId, int streamId, BaseCallBack<CamCmdBean> requestCallback) {
        // Shares CamCmdBean with getSdStatus, so a caller tells the replies apart only by which
        // callback it passed.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getDeviceInfo(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getResolution(int channelId, int streamId, BaseCallBack<CamResolutionBean> requestCallback) {
        // Nova XML query parsed into CamResolutionBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getResolution(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getWiFi(int channelId, int streamId, BaseCallBack<CamWiFiCmdBean> requestCallback) {
        // Two-argument getWiFi calls Api.getWiFi and parses CamWiFiCmdBean; the three-argument
        // getWiFi and getWIFI call Api.getWIFI instead.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getWiFi(channelId, streamId)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getMetadata(int timeout ,BaseCallBack<DongleDataBean> requestCallback) {
        // The only call on an HTTPS host: JSON into DongleDataBean, with timeout passed to
        // Api.getMetadata as is.
        RxHelper.subscribe(RetrofitCreateHelper.createByJson("https://www.dropbox.com/s/", Api.class)
                        .getMetadata(timeout)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * This call skips RxHelper.subscribe and subscribes requestCallback itself (answered on the
     * main thread). It still passes through addDisposable, so unSubscribe covers it.
     */
    public void connectInMstar(String camparamid, String comunStreamId, BaseCallBack<String> requestCallback) {
        // Because subscribe is called right here, doOnSubscribe runs on the caller's thread during
        // this call, before the io work starts. The factory is the InMstar string variant, not
        // createByHiString.
        RetrofitCreateHelper.createByHiStringInMstar("http://192.72.1.1/cgi-bin/", Api.class)
                .connectInMstar(camparamid, comunStreamId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> addDisposable(disposable)).subscribe(requestCallback);

    }

    public void getWiFi(int channelId, int streamId, int isDelay, BaseCallBack<CamListCmdBean> requestCallback) {
        // Sends the same Api.getWIFI request as getWIFI(int, int, int), with isDelay in the third
        // slot, and returns CamListCmdBean.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML(Constant.getNovaUrl(), Api.class)
                        .getWIFI(channelId, streamId, isDelay)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getProperty(String uri, String xml, String nodeName, BaseCallBack<String> requestCallback) {
        // Three-string overload: uri, xml and nodeName go to Api.getProperty in order, and the
        // reply stays raw text.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.72.1.1/cgi-bin/", Api.class)
                        .getProperty(uri, xml, nodeName)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getProperty(String action, String property, String value, String key, String extra,
            BaseCallBack<String> requestCallback) {
        // All five strings go to Api.getProperty in order; the reply stays raw text.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.72.1.1/cgi-bin/", Api.class)
                        .getProperty(action, property, value, key, extra)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Parsed as XML into MStarCamBean. Like setTime, it is passed to addDisposable, so
     * unSubscribe reaches it.
     */
    public void getProperty(String action, String property, String format, int offset, int count, int position,
            BaseCallBack<MStarCamBean> requestCallback) {
        // offset, count and position are passed as given; no range check happens here, so negative
        // or zero values go out unchanged.
        RxHelper.subscribe(RetrofitCreateHelper.createByXML("http://192.72.1.1/cgi-bin/", Api.class)
                        .getProperty(action, property, format, offset, count, position)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getJlListData(String audioPlayOrder,BaseCallBack<JlSettingListBean> requestCallback) {
        // JSON on the fixed port-8080 host, parsed into JlSettingListBean; audioPlayOrder is
        // forwarded unchanged.
        RxHelper.subscribe(RetrofitCreateHelper.createByJson("http://192.168.1.1:8080/", Api.class)
                        .getJlListData(audioPlayOrder)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getJLPlayBackData(String payload ,BaseCallBack<String> requestCallback) {
        // Same host as getJlListData, but with the string factory and Api.getJlFile, so the reply
        // comes back as raw text.
        RxHelper.subscribe(RetrofitCreateHelper.createByHiString("http://192.168.1.1:8080/", Api.class)
                        .getJlFile(payload)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    public void getOTAFirmwareInfo(String band_code, String equipment, String mobile_data,String ssid,String version, BaseCallBack<OtaVersionResponse> requestCallback) {
        // Uses createByJsonByMobileData rather than createByJson; the five strings go to
        // queryOtaVersion in order, and the reply is parsed into OtaVersionResponse.
        RxHelper.subscribe(RetrofitCreateHelper.createByJsonByMobileData("http://ota.v2.firmware.example",Api.class).queryOtaVersion(band_code, equipment, mobile_data,ssid,version)
                .doOnSubscribe(disposable -> addDisposable(disposable)), requestCallback);
    }

    /**
     * Called from each chain's doOnSubscribe when that chain is subscribed; the Disposable stays
     * in the shared RxManager even after its request finishes, until unSubscribe.
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        mRxManager.register(disposable);
    }

    /**
     * Covers only requests whose chain passed through addDisposable.
     */
    public void unSubscribe() {
        // After this, the composite stays disposed, so RxManager.register disposes each new
        // Disposable on arrival and later calls on this Repository are cancelled as they
        // subscribe.
        mRxManager.unSubscribe();
    }


}
