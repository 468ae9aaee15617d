/*
 * Extends NavigationApplication to register plugins with the Flutter engine and to answer calls on
 * the application method channel. The calls cover whether music is playing, killing the process,
 * posting or cancelling a local notification, and reading another package's version name. Each
 * call is routed by comparing its method name with MethodNames values, and unknown names get
 * notImplemented. showLocalNotification builds and posts the notification, and code here can also
 * call it directly.
 */
package vn.dorletro.live

import adapter.FlutterPluginAdapter
import cpu.MethodNames
import custom.CustomPlugin
import plugin2.DorletroLiveNavigationPlugin

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import org.json.JSONObject

import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication

class MyApplication : NavigationApplication() {
  /**
   * Assigned in configureFlutterEngine. Reading it before that throws, because it is lateinit.
   */
  lateinit var methodChannel: MethodChannel

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine)
    DorletroLiveNavigationPlugin.instances.addAll(
      listOf(
        CustomPlugin(),
        FlutterPluginAdapter()
      )
    )

    methodChannel = MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger,
      "vml_application_channel"
    )
    methodChannel.setMethodCallHandler { call, result ->
      if(call.method == MethodNames.isMusicPlaying.value){
         try {
            var audioManager = this.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A failure while getting the audio service is answered with a null success rather
            // than an error.
            result.success(audioManager.isMusicActive)
          } catch (e: Exception) {
            result.success(null)
          }
      } else if (call.method == MethodNames.killProgress.value){
        try {
          // killProcess ends this process, so the caller receives no result from this branch.
          android.os.Process.killProcess(android.os.Process.myPid())
          NavigationApplication.engineProvider.getInstance().dispose()
        } catch (e: Exception) {
          // Exceptions are shown as a short toast, posted to the main thread's looper.
          Handler(
            Looper.getMainLooper()
          ).post {
            Toast.makeText(
              this@MyApplication,
              e.toString(),
              Toast.LENGTH_SHORT
            )
              .show()
          }
        }
      }
      else if (call.method == MethodNames.pushLocalNotification.value){
        try {
          // The argument is a JSON string. A null argument posts nothing but is still answered
          // with success.
          val params = call.arguments as String?
          if (params != null){
            val jsonObject = JSONObject(params)
            // Each field is cast directly. A missing key gives null, but a value of another type,
            // such as notifyID sent as a string, throws and is answered through result.error.
            val titleParam = jsonObject.opt("title") as String?
            val contentParam = jsonObject.opt("content") as String?
            val notifyID = jsonObject.opt("notifyID") as Int?
            val openWhenPress = jsonObject.opt("openWhenPress") as Boolean?
            showLocalNotification(
              title = titleParam,
              content = contentParam,
              notifyId = notifyID,
              openWhenPress = openWhenPress
            )
          }
          // showLocalNotification catches its own exceptions, so success is sent even when nothing
          // was posted.
          result.success(null)
        } catch (e: Exception){
          result.error("fail", "exception", e.toString())
        }
      }
      else if (call.method == MethodNames.cancelNotification.value){
        // A null id is answered at once and cancels nothing.
        val params = call.arguments as Int? ?: return@setMethodCallHandler result.success(null)
        try {
          try {
            val notificationManager: NotificationManager =
              applicationContext.getSystemService<NotificationManager>(
                NotificationManager::class.java
              )
            // Cancelling an id that has no posted notification does nothing.
            notificationManager.cancel(params)
            result.success(null)
          } catch (e : Exception){
            logMessage("cancel local notify exception $e")
          }
        } catch (e: Exception){
          result.error("fail", "exception", e.toString())
        }
      }
      else if (call.method == MethodNames.getAndroidPackageNameVersion.value){
        // The argument is the name of the package to look up. A null argument is answered with an
        // error that has no details.
        val params = call.arguments as String?
        if (params != null){
          try{
            // getPackageInfo throws when the package cannot be found, and this is answered as an
            // error carrying the exception text.
            val packageInfo = applicationContext.packageManager.getPackageInfo(params, 0)
            // versionName can be null, and a null is passed back as a successful result.
            val versionName: String? =  packageInfo.versionName
            result.success(versionName)
          } catch (e : Exception){
            result.error("fail", "exception", e.toString())
          }
        }
        else {
          result.error("fail", "exception", null)
        }
      }
      else {
        result.notImplemented()
      }
    }
  }

  fun logMessage(message: String) {
    // Logging is disabled.
  }

  /**
   * Exceptions are logged and swallowed, and on API 33+ without POST_NOTIFICATIONS the method returns
   * without posting.
   */
  fun showLocalNotification(title: String?, content: String?, notifyId: Int? = null, openWhenPress: Boolean? = null) {
    try {
      // Without an id, the current time in milliseconds cut down to an Int is used, so separate
      // calls get different ids. Passing a fixed id replaces the earlier notification with that
      // id.
      val notify_id = notifyId ?: System.currentTimeMillis().toInt()
      val channelID = "dorletro_ex_service"
      // The channel is created on every call. For an id that already exists, the system keeps the
      // channel's current settings.
      val channel = NotificationChannel(
        channelID, "Ứng dụng SampleNav", NotificationManager.IMPORTANCE_DEFAULT
      )
      val notificationManager: NotificationManager = getSystemService(
        NotificationManager::class.java
      )
      notificationManager.createNotificationChannel(channel)
      val builder = NotificationCompat.Builder(this, channelID)
        .setSmallIcon(R.mipmap.vml_service)
        .setContentTitle(title)
        .setContentText(content)
      // A null value is treated as true, so tapping the notification opens MainActivity unless the
      // caller passes false.
      if (openWhenPress == null || openWhenPress == true) {
        val intent = Intent(applicationContext, MainActivity::class.java)
        // From API 31 a mutability flag is required, so FLAG_IMMUTABLE is used there. Older
        // versions use FLAG_ONE_SHOT, which lets the intent be sent only once.
        val pendingIntent = if (Build.VERSION.SDK_INT>= 31) PendingIntent.getActivity(
          applicationContext,
          0, intent, PendingIntent.FLAG_IMMUTABLE
        ) else PendingIntent.getActivity(
          applicationContext,
          0, intent, PendingIntent.FLAG_ONE_SHOT
        )
        builder.setContentIntent(pendingIntent)
      }
      val notificationManagerCompat = NotificationManagerCompat.from(this)
      if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
        logMessage("Please ask permission first")
        return
      }
      logMessage("have permission call push notify")
      notificationManagerCompat.notify(notify_id, builder.build())
    } catch (e: Exception){
      logMessage("push local notify exception $e")
    }
  }
}
