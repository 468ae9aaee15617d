/*
 * Controls a dashcam through the client returned by ClientManager.getClient and reports results
 * through TimeoutNetCallBack. Most public operations first check authentication, then build a
 * topic command with a GET or PUT operation. The command's Integer result goes through the static
 * bind/on/handle helpers to the caller. Reads that answer later (topic info, AP settings, media
 * filter) store the caller's callback in a field and register this instance on EventBus;
 * onMessageEvent then completes the callback and unregisters. Playback lists, the settings
 * description and OTA info come over HTTP through Repository or HttpUtil. Device values cached in
 * DeviceSettingSingleton answer MAC, Wi-Fi and storage queries; startJLServices sets Constant.ip
 * and registers the connect-state listener.
 */
package com.ld.dashcam.library.manager.jl;

import client.BluetoothManager2;

import listener.ConnectStateListener;

import command.CommandInfo;
import command.CommandInfoImpl;
import command.CommandRequest;

import notify.NotifyCallback;

import callback.ResponseCallback;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.com.privemex.gps.LDGPSInvoke;

import com.google.gson.Gson;
import com.ld.dashcam.library.base.BaseManager;
import com.ld.dashcam.library.bean.FileInfo;
import com.ld.dashcam.library.bean.jl.JSonManager;
import com.ld.dashcam.library.bean.jl.JlCameraDevice;
import com.ld.dashcam.library.bean.jl.JlFilterFileBean;
import com.ld.dashcam.library.bean.jl.JlSettingBean;
import com.ld.dashcam.library.bean.jl.JlSettingListBean;
import com.ld.dashcam.library.bean.jl.MessageEvent;
import com.ld.dashcam.library.bean.jl.OtaVersionResponse;
import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.interf.NetCallBack;
import com.ld.dashcam.library.interf.TimeoutNetCallBack;
import com.ld.dashcam.library.manager.DashCamManagerUtil;
import com.ld.dashcam.library.manager.HttpUtil;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.Repository;
import com.ld.dashcam.library.network.helper.RxHelper;
import com.ld.dashcam.library.service.CommunicationService;
import com.ld.dashcam.library.utils.AppUtils;
import com.ld.dashcam.library.utils.EventBusUtils;
import com.ld.dashcam.library.utils.FTPClientUtil;
import com.ld.dashcam.library.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the pending-callback fields for asynchronous replies, so one instance should serve one
 * outstanding request of each kind at a time.
 */
public class JlManager extends BaseManager {

    /**
     * Set by the constructor and replaced in startJLServices; handleConnectState reads it to look
     * up this app's package version.
     */
    private Context context;
    /**
     * HTTP data source for the playback lists, the settings description and the OTA lookup.
     */
    private Repository repository;

   //region Callback Binders

   private static void handleResetDashCamResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

   /**
    * On success the reply echoes the requested state, not a value read back from the device:
    * enabled=true gives {"mic":"1"}. The callback is used without a null check, so cb must not be
    * null.
    */
   private static void handleSetVideoMicResult(boolean enabled, TimeoutNetCallBack cb, Integer result) {
      SimpleArrayMap<String, String> map = new ArrayMap<>();
      if (result == 1) {
         map.put("mic", enabled ? "1" : "0");
         cb.onResponseSuccess(new Gson().toJson(map));
      } else {
         // Failures carry the fixed text "error:-1" whatever the device returned.
         cb.onResponseError("error:" + -1);
      }
   }

   /**
    * Same 1-means-success mapping as the reset handlers; a null callback is skipped.
    */
   private static void handleRequestMediaResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

   /**
    * Forwards the raw result as success whatever its value, negative codes included.
    */
   private static void notifyTopicInfo(TimeoutNetCallBack cb, Integer result) {
      if (cb != null) cb.onResponseSuccess(result);
   }

   /**
    * A result of 1 is reported as success 1; anything else is reported as error -1.
    */
   private static void notifyDeleteResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

   /**
    * Only logs the outcome of the app-version send; no caller is notified.
    */
   private static void logSendResult(Integer result) {
      LogUtils.d("OnConnectStateListener", result == 1 ? "ltnq 成功" : "ltnq Send failed!!!");
   }

   /**
    * Same 1-to-success, otherwise -1 mapping, used for the SD card format command.
    */
   private static void notifyFormatResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

   /**
    * Reports the front-video parameter command with the usual 1 or -1 mapping.
    */
   private static void handleFrontVideoResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

   /**
    * The JSON carries the raw result in both branches: result 0 gives {"status":"0"} on
    * onResponseError. cb must not be null here.
    */
   private static void handleTakePhotoResult(TimeoutNetCallBack cb, Integer result) {
      SimpleArrayMap<String, String> map = new ArrayMap<>();
      map.put("status", result + "");
      if (result == 1) {
         cb.onResponseSuccess(new Gson().toJson(map));
      } else {
         cb.onResponseError(new Gson().toJson(map));
      }
   }

   /**
    * The "status" in the success JSON is the requested recordOn flag, so starting gives
    * {"status":"1"} and stopping gives {"status":"0"}.
    */
   private static void handleStartRecordResult(TimeoutNetCallBack cb, boolean recordOn, Integer result) {
      if (result == 1) {
         if (cb != null) {
            SimpleArrayMap<String, String> map = new ArrayMap<>();
            map.put("status", recordOn ? "1" : "0");
            cb.onResponseSuccess(new Gson().toJson(map));
         }
      } else if (cb != null) {
         cb.onResponseError("System error");
      }
   }

