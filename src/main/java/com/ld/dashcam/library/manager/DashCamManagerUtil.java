/*
 * Gates dashcam access behind a licence key, then discovers which kind of dashcam is reachable.
 * authoritySDK must run first: it stores the Context and sets the isAuthentication flag, either
 * from the decrypted key's package name and validity window or from a server exemption check.
 * startConnectDevice then fires several probe requests at once through a shared Repository and
 * starts a countdown timer. A probe that succeeds cancels the timer and reports a type string,
 * which createManager turns into the matching BaseManager. destroy stops the communication service
 * used by the JL path and releases its client.
 */
package com.ld.dashcam.library.manager;

import listener.ConnectStateListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.ld.dashcam.library.DashcamApplication;
import com.ld.dashcam.library.base.BaseManager;
import com.ld.dashcam.library.bean.nova.CamRtspBean;
import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.constant.DeviceAddress;
import com.ld.dashcam.library.interf.CallBack;
import com.ld.dashcam.library.interf.ConnectDeviceCallBack;
import com.ld.dashcam.library.manager.jl.ClientManager;
import com.ld.dashcam.library.manager.jl.JlManager;
import com.ld.dashcam.library.manager.mstar.MstarManager;
import com.ld.dashcam.library.manager.nova.NovaManager;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.Repository;
import com.ld.dashcam.library.service.CommunicationService;
import com.ld.dashcam.library.utils.AESUtil;
import com.ld.dashcam.library.utils.CountdownTimerUtil;
import com.ld.dashcam.library.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DashCamManagerUtil {

    /**
     * Set only by authoritySDK; the JL manager, getJlClient and destroy depend on it, and destroy
     * does nothing while it is null.
     */
    Context context;

    /**
     * Connection deadline timer shared by all probe callbacks, which cancel it on success;
     * replaced on every startConnectDevice call.
     */
    CountdownTimerUtil mCountdownTimerUtil;
    /**
     * Written from the caller's thread and from the OkHttp callback thread; while false,
     * startConnectDevice returns without calling any callback method.
     */
    private boolean isAuthentication = false;

    private final Repository repository = new Repository();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static DashCamManagerUtil instance = new DashCamManagerUtil();
    }

    private DashCamManagerUtil() {

    }

    public static DashCamManagerUtil getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Reports the outcome through callBack, synchronously except when the key is outside its
     * window and the network exemption check runs.
     */
    public void authoritySDK(Context context, String radioPwd, CallBack callBack) {
        this.context = context;

        // An empty key fails at once, without trying to decrypt it.
        if (TextUtils.isEmpty(radioPwd)) {
            isAuthentication = false;
            callBack.onError(false);
            return;
        }

        String packageName = context.getPackageName();

        // decrypted key: <any>#<packageName>#<valid from millis>#<valid until millis>
        radioPwd = AESUtil.decrypt(radioPwd, packageName, packageName);

        // An empty decryption result skips every check and falls through to the failure at the
        // end.
        if (!TextUtils.isEmpty(radioPwd)) {
            String packageName_ = "";
            String dataStart = "";
            String dataEnd = "";
            // Only fields 1 to 3 are read and extra fields are ignored; fewer than four fields
            // leave the missing ones empty, which fails the checks below. Example:
            // "x#com.demo.app#1000#5000" gives package com.demo.app, start 1000, end 5000.
            String[] strarray = radioPwd.split("#");
            for (int i = 0; i < strarray.length; i++) {
                if (i == 1) {
                    packageName_ = strarray[i];
                }
                if (i == 2) {
                    dataStart = strarray[i];
                }
                if (i == 3) {
                    dataEnd = strarray[i];
                }
            }

            // The embedded package must equal this app's own; a mismatch or a missing date goes to
            // the failure path, not the network check.
            if (!TextUtils.isEmpty(packageName_) && TextUtils.equals(packageName, packageName_)) {
                if (!TextUtils.isEmpty(dataStart) && !TextUtils.isEmpty(dataEnd)) {
                    // Non-numeric dates make parseLong throw NumberFormatException, which is not
                    // caught here, so callBack is not called.
                    long timeMillis = Long.parseLong(dataStart);
                    long dataEndMillis = Long.parseLong(dataEnd);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Both bounds are exclusive: with start 1000 and end 5000, a clock of 3000
                    // passes, while 1000 or 5000 goes to the network check.
                    if (timeMillis < currentTimeMillis && currentTimeMillis < dataEndMillis) {
                        isAuthentication = true;
                        callBack.onSuccess(true);
                        return;
                    }
                    // key outside its validity window: ask the server for an exemption
                    checkAuthoritySDKByNetWork(packageName, callBack);
                    return;
                }
            }
        }

        // Reached for an undecryptable key, a wrong package name or missing dates.
        isAuthentication = false;
        callBack.onError(false);
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    /**
     * Asks the licence server whether this package has a temporary exemption; the result arrives
     * on OkHttp's background thread, not the main thread.
     */
    public void checkAuthoritySDKByNetWork(String packageName, CallBack callBack) {
        try {
            JSONObject jsonArray = new JSONObject();
            jsonArray.put("appType", "1");
            jsonArray.put("packageName", packageName);

            RequestBody body = RequestBody.create(jsonArray.toString(), MediaType.get("application/json; charset=utf-8"));
            Request.Builder builder = new Request.Builder();
            builder.url("http://app-sdk-auth.vendor.example:8810/app-sdk-auth/api/sdk/get-temporary-exemption");
            builder.post(body);
            Request request = builder.build();
            // Each check builds its own client, so these 10-second limits apply only to this
            // request.
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.addInterceptor(DeviceAddress.interceptor());
            client.connectTimeout(10, TimeUnit.SECONDS);
            client.readTimeout(10, TimeUnit.SECONDS);
            client.writeTimeout(10, TimeUnit.SECONDS);

            Call call = client.build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Network failures such as timeouts or an unreachable host count as a refusal.
                    isAuthentication = false;
                    callBack.onError(false);
                    return;
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        // A plain substring test on the body: it must contain
                        // "temporaryExemption":1 exactly, without spaces, and the HTTP status code
                        // is not consulted.
                        if (response.body().string().contains("\"temporaryExemption\":1")) {
                            isAuthentication = true;
                            callBack.onSuccess(true);
                        } else {
                            isAuthentication = false;
                            callBack.onError(false);
                        }
                    } catch (IOException e) {
                        isAuthentication = false;
                        callBack.onError(false);
                    }
                }
            });
        } catch (JSONException e) {
            // Reaching here means the request was never sent.
            e.printStackTrace();
            isAuthentication = false;
            callBack.onError(false);
        }
    }


    /**
     * Needs a successful authoritySDK first; otherwise it returns without calling any callback
     * method.
     */
    public void startConnectDevice(ConnectDeviceCallBack connectDeviceCallBack) {
        if (!isAuthentication) {
            return;
        }

        LogUtils.e("startConnectDevice");
        // Cancelling the previous timer keeps an earlier attempt's timeout from reporting an error
        // into this one.
        if (mCountdownTimerUtil != null) {
            mCountdownTimerUtil.cancel();
            mCountdownTimerUtil = null;
        }
        if (mCountdownTimerUtil == null) {
            // onFinish reports "time out" only if no probe has cancelled the timer first.
            mCountdownTimerUtil = new CountdownTimerUtil(new CountdownTimerUtil.TimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.e("onTick:" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    connectDeviceCallBack.onConnectError("time out");
                }
            });
        }


        // Sent before any probe is issued, so it comes before any success or error from this
        // attempt.
        connectDeviceCallBack.onConnectStart();

        // The probes run concurrently and their failures are ignored, so the timer's onFinish is
        // the only failure report apart from an MStar reply without OK.
        getNovaClient(connectDeviceCallBack);
        getNovaClient8081(connectDeviceCallBack);
        getMStarClient(connectDeviceCallBack);
        mCountdownTimerUtil.start();


    }

    /**
     * Probes a Nova device on the default endpoint; a reply clears the global V740 flag before
     * success is reported.
     */
    private void getNovaClient(ConnectDeviceCallBack connectDeviceCallBack) {
        repository.getRtspHost(1, 2019, new BaseCallBack<CamRtspBean>() {
            @Override
            protected void onNextResponse(CamRtspBean bean) {
                DashcamApplication.isV740 = false;

                if (null != connectDeviceCallBack) {
                    mCountdownTimerUtil.cancel();
                    connectDeviceCallBack.onConnectSuccess("dashcam_type_nova");
                }
            }

            @Override
            protected void onErrorResponse(Throwable throwable) {
            }
        });
    }

    /**
     * A reply on the 8081 endpoint sets the V740 flag, then a second getRtsp request must also
     * succeed before Nova is reported; an error at either step is dropped silently.
     */
    private void getNovaClient8081(ConnectDeviceCallBack connectDeviceCallBack) {
        repository.getRtsp8081(1, 2019, new BaseCallBack<CamRtspBean>() {
                    @Override
                    protected void onNextResponse(CamRtspBean bean) {
                        DashcamApplication.isV740 = true;
                        repository.getRtsp(1, 2019, new BaseCallBack<CamRtspBean>() {
                            @Override
                            protected void onNextResponse(CamRtspBean bean) {
                                if (null != connectDeviceCallBack) {
                                    mCountdownTimerUtil.cancel();
                                    connectDeviceCallBack.onConnectSuccess("dashcam_type_nova");
                                }
                            }

                            @Override
                            protected void onErrorResponse(Throwable throwable) {
                            }
                        });

                    }

                    @Override
                    protected void onErrorResponse(Throwable throwable) {
                    }
                }
        );
    }

    /**
     * Asks for the MStar RTSP preview setting; a reply containing "OK" counts as success, while
     * any other reply reports an error at once and leaves the timer running.
     */
    private void getMStarClient(ConnectDeviceCallBack connectDeviceCallBack) {
        repository.connectInMstar("get", "Camera.Preview.RTSP.av", new BaseCallBack<String>() {
            @Override
            protected void onNextResponse(String response) {
                if (null != connectDeviceCallBack) {
                    if (response.contains("OK")) {
                        mCountdownTimerUtil.cancel();
                        connectDeviceCallBack.onConnectSuccess("dashcam_type_mstar");
                    } else {
                        connectDeviceCallBack.onConnectError("dashcam_type_mstar");
                    }
                }
            }

            @Override
            protected void onErrorResponse(Throwable throwable) {
            }
        });
    }

    /**
     * Starts the communication service aimed at the Wi-Fi gateway, then runs a handshake chain
     * each time its client reports a state change.
     */
    private void getJlClient(ConnectDeviceCallBack connectDeviceCallBack) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String myIP = Formatter.formatIpAddress(ipAddress);
        Constant.ip = myIP.substring(0, myIP.lastIndexOf('.')) + ".1";
        Constant.clientIP = myIP;
        Intent intent = new Intent(context, CommunicationService.class);
        intent.putExtra("service_command", 1);
        if (!TextUtils.isEmpty(Constant.ip)) {
            intent.putExtra("connect_ip", Constant.ip);
        }
        context.startService(intent);
        ClientManager.getClient(context).registerConnectStateListener(new ConnectStateListener() {
            @Override
            public void onStateChanged(Integer integer) {
                // Every state change reruns the whole chain: send the app version code, and only
                // on reply 1 request media files of kinds 2 then 1, then call startRecord(false);
                // success is reported only when that last reply is 1.
                try {
                    int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    ClientManager.getClient(context).sendAppVersion(String.valueOf(versionCode), n -> {
                        if (n == 1) {
                            ClientManager.getClient(context).requestMediaFiles(2, s -> {
                                ClientManager.getClient(context).requestMediaFiles(1, ss -> {
                                    ClientManager.getClient(context).startRecord(false, sss -> {
                                        if (sss == 1) {
                                            if (null != connectDeviceCallBack) {
                                                mCountdownTimerUtil.cancel();
                                                connectDeviceCallBack.onConnectSuccess("dashcam_type_jl");
                                            }
                                        }
                                    });
                                });
                            });
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    // Missing package info ends the chain silently, with no error callback.
                    e.getMessage();
                }
            }
        });
    }


    /**
     * Maps the probe type strings to managers; any other string returns null, and a null string
     * makes the switch throw NullPointerException.
     */
    public BaseManager createManager(String dashCamType) {
        BaseManager baseManager = null;
        switch (dashCamType) {
            case "dashcam_type_nova":
                baseManager = new NovaManager();
                break;
            case "dashcam_type_mstar":
                baseManager = new MstarManager();
                break;
            case "dashcam_type_jl":
                // The JL manager takes the Context saved by authoritySDK.
                baseManager = new JlManager(context);
                break;
        }

        return baseManager;
    }

    /**
     * Does nothing until authoritySDK has stored a Context; after that it stops
     * CommunicationService and releases the JL client.
     */
    public void destroy() {
        if (null != context) {
            context.stopService(new Intent(context, CommunicationService.class));
            ClientManager.getClient(context).release();
        }
    }

    public Context getContext() {
        return context;
    }
}
