/*
 * Turns one dash-cam setting change from the settings screen into a PUT request to the device over
 * BluetoothManager2, and reports the outcome through NetCallBack. setDashCamCmd is the entry
 * point: it stores the context, client and toggle state in fields, registers a notification
 * listener on the client, and then DashCamCmd picks the request by command name. Most commands go
 * through tryToSetDeviceInterface, which sends one tag/value pair on the passed client, while a
 * few use the shared client from ClientManager. The listener reads the stored toggle state later,
 * when the device reports a VIDEO_ACC change, and unregisterNotifyListener detaches it.
 */
package com.ld.dashcam.library.manager.jl;

import client.BluetoothManager2;

import protocol.RemoteMessage;

import protocol.RemoteRequest;

import listener.NotifyListener;

import android.content.Context;

import collection.KeyValueMap;

import callback.ResponseCallback;

import com.ld.dashcam.library.bean.jl.JlSettingListBean;
import com.ld.dashcam.library.interf.NetCallBack;
import com.ld.dashcam.library.utils.AppUtils;

import java.util.List;

public class JlSettingUtil {
    /**
     * Context from the latest setDashCamCmd call; used to fetch the shared client from
     * ClientManager, both in DashCamCmd and in the listener.
     */
    private Context context;
    /**
     * Latest "1"/"0" value derived from a toggle, written by the toggle cases and by the
     * notification listener just before they send it.
     */
    private String index;
    /**
     * Client passed to setDashCamCmd; tryToSetDeviceInterface sends on it, so it has to be set
     * before that method runs.
     */
    private BluetoothManager2 client;
    /**
     * Toggle state of the latest call, kept so that the notification listener, which runs later,
     * can read it.
     */
    private boolean isChecked;

