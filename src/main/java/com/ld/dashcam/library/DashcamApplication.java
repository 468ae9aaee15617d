/*
 * Keeps the running Application instance reachable through getInstance once onCreate stores it,
 * and on start ensures a bin folder exists under the app's external files directory, recording a
 * firmware file path inside it in bin580Path.
 */
package com.ld.dashcam.library;

import android.app.Application;
import android.net.Network;

import java.io.File;


public abstract class DashcamApplication extends Application {
    private static DashcamApplication app;
    public String bin580Path;
    // 是否为V740
    public static boolean isV740 = false;

    // WiFi和移动网络的Network信息
    public static Network wifiNetwork;
    public static Network mobileNetwork;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null if called before onCreate has run.
        app = this;
        String path =  getExternalFilesDir("CPPLUS").getAbsolutePath()+"/bin";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        bin580Path = path + "/FW98529Z.bin";
    }


    public static DashcamApplication getInstance(){
        return app;
    }


}
