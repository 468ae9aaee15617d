/*
 * Obtains a cellular or Wi-Fi network from ConnectivityManager. When the system reports one
 * available, it stores the network in a static field on DashcamApplication, passes it to the
 * RetrofitCreateHelper singleton and binds the whole process to it. The set* methods do only that,
 * while the use* methods also report progress through NetworkCallback: onNetworkStart
 * synchronously, then onNetworkAvailable or onNetworkUnavailable. Process binding is shared state,
 * so whichever onAvailable runs last decides the network that unbound sockets use, and
 * bindDefaultNetwork clears it. Cellular uses requestNetwork, which asks the system to bring the
 * network up, while Wi-Fi uses registerNetworkCallback, which only listens.
 */
package com.ld.dashcam.library.network.helper.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ld.dashcam.library.DashcamApplication;
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper;
import com.ld.dashcam.library.utils.LogUtils;

public class NetWorkBindUtils {

    /**
     * Passing null removes any binding made by the methods below, so sockets go back to the system
     * default network.
     */
    public static void bindDefaultNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.bindProcessToNetwork(null);
    }

    /**
     * Despite its name, posts to the main Looper with a fixed 3000 ms delay, so the wrapped
     * callback runs on the main thread about three seconds after this call; a new Handler is
     * created on each call.
     */
    private static void runOnUiThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, 3000);
    }

    public static void setMobileNetWork(final Context context) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Cellular transport with INTERNET and NOT_RESTRICTED selects a mobile data network that
        // ordinary apps can use.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // requestNetwork can bring up cellular even while Wi-Fi is the default network, and
        // onAvailable may run again for a later matching network.
        connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                LogUtils.e("移动网络：", "成功：" + network);
                DashcamApplication.mobileNetwork = network;
                RetrofitCreateHelper.getInstance().setTargetNetMobile(network);
                // Binding is process-wide: connections opened afterwards without an explicit
                // network go over cellular, replacing any earlier Wi-Fi binding.
                connectivityManager.bindProcessToNetwork(network);
            }

            @Override
            public void onUnavailable() {
                // 网络请求不可用，则可以给用户一些友好提示
            }
        });
    }


    public static void setWifiNetWork(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // NetworkRequest.Builder includes INTERNET by default; removing it lets a Wi-Fi network
        // that has no internet access still match.
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        final ConnectivityManager final_cm = connectivityManager;
        // registerNetworkCallback only listens: onAvailable fires for each matching Wi-Fi network
        // already up and for later ones, but the system is not asked to connect one.
        connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);

                // getNetworkCapabilities returns null if the network has gone away in the
                // meantime, in which case nothing is stored or bound.
                NetworkCapabilities cap = final_cm.getNetworkCapabilities(network);
                if (cap != null) {
                    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // This network is WiFi. Set target network for retrofit:
                        DashcamApplication.wifiNetwork = network;
                        RetrofitCreateHelper.getInstance().setTargetNet(network);
                        // Replaces whatever network the process was bound to, including a cellular
                        // binding made by setMobileNetWork.
                        final_cm.bindProcessToNetwork(network);
                        LogUtils.e("Bind Wifi Network Success：", network + "");

                    } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // This network is cellular.
                        LogUtils.d("NetworkChange", "Now using Mobile Data.");
                    }
                }
            }
        });
    }


    public static void useMobileNetWork(final Context context, NetworkCallback callback) {
        // Called synchronously on the caller's thread before the request is made.
        callback.onNetworkStart();
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityManager final_cm = cm;
        cm.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                LogUtils.e("移动网络：", "成功：" + network);
                DashcamApplication.mobileNetwork = network;
                RetrofitCreateHelper.getInstance().setTargetNetMobile(network);
                final_cm.bindProcessToNetwork(network);

                // Posted only after storing and binding, so when onNetworkAvailable runs three
                // seconds later on the main thread, the process already uses this network.
                runOnUiThread(() -> {
                    callback.onNetworkAvailable(network);
                });
            }

            // Unlike the available path, this calls the listener directly on ConnectivityManager's
            // callback thread with no delay or main-thread post.
            @Override
            public void onUnavailable() {
                // 网络请求不可用
                callback.onNetworkUnavailable();
            }
        });
    }

    public static void useWifiNetWork(final Context context, final NetworkCallback callback) {
        callback.onNetworkStart();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        final ConnectivityManager final_cm = connectivityManager;
        connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);

                NetworkCapabilities cap = final_cm.getNetworkCapabilities(network);
                if (cap != null) {
                    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // This network is WiFi. Set target network for retrofit:
                        DashcamApplication.wifiNetwork = network;
                        RetrofitCreateHelper.getInstance().setTargetNet(network);
                        final_cm.bindProcessToNetwork(network);
                        LogUtils.e("Bind Wifi Network Success：", network + "");

                        // Only a Wi-Fi result notifies the listener; if capabilities are null or
                        // not Wi-Fi, this event produces no further callback to the caller.
                        runOnUiThread(() -> {
                            callback.onNetworkAvailable(network);
                        });
                    } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // This network is cellular.
                        LogUtils.d("NetworkChange", "Now using Mobile Data.");
                    }
                }
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // On loss of a matching network the listener removes itself, so later Wi-Fi
                // networks are no longer reported through it; the process binding and
                // DashcamApplication.wifiNetwork are left unchanged here.
                final_cm.unregisterNetworkCallback(this);
                // The unavailable notice goes through the same three-second main-thread post as
                // the available one.
                runOnUiThread(() -> {
                    callback.onNetworkUnavailable();
                });
            }
        });
    }

}