    /**
     * Option-list settings send the index string of optionBeans at position2, and toggle settings
     * send "1" when isChecked and "0" otherwise. Every request that is sent reports through
     * netCallBack: a reply of 1 gives onResponseSuccess(1), and any other reply gives
     * onResponseError(-1). A command with no matching case sends nothing and never calls
     * netCallBack.
     */
    private void DashCamCmd(List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> optionBeans, String command, int position2, String index, boolean isChecked, NetCallBack netCallBack) {
        switch (command) {
            // Sends tag "vol" with the selected option's index; for example, option index "2"
            // gives a PUT SPEAKER_VOLUME with vol=2.
            case "SPEAKER_VOLUME"://voice
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "vol", optionBeans.get(position2).getIndex());
                break;
            // Sends the selected option's index under tag "rder".
            case "VIDEO_RDER":
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "rder", optionBeans.get(position2).getIndex());
                break;
            case "VIDEO_REAR_MIRROR"://reverse correction
                // Without a rear camera only the local setting changes, set to the opposite of
                // isChecked; no request is sent and netCallBack is not called.
                if (!DeviceSettingSingleton.getDeviceSettingInfo().isExistRearView()) {
                    DeviceSettingSingleton.getDeviceSettingInfo().setRear(!isChecked);
                } else {
                    // With a rear camera the toggle goes out as rear=1 or rear=0.
                    if (isChecked)
                        this.index = "1";
                    else
                        this.index = "0";
                    tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                netCallBack.onResponseError(-1);
                            } else {
                                netCallBack.onResponseSuccess(1);
                            }
                        }
                    }, command, "rear", this.index);
                }
                break;
            // Photo resolution sends the option index under tag "res".
            case "PHOTO_RESO"://photo resolution
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "res", optionBeans.get(position2).getIndex());
                break;
            case "VIDEO_MIC"://open the audio
                // Goes through the shared ClientManager client with the boolean itself, not
                // through tryToSetDeviceInterface, so it uses whatever client ClientManager holds,
                // which need not be mClient.
                ClientManager.getClient(context).setAudioRecord(isChecked, new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                });
                break;
            case "LANGUAGE":// language localization
                // Built by hand on the shared client. The index is parsed as an int and written
                // back as a string, so "03" goes out as lag=3, and a non-numeric index throws
                // NumberFormatException before anything is sent.
                BluetoothManager2 languageClient = ClientManager.getClient(context);
                int language = Integer.parseInt(optionBeans.get(position2).getIndex());
                RemoteRequest languageRequest = new RemoteRequest();
                languageRequest.setCommand("LANGUAGE");
                languageRequest.setMethod("PUT");
                languageRequest.addParam("lag", String.valueOf(language));
                languageClient.sendRequest(languageRequest, new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                });
                break;
            case "VIDEO_EDOG": // 电子狗
                // Toggle sent as edog=1 or edog=0; the value also stays in the index field.
                if (isChecked)
                    this.index = "1";
                else
                    this.index = "0";
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                                            @Override
                                            public void onResponse(Integer integer) {
                                                if (integer != 1) {
                                                    netCallBack.onResponseError(-1);
                                                } else {
                                                    netCallBack.onResponseSuccess(1);
                                                }
                                            }
                                        }, command, "edog", this.index);
                break;

            case "VIDEO_LOOP": // 循环录像
                // Loop recording sends the option index under tag "cyc".
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "cyc", optionBeans.get(position2).getIndex());
                break;
            case "VIDEO_SYNC":
                // Same toggle mapping as the cases above, sent under tag "statesync".
                if (isChecked)
                    this.index = "1";
                else
                    this.index = "0";
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                                            @Override
                                            public void onResponse(Integer integer) {
                                                if (integer != 1) {
                                                    netCallBack.onResponseError(-1);
                                                } else {
                                                    netCallBack.onResponseSuccess(1);
                                                }
                                            }
                                        }, command, "statesync", this.index);
                break;
            case "GRA_SEN": // g-sensor灵敏度
                // Same parse-and-resend pattern as LANGUAGE, under tag "gra" on the shared client;
                // a non-numeric index throws before sending.
                BluetoothManager2 graSenClient = ClientManager.getClient(context);
                int graSen = Integer.parseInt(optionBeans.get(position2).getIndex());
                RemoteRequest graSenRequest = new RemoteRequest();
                graSenRequest.setCommand("GRA_SEN");
                graSenRequest.setMethod("PUT");
                graSenRequest.addParam("gra", String.valueOf(graSen));
                graSenClient.sendRequest(graSenRequest, new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                });
                break;
            case "VIDEO_PARAM": // 视频分辨率

                int[] res = AppUtils.getRtsResolution(position2);
                // Format and frame rate are read from the stored front-camera settings, so only
                // the size changes.
                final int format = DeviceSettingSingleton.getDeviceSettingInfo().getFrontFormat();
                final int fps = DeviceSettingSingleton.getDeviceSettingInfo().getFrontRate();
                final int w = res[0];
                final int h = res[1];
                // Width and height come from the selected option's W and H strings, parsed as
                // ints; for example, W "1920" and H "1080" send 1920x1080 with the stored format
                // and rate. Non-numeric strings throw NumberFormatException.
                ClientManager.getClient(context).setFrontResolution(Integer.parseInt(optionBeans.get(position2).getW()),
                        Integer.parseInt(optionBeans.get(position2).getH()), format, fps,
                        new ResponseCallback<Integer>() {
                            @Override
                            public void onResponse(Integer integer) {
                                if (integer != 1) {
                                    netCallBack.onResponseError(-1);
                                } else {
                                    netCallBack.onResponseSuccess(1);
                                }
                            }
                        });
                break;
            case "VIDEO_DATE": // 延时摄影
                // Sends dat=1 or dat=0 on the shared client straight from isChecked, without
                // touching the index field.
                BluetoothManager2 dateClient = ClientManager.getClient(context);
                RemoteRequest dateRequest = new RemoteRequest();
                dateRequest.setCommand("VIDEO_DATE");
                dateRequest.setMethod("PUT");
                dateRequest.addParam("dat", isChecked ? "1" : "0");
                dateClient.sendRequest(dateRequest, new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                });
                break;

            case "BOARD_VOICE":
                // Board voice and key voice are plain toggles sent under tags "bvo" and "kvo".
                if (isChecked)
                    this.index = "1";
                else
                    this.index = "0";
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "bvo", this.index);
                break;
            case "KEY_VOICE":
                if (isChecked)
                    this.index = "1";
                else
                    this.index = "0";
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "kvo", this.index);
                break;
            case "VIDEO_PAR_CAR":
                // This case and the remaining ones each send the selected option's index under
                // their own tag on the passed client.
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "par", optionBeans.get(position2).getIndex());
                break;
            case "LIGHT_FRE"://light frequency
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "fre", optionBeans.get(position2).getIndex());
                break;
            case "MONITOR_MODE"://surveillance mode
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "pgm", optionBeans.get(position2).getIndex());
                break;
            case "MONITOR_TIME"://surveillance time
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "pgt", optionBeans.get(position2).getIndex());
                break;
            case "VIDEO_EXP": // 曝光
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "exp", optionBeans.get(position2).getIndex());
                break;
            case "VIDEO_TIMEZONE": // 时区
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "timezone", optionBeans.get(position2).getIndex());
                break;
            case "SCREEN_PRO":
                tryToSetDeviceInterface(new ResponseCallback<Integer>() {
                    @Override
                    public void onResponse(Integer integer) {
                        if (integer != 1) {
                            netCallBack.onResponseError(-1);
                        } else {
                            netCallBack.onResponseSuccess(1);
                        }
                    }
                }, command, "pro", optionBeans.get(position2).getIndex());
                break;
        }
    }

    /**
     * Fields are stored before dispatch because tryToSetDeviceInterface reads client and the
     * listener reads context and isChecked. The listener is registered on mClient on each call and
     * stays there until unregisterNotifyListener is called.
     */
    public void setDashCamCmd(Context context, List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> optionBeans, String command,
                              int position2, String index, boolean isChecked,
                              BluetoothManager2 mClient, NetCallBack netCallBack) {
        this.context = context;
        this.client = mClient;
        this.isChecked = isChecked;
        mClient.registerNotifyListener(onNotifyResponse);
        DashCamCmd(optionBeans, command, position2, index, isChecked, netCallBack);
    }


    /**
     * Builds a PUT request for cmd whose only parameter is tag=index, and sends it on the client
     * field, so setDashCamCmd must have run first. The callback receives the device's integer
     * reply.
     */
    public void tryToSetDeviceInterface(ResponseCallback<Integer> responseCallback, String cmd, String tag, String index) {//cmd tag index
        RemoteRequest request = new RemoteRequest();
        request.setCommand(cmd);
        request.setMethod("PUT");
        KeyValueMap<String, String> paramsSysVol = new KeyValueMap<>();
        paramsSysVol.put(tag, index);
        request.setParams(paramsSysVol);
        client.sendRequest(request, responseCallback);
    }

    /**
     * Handles device notifications for as long as it is registered. Only messages with code 0 are
     * acted on, and of the listed commands only VIDEO_ACC does anything.
     */
    private NotifyListener<RemoteMessage> onNotifyResponse = new NotifyListener<RemoteMessage>() {
        @Override
        public void onNotify(final RemoteMessage remoteMessage) {
            String command = remoteMessage.getCommand();
            int code = remoteMessage.getCode();

            // A non-zero code is skipped with no change to state.
            if (code != 0) {
                return;
            }
            switch (command) {
                case "VIDEO_ACC"://ACC open/close
                    // When acc is "0", the parking setting is only updated locally, to the
                    // opposite of the stored isChecked. Otherwise a VIDEO_PAR_CAR request carries
                    // par=1 if isChecked was true and par=0 if not.
                    if ("0".equals(remoteMessage.getParams().getOrDefault("acc", null))) {
                        if (isChecked)
                            index = "1";
                        else
                            index = "0";
                        DeviceSettingSingleton.getDeviceSettingInfo().setVideoParCar(!isChecked);
                    } else {
                        if (isChecked)
                            index = "1";
                        else
                            index = "0";
                        // Sent on the shared client with a callback that discards the reply, so
                        // its outcome never reaches a NetCallBack.
                        BluetoothManager2 accClient = ClientManager.getClient(context);
                        // index is "1" or "0" at this point, so the parse cannot fail.
                        int parCar = Integer.parseInt(index);
                        RemoteRequest parCarRequest = new RemoteRequest();
                        parCarRequest.setCommand("VIDEO_PAR_CAR");
                        parCarRequest.setMethod("PUT");
                        parCarRequest.addParam("par", String.valueOf(parCar));
                        accClient.sendRequest(parCarRequest, new ResponseCallback<Integer>() {
                            @Override
                            public void onResponse(Integer integer) {
                                // the result of this request is not used
                            }
                        });
                    }

                    break;
                // These commands are recognised but need no handling.
                case "VIDEO_TIMEZONE"://Time Zone
                    break;
                case "VIDEO_REAR_MIRROR"://Reverse Correction
                    break;
                case "PHOTO_RESO"://photo resolution
                    break;
                case "LIGHT_FRE"://The power frequency of the lights
                    break;
                case "MONITOR_MODE"://Monitor mode
                    break;
                case "MONITOR_TIME"://Monitor Time
                    break;
                case "SPEAKER_VOLUME"://Voice
                    break;
                case "BOARD_VOICE":
                    break;
            }
        }
    };


    /**
     * Removes the listener from ClientManager's shared client, using the context stored by the
     * last setDashCamCmd call, and from the client passed to that call.
     */
    public void unregisterNotifyListener() {
        ClientManager.getClient(context).removeNotifyListener(onNotifyResponse);
        // client stays null until setDashCamCmd has run at least once.
        if (client != null) {
            client.removeNotifyListener(onNotifyResponse);
        }
    }
}