   //endregion

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(MessageEvent event) {
      // Completes a pending topic read or write. Runs on the main thread because of
      // ThreadMode.MAIN, and fires for any MessageEvent while a topic callback is pending.
      if (topicCallBack != null) {
         if ("MAC_ADDRESS".equals(event.topic)) {
            // The MAC may arrive without separators, so it is normalised before delivery.
            String mac = event.json.getOrDefault("mac", null);
            // If the MAC is empty, no callback is invoked, yet the callback is still cleared and
            // this instance unregistered below, so the caller receives nothing.
            if (!TextUtils.isEmpty(mac)) {
               if(!mac.contains(":")){
                  // Puts a colon after every pair of characters except the last: "AABBCCDDEEFF"
                  // becomes "AA:BB:CC:DD:EE:FF".
                  mac = mac.replaceAll(
                          "(.{2})(?!$)",
                          "$1:"
                  );
               }
               // A value too short for the regex, such as a single character, still has no colon,
               // so the MAC cached in DeviceSettingSingleton is returned instead.
               if (mac.contains(":")) {
                  topicCallBack.onResponseSuccess(mac);
               } else {
                  topicCallBack.onResponseSuccess(DeviceSettingSingleton.getDeviceSettingInfo().getDeviceMacAddress());
               }
            }
         } else {
            topicCallBack.onResponseSuccess(event.json);
         }
         // Clearing the field makes one event complete one request; a later event finds no topic
         // callback.
         topicCallBack = null;
         // Unregistering here means any other pending callbacks only see this same event.
         EventBusUtils.unregister(this);
      }

      // The SSID callback takes the event payload whatever its topic, so it completes on the first
      // MessageEvent after it is stored.
      if (ssidCallBack != null) {
         ssidCallBack.onResponseSuccess(event.json);
         ssidCallBack = null;
         EventBusUtils.unregister(this);
      }

      // The password callback likewise takes the first event of any topic.
      if (pwdCallBack != null) {
         pwdCallBack.onResponseSuccess(event.json);
         pwdCallBack = null;
         EventBusUtils.unregister(this);
      }

      // The filter command only prepares the list on the device; the list itself is fetched here
      // over HTTP once the device posts this topic.
      if (!TextUtils.isEmpty(event.topic) && event.topic.equals("MEDIA_FILES_LIST_FILTER")) {
         try {
            // Waits half a second before the fetch. Because this handler runs on the main thread,
            // that thread is blocked for the wait.
            Thread.sleep(500);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }
         String url = "";
         NetCallBack netCallBack = null;
         // isFilterFront, set by the cameraSource overload of fileFilter, chooses between path1
         // and path2 in the cached device settings.
         if (isFilterFront()) {
            // A path of "0" means the device has no list for this camera, so the request fails at
            // once without any HTTP call.
            if (DeviceSettingSingleton.getDeviceSettingInfo().getPath1().equals("0")) {
               filterCallBack.onResponseError("device data is empty");
               EventBusUtils.unregister(this);
               return;
            }
            // The file list URL is the device's HTTP root on port 8080 plus the path the device
            // reported.
            url = "http://192.168.1.1:8080/" + DeviceSettingSingleton.getDeviceSettingInfo().getPath1();
            // Both outcomes end the request by unregistering, so a failed fetch does not leave
            // this instance on EventBus.
            netCallBack = new NetCallBack() {
               @Override
               public void onResponseSuccess(Object o) {
                  LogUtils.e("http_get_log", o.toString());
                  filterCallBack.onResponseSuccess(o.toString());
                  EventBusUtils.unregister(JlManager.this);
               }

               @Override
               public void onResponseError(Object error) {
                  LogUtils.e("http_get_log", error.toString());
                  // HTTP failures reach the caller as a fixed message; the underlying error is
                  // only logged.
                  filterCallBack.onResponseError("Device data is empty");
                  EventBusUtils.unregister(JlManager.this);
               }
            };
         } else {
            // Rear-camera path, with the same "0" meaning no data.
            if (DeviceSettingSingleton.getDeviceSettingInfo().getPath2().equals("0")) {
               filterCallBack.onResponseError("device data is empty");
               EventBusUtils.unregister(this);
               return;
            }
            // Same URL scheme as the front branch, built from path2.
            url = "http://192.168.1.1:8080/" + DeviceSettingSingleton.getDeviceSettingInfo().getPath2();
            netCallBack = new NetCallBack() {
               @Override
               public void onResponseSuccess(Object o) {
                  LogUtils.e("http_get_log", o.toString());
                  filterCallBack.onResponseSuccess(o.toString());
                  EventBusUtils.unregister(JlManager.this);
               }

               @Override
               public void onResponseError(Object error) {
                  LogUtils.e("http_get_log", error.toString());
                  filterCallBack.onResponseError("device data is empty");
                  EventBusUtils.unregister(JlManager.this);
               }
            };
         }
         // Asynchronous GET; filterCallBack is invoked from netCallBack, not from this method.
         HttpUtil.requestGet(url, netCallBack);
      }
   }


    /**
     * Pending callback for setApPassword; set by applyApPassword and completed in onMessageEvent.
     */
    private TimeoutNetCallBack pwdCallBack;
    /**
     * Pending callback shared by both setApAccount overloads.
     */
    private TimeoutNetCallBack ssidCallBack;
    /**
     * Pending callback shared by topic reads and writes; a second request before the first event
     * arrives replaces the first callback.
     */
    private TimeoutNetCallBack topicCallBack;
    /**
     * Pending callback for fileFilter. Unlike the others it is not cleared after use.
     */
    private TimeoutNetCallBack filterCallBack;
    /**
     * Selects front (path1) or rear (path2) in the filter fetch; defaults to front.
     */
    private boolean isFilterFront = true;
    /**
     * Kept as one final instance so the same listener object is registered with the client; every
     * state change logs and sends the app version.
     */
    private final ConnectStateListener deviceConnectStateListener = state -> onConnectStateChanged(this, state);

    /**
     * Only stores the context and creates the repository; the device link is set up by
     * startJLServices.
     */
    public JlManager(Context context) {
        this.context = context;
        repository = new Repository();
    }


   /**
    * Sends a PUT on the given topic with one key/value param; the reply arrives through
    * onMessageEvent like any topic write.
    */
   public void switchParking(Context context, String topicInfoKey, String subKey, String newValue, TimeoutNetCallBack cb) {
      setDeviceTopicInfo(context, topicInfoKey, subKey, newValue, cb);
   }

