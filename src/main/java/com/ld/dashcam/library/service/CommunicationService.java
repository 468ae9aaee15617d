package com.ld.dashcam.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ld.dashcam.library.bean.jl.MessageEvent;
import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.manager.jl.ClientManager;

import notify.NotifyCallback;
import protocol.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the JieLi client's notifications flowing while a JieLi camera is used: started with
 * service_command=1 (and connect_ip, the camera's address), it posts each notification of the
 * client on EventBus as a MessageEvent (topic, code, params).
 */
public class CommunicationService extends Service {
    public static final int COMMAND_CONNECT = 1;

    private final NotifyCallback notifyCallback = this::post;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("service_command", 0) == COMMAND_CONNECT) {
            String ip = intent.getStringExtra("connect_ip");
            if (ip != null) {
                Constant.ip = ip;
            }
            ClientManager.getClient(this).unregisterNotifyCallback(notifyCallback);
            ClientManager.getClient(this).registerNotifyCallback(notifyCallback);
        }
        return START_STICKY;
    }

    private void post(RemoteMessage message) {
        MessageEvent event = new MessageEvent();
        event.topic = message.getCommand();
        event.code = message.getCode();
        event.json = message.getParams();
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        ClientManager.getClient(this).unregisterNotifyCallback(notifyCallback);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
