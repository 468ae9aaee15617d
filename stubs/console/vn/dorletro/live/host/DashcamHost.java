// The console's dashcam command: starts the Nova dashcam stand-in, and runs the requests the
// dashcam library makes once licensed (NovaManager's Repository and Api calls), printing the
// parsed answer.
package vn.dorletro.live.host;

import android.os.Looper;

import app.messaging.MessageClient;

import com.google.gson.Gson;
import com.ld.dashcam.library.api.Api;
import com.ld.dashcam.library.network.BaseCallBack;
import com.ld.dashcam.library.network.Repository;
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper;
import com.ld.dashcam.library.network.helper.RxHelper;

import devices.dashcam.NovaDashcam;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowLooper;

final class DashcamHost {
    private static final Repository repository = new Repository();

    private DashcamHost() {
    }

    /**
     * dashcam start | dashcam sd on|off | dashcam edog-version | dashcam edog-upload PATH |
     * dashcam status-socket | dashcam REPOSITORY_METHOD [ARGS...] (numbers are ints, other words
     * strings).
     */
    static String run(String[] words) throws Exception {
        switch (words[1]) {
            case "start":
                NovaDashcam.start();
                return "dashcam stand-in on loopback (dashcam.loopback=true)";
            case "sd":
                NovaDashcam.start().setSdInserted(words[2].equals("on"));
                return "sd " + words[2];
            case "edog-version":
                return answer(RetrofitCreateHelper.createByJson("http://192.168.1.254/cgi-bin/hisnet/", Api.class)
                        .getDongSetting("EDOG_VERSION_INFO"));
            case "status-socket": {
                // As the plugin's onConnectSuccess does once a licensed connect found the dashcam.
                NovaDashcam dashcam = NovaDashcam.start();
                boolean started = MessageClient.Companion.getInstance().start();
                long end = System.currentTimeMillis() + 5000;
                while (started && dashcam.statusClients() == 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                return "status socket " + (dashcam.statusClients() > 0 ? "connected" : "not connected");
            }
            case "edog-upload": {
                File file = new File(words[2]);
                MultipartBody.Part part = MultipartBody.Part.createFormData("attach_file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file));
                return answer(RetrofitCreateHelper.createByHiStringUpdate("http://192.168.1.254/cgi-bin/hisnet/", Api.class)
                        .uploadFile(part));
            }
            default:
                return repository(words);
        }
    }

    private static String repository(String[] words) throws Exception {
        int argc = words.length - 2;
        // getMethods() comes in no fixed order: overloads with more int parameters are tried first.
        Method[] methods = Repository.class.getMethods();
        Arrays.sort(methods, Comparator.comparingLong((Method m) -> -Arrays.stream(m.getParameterTypes())
                .filter(int.class::equals).count()).thenComparing(Method::toString));
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[1]) || types.length != argc + 1) continue;
            Object[] args = new Object[argc + 1];
            boolean fits = true;
            for (int i = 0; i < argc && fits; i++) {
                if (types[i] == int.class) {
                    try {
                        args[i] = Integer.parseInt(words[i + 2]);
                    } catch (NumberFormatException e) {
                        fits = false;
                    }
                } else {
                    args[i] = words[i + 2];
                }
            }
            if (!fits) continue;
            CompletableFuture<String> reply = new CompletableFuture<>();
            args[argc] = callback(reply);
            method.invoke(repository, args);
            return await(reply);
        }
        return "no Repository method " + words[1] + " with " + argc + " arguments";
    }

    private static String answer(Observable<?> request) {
        CompletableFuture<String> reply = new CompletableFuture<>();
        RxHelper.subscribe((Observable<Object>) request, callback(reply));
        return await(reply);
    }

    private static BaseCallBack<Object> callback(CompletableFuture<String> reply) {
        return new BaseCallBack<Object>() {
            @Override
            protected void onNextResponse(Object answer) {
                reply.complete("reply " + (answer instanceof String ? answer : new Gson().toJson(answer)));
            }

            @Override
            protected void onErrorResponse(Throwable error) {
                reply.complete("error " + error);
            }
        };
    }

    private static String await(CompletableFuture<String> reply) {
        long end = System.currentTimeMillis() + 15000;
        while (!reply.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Looper.myLooper() != Looper.getMainLooper()) break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return reply.getNow("no answer");
    }
}