   //重置
    public void resetDev(Context context, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
        } else {
            BluetoothManager2 client = ClientManager.getClient(context);
            ResponseCallback<Integer> responseCallback = result -> onResetDevResult(cb, result);
            CommandRequest request = new CommandRequest();
            request.setTopic("RESET");
            request.setOperation("PUT");
            client.putCommand(request, responseCallback);
        }
    }

    //重置行车记录仪
    public void resetDashCam(Context context, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
        } else {
            BluetoothManager2 client = ClientManager.getClient(context);
            ResponseCallback<Integer> responseCallback = result -> onResetDashCamResult(cb, result);
            CommandRequest request = new CommandRequest();
            request.setTopic("SYSTEM_DEFAULT");
            request.setOperation("PUT");
            request.putParam("def", "1");
            client.putCommand(request, responseCallback);
        }
    }

    //格式化SD卡
    public void formatSDcard(Context context, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
        } else {
            BluetoothManager2 client = ClientManager.getClient(context);
            ResponseCallback<Integer> responseCallback = result -> handleFormatResult(cb, result);
            CommandRequest request = new CommandRequest();
            request.setTopic("FORMAT");
            request.setOperation("PUT");
            client.putCommand(request, responseCallback);
        }
    }

    //拍照
    public void takePhoto(Context context, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
        } else {
            BluetoothManager2 client = ClientManager.getClient(context);
            ResponseCallback<Integer> responseCallback = result -> onTakePhotoResult(cb, result);
            CommandRequest request = new CommandRequest();
            request.setTopic("PHOTO_CTRL");
            request.setOperation("PUT");
            client.putCommand(request, responseCallback);
        }
    }

    //录像
    public void startRecord(Context context, boolean isStart, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
        } else {
            ClientManager.getClient(context).startRecord(isStart, result -> onStartRecordResult(cb, isStart, result));
        }
    }

    /**
     * Deletes one file by wrapping its path in a list, so the request carries a single param
     * "path_0".
     */
    public void deleteDashCamPalyBackData(Context context, String path, TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(path);
        BluetoothManager2 client = ClientManager.getClient(context);
        ResponseCallback<Integer> responseCallback = result -> handleDeleteResult(cb, result);
        ArrayMap<String, String> params = new ArrayMap<>();
        for (int i = 0; i < list.size(); i++) {
            // Params are numbered from zero: a list of two paths would give path_0 and path_1.
            params.put("path_" + i, list.get(i));
        }
        CommandRequest request = new CommandRequest();
        request.setTopic("FILES_DELETE");
        request.setOperation("PUT");
        request.setParams(params);
        client.putCommand(request, responseCallback);
    }


    //获取所有列表
    public void getAllFileList(Context context, int timeOut, TimeoutNetCallBack cb) {
        fileFilter(context, timeOut, "0", "0", new TimeoutNetCallBack(new NetCallBack() {
            @Override
            public void onResponseSuccess(Object o) {
                cb.onResponseSuccess(o);
            }

            @Override
            public void onResponseError(Object error) {
                cb.onResponseError(error);
            }
        }));
    }

    /**
     * Collects GPS points embedded in a video through LDGPSInvoke and delivers them as [longitude,
     * latitude] pairs.
     */
    public void analysisGpsTrajectory(String videoPath,TimeoutNetCallBack cb) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }

        List<double[]> data = new ArrayList<>();

        TimeUnit unit = TimeUnit.MILLISECONDS;
        // One tick per millisecond, limited by take() to the count videoInfo returns for the file;
        // each tick value is the index of the GPS record read.
        io.reactivex.Observable.interval(1, unit)
                .take(LDGPSInvoke.getInstance().videoInfo(videoPath))
                .compose(RxHelper.<Long>rxSchedulerHelper())
                .subscribe(new io.reactivex.observers.DisposableObserver<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        // The Long tick value is converted to the int index through its string
                        // form.
                        LDGPSInvoke.getInstance().GpsInfoinvoke(Integer.parseInt(String.valueOf(aLong)), gpsInfo -> {
                            // A point whose latitude or longitude is exactly 0.0 ends the scan: if
                            // index 3 has a zero, only points 0 to 2 are kept.
                            if (gpsInfo.getLatitude() != 0.0 && gpsInfo.getLongitude() != 0.0) {
                                double[] location = {gpsInfo.getLongitude(), gpsInfo.getLatitude()};
                                data.add(location);
                            } else {
                                // dispose() stops further ticks, and onComplete() is called by
                                // hand to deliver the points gathered so far.
                                dispose();
                                onComplete();
                            }
                        });

                    }

                    // Stream errors are dropped, so the caller receives nothing in that case.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // An empty list, for example when the first point is zero, is reported as
                        // an error rather than an empty success.
                        if (!data.isEmpty()) {
                            if (cb != null) {
                                cb.onResponseSuccess(data);
                            }
                        } else if (cb != null) {
                            cb.onResponseError("GPS Trajectory error or empty");
                        }
                    }
                });
    }

    /**
     * Read by onMessageEvent to choose the front or rear list path.
     */
    public void  setFilterFront(boolean filterFront){
        this.isFilterFront = filterFront;
    }


    //region Topic Info

   public void getDeviceTopicInfo(Context context, String topicInfoKey, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }

      ResponseCallback<Integer> responseCallback;
      // topicInfoKey must not be null, since equals is called on it.
      if (topicInfoKey.equals("MAC_ADDRESS")) {
         String address = DeviceSettingSingleton.getDeviceSettingInfo().getDeviceMacAddress();
         if (!TextUtils.isEmpty(address)) {
            finalCallBack.onResponseSuccess(address);
            return;
         }

         // Registration comes before the send so the device's reply event cannot arrive while no
         // subscriber is present.
         EventBusUtils.register(this);
         responseCallback = result -> bindTopicCallBack(this, finalCallBack, result);
      } else {
         EventBusUtils.register(this);
         responseCallback = result -> bindGetTopicCallBack(this, finalCallBack, result);
      }
      tryToGetDeviceInterface(context, responseCallback, topicInfoKey);
   }

   /**
    * Passes the MAC read's send result to applyDeviceTopicCallBack.
    */
   public static void bindTopicCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyDeviceTopicCallBack(finalCallBack, result);
   }

   /**
    * Passes the send result of a non-MAC topic read to applyGetTopicCallBack.
    */
   public static void bindGetTopicCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyGetTopicCallBack(finalCallBack, result);
   }

   /**
    * Passes the send result of a single-key topic write to its apply method.
    */
   public static void bindSetTopicCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applySetDeviceTopicCallBack(finalCallBack, result);
   }

   /**
    * Passes the send result of a map topic write to applyDeviceTopicInfo.
    */
   public static void bindSetTopicMapCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyDeviceTopicInfo(finalCallBack, result);
   }

   /**
    * Used by the value overload of getDeviceTopicInfo, which delivers the send result itself as
    * the answer.
    */
   public static void deliverTopicInfo(TimeoutNetCallBack finalCallBack, Integer deviceInfo) {
      notifyTopicInfo(finalCallBack, deviceInfo);
   }

   /**
    * Target of deviceConnectStateListener.
    */
   public static void onConnectStateChanged(JlManager jlManager, Integer result) {
      jlManager.handleConnectState(result);
   }

   /**
    * Here value becomes the command's operation, not a param, and an empty value falls back to
    * GET. No EventBus registration happens, and the raw send result, even a negative one, is
    * delivered as success.
    */
   public void getDeviceTopicInfo(Context context, String topicInfoKey, String value, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
      } else {
         ResponseCallback<Integer> responseCallback = result -> deliverTopicInfo(finalCallBack, result);
         tryToGetDeviceInterface(context, responseCallback, topicInfoKey, value);
      }
   }

    /**
     * Writes several params in one PUT; the caller is completed by the next MessageEvent, or at
     * once with an error when the send result is negative.
     */
    public void setDeviceTopicInfo(Context context, String topicInfoKey, ArrayMap<String, String> map, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
      } else {
         EventBusUtils.register(this);
         tryToSetDeviceInterface(context, result -> bindSetTopicMapCallBack(this, finalCallBack, result), topicInfoKey, map);
      }
    }

    /**
     * Single-param write, completed through onMessageEvent.
     */
    public void setDeviceTopicInfo(Context context, String topicInfoKey, String key, String value, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
      } else {
         EventBusUtils.register(this);
         tryToSetDeviceInterface(context, result -> bindSetTopicCallBack(this, finalCallBack, result), topicInfoKey, key, value);
      }
    }

   /**
    * Sends with sendCommand, as opposed to putCommand, which the write paths use.
    */
   private void tryToGetDeviceInterface(Context context, ResponseCallback<Integer> responseCallback, String topicInfoKey) {
      CommandInfo commandInfo = new CommandInfoImpl();
      commandInfo.setTopic(topicInfoKey);
      commandInfo.setOperation("GET");
      BluetoothManager2 client = ClientManager.getClient(context);
      if (TextUtils.isEmpty(commandInfo.getOperation())) {
         commandInfo.setOperation("GET");
      }
      client.sendCommand(commandInfo, responseCallback);
   }

   /**
    * A null or empty operation is replaced with GET before sending.
    */
   private void tryToGetDeviceInterface(Context context, ResponseCallback<Integer> responseCallback, String topicInfoKey, String operation) {
      CommandInfo commandInfo = new CommandInfoImpl();
      commandInfo.setTopic(topicInfoKey);
      commandInfo.setOperation(operation);
      BluetoothManager2 client = ClientManager.getClient(context);
      if (TextUtils.isEmpty(commandInfo.getOperation())) {
         commandInfo.setOperation("GET");
      }
      client.sendCommand(commandInfo, responseCallback);
   }

   /**
    * Wraps one key/value pair in an ArrayMap as the request params.
    */
   private void tryToSetDeviceInterface(Context context, ResponseCallback<Integer> responseCallback, String topicInfoKey, String key, String value) {
      CommandRequest request = new CommandRequest();
      request.setTopic(topicInfoKey);
      request.setOperation("PUT");
      ArrayMap<String, String> params = new ArrayMap<>();
      params.put(key, value);
      request.setParams(params);
      ClientManager.getClient(context).putCommand(request, responseCallback);
   }

   /**
    * The caller's map is attached to the request as its params.
    */
   private void tryToSetDeviceInterface(Context context, ResponseCallback<Integer> responseCallback, String topicInfoKey, ArrayMap<String, String> params) {
      CommandRequest request = new CommandRequest();
      request.setTopic(topicInfoKey);
      request.setOperation("PUT");
      request.setParams(params);
      ClientManager.getClient(context).putCommand(request, responseCallback);
   }

   /**
    * Writes the phone's current local time to the DATE_TIME topic as 14 digits in year, month,
    * day, hour, minute, second order; netCallBack must not be null.
    */
   public void syncDeviceTime(Context context, TimeoutNetCallBack netCallBack) {
      setDeviceTopicInfo(context, "DATE_TIME", "date",
              new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())),
              new TimeoutNetCallBack(new NetCallBack() {
         @Override
         public void onResponseSuccess(Object o) {
            netCallBack.onResponseSuccess(o);
         }

         @Override
         public void onResponseError(Object error) {
            netCallBack.onResponseError(error);
         }
      }));
   }

   /**
    * The mic command is built by the client; the reply JSON echoes enableMic.
    */
   public void setVideoMic(Context context, boolean enableMic, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      ClientManager.getClient(context).setVideoMic(enableMic, result -> onSetVideoMicResult(enableMic, finalCallBack, result));
   }

    /**
     * The camera last chosen by setFilterFront or by the cameraSource overload of fileFilter.
     */
    public boolean isFilterFront() {
        return isFilterFront;
    }

    //请求媒体文件
    public void requestMediaFiles(Context context, int fileType, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      ClientManager.getClient(context).requestMediaFiles(fileType, result -> onRequestMediaResult(finalCallBack, result));
    }

   /**
    * Keeps the cached Wi-Fi password and changes only the SSID. With no cached password it logs
    * and returns, without calling the callback or sending anything.
    */
   public void setApAccount(Context context, String ssid, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      String wifiPwd = DeviceSettingSingleton.getDeviceSettingInfo().getWifiPwd();
      if (TextUtils.isEmpty(wifiPwd)) {
         LogUtils.e("JlManager", "The device WiFi password is empty");
         return;
      }
      EventBusUtils.register(this);
      ClientManager.getClient(context).setApInfo(ssid, wifiPwd, result -> bindApAccountCallBack(this, finalCallBack, result));
   }

   /**
    * Sets SSID and password together; the reply completes ssidCallBack through onMessageEvent.
    */
   public void setApAccount(Context context, String ssid, String password, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      EventBusUtils.register(this);
      ClientManager.getClient(context).setApInfo(ssid, password, result -> bindApAccountSsidCallBack(this, finalCallBack, result));
   }

   /**
    * Keeps the cached SSID and changes the password; the reply completes pwdCallBack.
    */
   public void setApPassword(Context context, String password, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      EventBusUtils.register(this);
      ClientManager.getClient(context)
              .setApInfo(DeviceSettingSingleton.getDeviceSettingInfo().getWifiName(), password,
                      result -> bindApPasswordCallBack(this, finalCallBack, result));
   }

   /**
    * The four ints go to the client unchanged; the result uses the 1 or -1 mapping.
    */
   public void setFrontVideoParams(Context context, int firstParam, int secondParam, int thirdParam, int fourthParam, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      ClientManager.getClient(context).setFrontVideoParams(firstParam, secondParam, thirdParam, fourthParam, result -> onFrontVideoResult(finalCallBack, result));
   }

   /**
    * Stores the callback for onMessageEvent. A negative send result ends the request at once:
    * unregister, report "error:-1", clear. Any other result waits for the event.
    */
   private void applyGetTopicCallBack(TimeoutNetCallBack finalCallBack, Integer result) {
      this.topicCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         topicCallBack.onResponseError("error:" + -1);
         topicCallBack = null;
      }
   }

   /**
    * Same pattern for the MAC read; the MAC normalising in onMessageEvent applies when the event
    * topic is MAC_ADDRESS.
    */
   private void applyDeviceTopicCallBack(TimeoutNetCallBack finalCallBack, Integer result) {
      this.topicCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         topicCallBack.onResponseError("error:" + -1);
         topicCallBack = null;
      }
   }

   /**
    * Same pattern for map writes, sharing topicCallBack with all topic reads and writes.
    */
   private void applyDeviceTopicInfo(TimeoutNetCallBack finalCallBack, Integer result) {
      this.topicCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         topicCallBack.onResponseError("error:" + -1);
         topicCallBack = null;
      }
   }
    // endregion

   public boolean isServiceRunning(Context context, Class<?> serviceClass) {
      // Compares fully qualified class names against every running service the ActivityManager
      // reports.
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
         if (serviceClass.getName().equals(service.service.getClassName())) {
            return true;
         }
      }
      return false;
    }

   /**
    * Delegates to the shared DashCamManagerUtil instance; every guarded method depends on it.
    */
   private boolean isAuth() {
      return DashCamManagerUtil.getInstance().isAuthentication();
   }

    /**
     * Stores pwdCallBack; a negative send result fails and clears it at once.
     */
    private void applyApPassword(TimeoutNetCallBack finalCallBack, Integer result) {
        this.pwdCallBack = finalCallBack;
        if (result < 0) {
            EventBusUtils.unregister(this);
            pwdCallBack.onResponseError("error:" + -1);
            pwdCallBack = null;
        }
    }

   /**
    * Stores ssidCallBack for the setApAccount overload that uses the cached password.
    */
   private void applyApAccount(TimeoutNetCallBack finalCallBack, Integer result) {
      this.ssidCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         ssidCallBack.onResponseError("error:" + -1);
         ssidCallBack = null;
      }
   }

   /**
    * Stores ssidCallBack for the overload that takes an explicit password; both overloads share
    * the field.
    */
   private void applyApAccountSsid(TimeoutNetCallBack finalCallBack, Integer result) {
      this.ssidCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         ssidCallBack.onResponseError("error:" + -1);
         ssidCallBack = null;
      }
   }

   /**
    * Topic write version of the store-or-fail step.
    */
   private void applySetDeviceTopicCallBack(TimeoutNetCallBack finalCallBack, Integer result) {
      this.topicCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         topicCallBack.onResponseError("error:" + -1);
         topicCallBack = null;
      }
   }

   /**
    * Static binders that forward the AP send results to the instance's apply methods.
    */
   public static void bindApAccountCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyApAccount(finalCallBack, result);
   }

   public static void bindApAccountSsidCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyApAccountSsid(finalCallBack, result);
   }

   public static void bindApPasswordCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyApPassword(finalCallBack, result);
   }

   /**
    * Removes a callback added with registerNotify; the same object must be passed.
    */
   public void unregisterNotify(Context context, NotifyCallback notifyInfoCallback) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      ClientManager.getClient(context).unregisterNotifyCallback(notifyInfoCallback);
    }

    /**
     * Hands the callback to the client so it receives the device's notifications.
     */
    public void registerNotify(Context context, NotifyCallback notifyInfoCallback) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      ClientManager.getClient(context).registerNotifyCallback(notifyInfoCallback);
  }

    /**
     * Turns a state code into log text (0 connected, 1 disconnect, unknown codes logged with their
     * value) and then sends the app version for every state, disconnected ones included.
     */
    private void handleConnectState(Integer connectState) {
        StringBuilder sb = new StringBuilder("");
        switch (connectState) {
            case -1:
                sb.append("Network not ready");
                break;
            case 0:
                sb.append("Connected");
                break;
            case 1:
                sb.append("Disconnect");
                break;
            case 2:
                sb.append("Connecting...");
                break;
            case 3:
                sb.append("Connection timeout");
                break;
            case 4:
                sb.append("Network occurred exception");
                break;
            case 5:
                sb.append("Udp Channel occurred exception");
                break;
            case 6:
                sb.append("Udp Connection timeout");
                break;
            default:
               sb.append("Unknown state:" + connectState);
         }
         LogUtils.d("OnConnectStateListener", sb.toString());

         int versionCode = 0;
         // Uses the context field, so startJLServices or the constructor must have set it.
         PackageManager pm = context.getPackageManager();
         try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer version of this app's own package.
            versionCode = pi.versionCode;
         } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is turned into an unchecked exception.
            throw new RuntimeException(e);
         }

        // The version goes to the device as a decimal string; only the send result is logged.
        ClientManager.getClient(context).sendAppVersion(String.valueOf(versionCode), result -> onSendVersionResult(result));
    }

    /**
     * 文件过滤
     *
     * @param context
     * @param fileType
     */
    public void fileFilter(Context context, int fileType, String startStr, String endStr, TimeoutNetCallBack finalCallBack) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", fileType + "");
        map.put("start", startStr);
        map.put("end", endStr);

        // Registered before sending so the device's filter event reaches onMessageEvent.
        EventBusUtils.register(this);
        ResponseCallback<Integer> responseCallback = result -> bindFileFilterCallBack(this, finalCallBack, result);
        tryToSetDeviceInterface(context, responseCallback, "MEDIA_FILES_LIST_FILTER", map);
   }

   /**
    * Like the other overload, but the send result also sets isFilterFront from cameraSource,
    * choosing which path onMessageEvent fetches.
    */
   public void fileFilter(Context context, int fileType, String startStr, String endStr, boolean cameraSource, TimeoutNetCallBack finalCallBack) {
      ArrayMap<String, String> variablesMap = new ArrayMap<>();
      variablesMap.put("type", fileType + "");
      variablesMap.put("start", startStr);
      variablesMap.put("end", endStr);
      EventBusUtils.register(this);
      tryToSetDeviceInterface(context, result -> bindFileFilterFrontCallBack(this, finalCallBack, cameraSource, result), "MEDIA_FILES_LIST_FILTER", variablesMap);
   }

   /**
    * Forwards the filter send result to applyFileFilter.
    */
   public static void bindFileFilterCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, Integer result) {
      jlManager.applyFileFilter(finalCallBack, result);
   }

   /**
    * Forwards the send result and camera choice to applyFileFilterFront.
    */
   public static void bindFileFilterFrontCallBack(JlManager jlManager, TimeoutNetCallBack finalCallBack, boolean cameraSource, Integer result) {
      jlManager.applyFileFilterFront(finalCallBack, cameraSource, result);
   }

   /**
    * Completion for JSonManager.parseJSonData, called with the parse outcome.
    */
   public static void handleDashcamData(TimeoutNetCallBack cb, Boolean valid) {
      parseDashcamData(cb, valid);
   }

   public static void handleDeleteResult(TimeoutNetCallBack cb, Integer result) {
      notifyDeleteResult(cb, result);
   }

   public static void onResetDashCamResult(TimeoutNetCallBack cb, Integer result) {
      handleResetDashCamResult(cb, result);
   }

   public static void onSendVersionResult(Integer result) {
      logSendResult(result);
   }

   public static void onTakePhotoResult(TimeoutNetCallBack cb, Integer result) {
      handleTakePhotoResult(cb, result);
   }

   public static void onResetDevResult(TimeoutNetCallBack cb, Integer result) {
      handleResetDevResult(cb, result);
   }

   public static void onFrontVideoResult(TimeoutNetCallBack cb, Integer result) {
      handleFrontVideoResult(cb, result);
   }

   public static void onStartRecordResult(TimeoutNetCallBack cb, boolean recordOn, Integer result) {
      handleStartRecordResult(cb, recordOn, result);
   }

   public static void onRequestMediaResult(TimeoutNetCallBack cb, Integer result) {
      handleRequestMediaResult(cb, result);
   }

   public static void onSetVideoMicResult(boolean enabled, TimeoutNetCallBack cb, Integer result) {
      handleSetVideoMicResult(enabled, cb, result);
   }

   /**
    * Delegates the settings command to a new JlSettingUtil. After three seconds its notify
    * listener is unregistered, whatever state the command is in.
    */
   public void setSettingConfig(Context context, List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> listBean, String screenPath, int position, String reset, boolean wifiOn, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
          return;
      }
      JlSettingUtil jlSettingUtil = new JlSettingUtil();
      jlSettingUtil.setDashCamCmd(context, listBean, screenPath, position, reset, wifiOn, ClientManager.getClient(context), finalCallBack);
      // new Handler() binds to the calling thread's Looper, so this method must be called from a
      // thread that has one.
      new Handler().postDelayed(() -> jlSettingUtil.unregisterNotifyListener(), 3000);
    }

   /**
    * Result mapping for resetDev: 1 is success, anything else is error -1.
    */
   private static void handleResetDevResult(TimeoutNetCallBack cb, Integer result) {
      if (result == 1) {
         if (cb != null) cb.onResponseSuccess(1);
      } else if (cb != null) {
         cb.onResponseError(-1);
      }
   }

    /**
     * Maps the FileInfo list parsed by JSonManager into JlCameraDevice items. The file name is
     * createTime plus "_" plus the name, and the URL is the device's HTTP root plus the path.
     */
    private static void parseDashcamData(TimeoutNetCallBack cb, Boolean isValid) {
      // isValid is unboxed, so a null value would throw.
      if (isValid) {
         List<FileInfo> infoList = JSonManager.getInstance().getInfoList();
         List<JlCameraDevice> list = new ArrayList<>();
         for (FileInfo info : infoList) {
            JlCameraDevice jlCameraDevice = new JlCameraDevice();
            jlCameraDevice.setStrFileName(info.getCreateTime() + "_" + info.getName());
            jlCameraDevice.setStrUrlPath("http://192.168.1.1:8080/" + info.getPath());
            jlCameraDevice.setStrPath(info.getPath());
            jlCameraDevice.setStrCreateTime(info.getCreateTime());
            jlCameraDevice.setStrType(info.getType());
            // Type 0 entries get no thumbnail name; others get one by swapping ".MOV" for ".jpg"
            // in the name.
            if (info.getType() != 0) {
               jlCameraDevice.setStrUrlImg(info.getName().replace(".MOV", ".jpg"));
            }
            // createTime is read as YYYYMMDDhhmmss: the first 8 characters become "YYYY-MM-DD",
            // the second dash going at index 7 after the first insert.
            StringBuilder localTime = new StringBuilder(info.getCreateTime().substring(0, 8));
            localTime.insert(4, "-");
            localTime.insert(7, "-");
            jlCameraDevice.setStrNameTime(localTime.toString());

            // The remainder becomes "hh:mm:ss". createTime needs at least 12 characters or the
            // inserts throw StringIndexOutOfBoundsException.
            String format_time = info.getCreateTime().substring(8);
            StringBuilder localTime1 = new StringBuilder(format_time);
            localTime1.insert(2, ":");
            localTime1.insert(5, ":");
            jlCameraDevice.setStrFileTime(localTime1.toString());

            list.add(jlCameraDevice);
         }
         // With a null cb the method returns here, before JSonManager.release() runs.
         if (cb == null) return;
         cb.onResponseSuccess(list);
      } else {
         if (cb == null) return;
         cb.onResponseError("system error");
      }
      // Clears the parsed data held by JSonManager after delivery.
      JSonManager.getInstance().release();
   }

   /**
    * Stores filterCallBack for onMessageEvent. A negative send result reports a connection error
    * and unregisters, but the field is not cleared.
    */
   private void applyFileFilter(TimeoutNetCallBack finalCallBack, Integer result) {
      this.filterCallBack = finalCallBack;
      if (result < 0) {
         EventBusUtils.unregister(this);
         filterCallBack.onResponseError("error:" + -1 + " Please check the device is connected");
      }
   }

   /**
    * Also records the camera choice before the device's event can arrive, so the fetch uses the
    * matching path.
    */
   private void applyFileFilterFront(TimeoutNetCallBack finalCallBack, boolean cameraSource, Integer result) {
      this.filterCallBack = finalCallBack;
      setFilterFront(cameraSource);
      if (result < 0) {
         EventBusUtils.unregister(this);
         filterCallBack.onResponseError("error:" + -1 + " Please check the device is connected");
      }
   }

   /**
    * Public entry for formatSDcard's result mapping.
    */
   public static void handleFormatResult(TimeoutNetCallBack finalCallBack, Integer result) {
      notifyFormatResult(finalCallBack, result);
   }

   /**
    * Parses asynchronously; handleDashcamData later builds the list or the error.
    */
   private void dealWithDashcamData(String data, TimeoutNetCallBack cb) {
      JSonManager.getInstance().parseJSonData(data, valid -> handleDashcamData(cb, valid));
   }

   /**
    * Returns one of two fixed RTSP stream paths without contacting the device; a null callback
    * makes this do nothing.
    */
   public void getRtspAddress(Boolean isFrontCam, TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
      } else if (finalCallBack != null) {
         String path = isFrontCam ? "rtsp://192.168.1.1:554/264_rt/XXX.sd" : "rtsp://192.168.1.1:554/264_rt/rear.sd";
         finalCallBack.onResponseSuccess(path);
      }
    }

    //region Service

   public void startJLServices(Context context) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      if (!isServiceRunning(context, CommunicationService.class)) {
         // Replacing the context here changes which context handleConnectState uses later.
         this.context = context;
         WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         WifiInfo wifiinfo = wifiManager.getConnectionInfo();
         String ipAddress = Formatter.formatIpAddress(wifiinfo.getIpAddress());
         // Everything after the last dot is replaced; Constant.clientIP keeps the phone's own
         // address.
         Constant.ip = ipAddress.substring(0, ipAddress.lastIndexOf('.')) + ".1";
         Constant.clientIP = ipAddress;

         Intent service = new Intent(context, CommunicationService.class);
         // Command 1 and the derived IP are the extras the service reads.
         service.putExtra("service_command", 1);
         if (!TextUtils.isEmpty(Constant.ip)) {
            service.putExtra("connect_ip", Constant.ip);
         }
         context.startService(service);
         // Registered after the service start, so state changes from this point drive
         // handleConnectState.
         ClientManager.getClient(context).registerConnectStateListener(deviceConnectStateListener);
      } else {
         LogUtils.e("JlManager", "Service already running");
      }
    }

   /**
    * Stops the service and then releases the client. The connect listener is not removed here.
    */
   public void stopJLServices(Context context) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
         return;
      }
      Intent service = new Intent(context, CommunicationService.class);
      context.stopService(service);
      ClientManager.getClient(context).release();
   }

   // endregion

    public void getPlayBackFilterList(String path, TimeoutNetCallBack finalCallBack) {

        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        String url = "http://192.168.1.1:8080/" + path;
        repository.getJLPlayBackData(url, new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson gson = new Gson();
                        JlFilterFileBean bean = gson.fromJson(data, JlFilterFileBean.class);
                        finalCallBack.onResponseSuccess(bean);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                finalCallBack.onResponseError("system error");
            }

            @Override
            protected void onErrorResponse(Throwable throwable) {
                finalCallBack.onResponseError(throwable.getMessage());
            }
        });
    }

    /**
     * Fetches the front or rear list from the paths in Constant.Url. Non-empty text goes to
     * dealWithDashcamData, and empty text is reported as "system error".
     */
    public void getPlayBackList(boolean isFrontCam, TimeoutNetCallBack finalCallBack) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        String url;
        Repository repository = this.repository;
        BaseCallBack<String> callBack;
        if (isFrontCam) {
            url = "http://192.168.1.1:8080/" + Constant.Url.urlPath;
            callBack = new BaseCallBack<String>() {
                @Override
                protected void onNextResponse(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        dealWithDashcamData(data, finalCallBack);
                    } else if (finalCallBack != null) {
                        finalCallBack.onResponseError("system error");
                    }
                }

                @Override
                protected void onErrorResponse(Throwable throwable) {
                    if (finalCallBack != null)
                        finalCallBack.onResponseError(throwable.getMessage());
                }
            };
        } else {
            url = "http://192.168.1.1:8080/" + Constant.Url.rearPath;
            callBack = new BaseCallBack<String>() {
                @Override
                protected void onNextResponse(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        dealWithDashcamData(data, finalCallBack);
                    } else if (finalCallBack != null) {
                        finalCallBack.onResponseError("system error");
                    }
                }

                @Override
                protected void onErrorResponse(Throwable throwable) {
                    if (finalCallBack != null) {
                        finalCallBack.onResponseError(throwable.getMessage());
                    }
                }
            };
        }
        repository.getJLPlayBackData(url, callBack);
    }

    /**
     * Fixed SDK version string returned without any device access.
     */
    public String getSdkVersion() {
        return "jl version 1.1.0801";
    }

    // region Device Settings

    public void getJLSettingData(Context context, TimeoutNetCallBack netCallBack) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        BluetoothManager2 client = ClientManager.getClient(context);
        String ip = client.getIp();

        String baseUrl = AppUtils.formatUrl(ip, 8080, "mnt/spiflash/res/dev_desc.txt");

        repository.getJlListData(baseUrl, new BaseCallBack<JlSettingListBean>() {
            @Override
            protected void onNextResponse(JlSettingListBean o) {
                if (o == null) {
                    if (netCallBack != null) {
                        netCallBack.onResponseError("system error");
                    }
                } else {
                    if (o.getMenu_list() != null) {
                        if (netCallBack != null) {
                            // The callback runs before the menu list is cached, so
                            // getJlSettingBeanList called inside it still sees the previous cache.
                            netCallBack.onResponseSuccess(o);
                        }
                        DeviceSettingSingleton.setmJLSettingList(o.getMenu_list());
                    } else {
                        if (netCallBack != null) {
                            netCallBack.onResponseError("system error");
                        }
                    }
                }
            }

            @Override
            protected void onErrorResponse(Throwable e) {
                if (netCallBack != null) {
                    netCallBack.onResponseError(e.getMessage());
                }
            }
        });
    }

    /**
     * Flattens the cached menus into one list: each menu adds a title bean and then one bean per
     * item, tagged with menu index i and item index j. Two menus of 3 and 2 items give 2 + 5 = 7
     * beans.
     */
    public void getJlSettingBeanList(TimeoutNetCallBack finalCallBack) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        List<JlSettingListBean.MenuListBean> mJLSettingList = DeviceSettingSingleton.getJLSettingList();
        // Needs getJLSettingData to have filled the cache first; otherwise the callback gets an
        // explanatory error.
        if (mJLSettingList == null || mJLSettingList.isEmpty()) {
            if (finalCallBack != null) {
                finalCallBack.onResponseError("DeviceSettingSingleton getJLSettingList is null,please request getJLSettingData first");
            }
        } else {
            List<JlSettingBean> deviceBeanList = new ArrayList<>();
            for (int i = 0; i < mJLSettingList.size(); i++) {
                deviceBeanList.add(new JlSettingBean(mJLSettingList.get(i).getTitle()));
                List<JlSettingListBean.MenuListBean.ItemBean> itemList = mJLSettingList.get(i).getItem();
                for (int j = 0; j < itemList.size(); j++) {
                    // The item's topic is passed for both of the first two string arguments.
                    JlSettingBean jlSettingBean = new JlSettingBean(i, j, itemList.get(j).getTopic(), itemList.get(j).getTopic(), itemList.get(j).getSwitch(), itemList.get(j).getOptions_list(), itemList.get(j).getDescription(), itemList.get(j).getParam());
                    deviceBeanList.add(jlSettingBean);
                }
            }
            if (finalCallBack != null) {
                finalCallBack.onResponseSuccess(deviceBeanList);
            }
        }
    }

    /**
     * A non-zero total storage is taken to mean the device info has been loaded; zero is reported
     * as error -1.
     */
    public void getCurrentSetting(TimeoutNetCallBack finalCallBack) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        if (DeviceSettingSingleton.getDeviceSettingInfo().getTotalStorage() != 0) {
            if (finalCallBack != null)
                finalCallBack.onResponseSuccess(DeviceSettingSingleton.getDeviceSettingInfo());
        } else {
            if (finalCallBack != null) finalCallBack.onResponseError(-1);
        }
    }

   /**
    * Succeeds only when both the cached SSID and password are non-empty, returning them under the
    * keys "ssid" and "pwd". finalCallBack must not be null.
    */
   public void getDeviceWifiAndPwd(TimeoutNetCallBack finalCallBack) {
      if (!isAuth()) {
         LogUtils.e("JlManager", "no permission to use");
      } else if (!TextUtils.isEmpty(DeviceSettingSingleton.getDeviceSettingInfo().getWifiName()) && !TextUtils.isEmpty(DeviceSettingSingleton.getDeviceSettingInfo().getWifiPwd())) {
         HashMap<String, String> map = new HashMap<>();
         map.put("ssid", DeviceSettingSingleton.getDeviceSettingInfo().getWifiName());
         map.put("pwd", DeviceSettingSingleton.getDeviceSettingInfo().getWifiPwd());
         finalCallBack.onResponseSuccess(map);
        } else {
            finalCallBack.onResponseError("Error -1 ssid or pwd empty");
        }
    }

    // endregion

    public void pushJlFirmware(Context context, File file, NetCallBack netCallBack) {
        if (!isAuth()) {
            LogUtils.e("JlManager", "no permission to use");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FTPClientUtil.getInstance().uploadFile(context, file.getName(), file.getPath())) {
                    netCallBack.onResponseSuccess(true);
                } else {
                    netCallBack.onResponseError(false);
                }
            }
        }).start();
    }

    /**
     * Looks up OTA firmware information through the repository without an authentication check;
     * both outcomes are forwarded when cb is non-null.
     */
    public void getOTASoftwareVersion(String model, String firmwareVersion, String date, String sn, String mac, TimeoutNetCallBack cb) {
        repository.getOTAFirmwareInfo(model, firmwareVersion, date, sn, mac, new BaseCallBack<OtaVersionResponse>() {
            @Override
            protected void onErrorResponse(Throwable t) {
                if (cb != null) {
                    cb.onResponseError(t.getMessage());
                }

            }

            @Override
            protected void onNextResponse(OtaVersionResponse otaVersionResponse) {
                if (cb != null) {
                    cb.onResponseSuccess(otaVersionResponse);
                }
            }
        });
    }
}
