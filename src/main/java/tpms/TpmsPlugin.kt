/*
 * Connects Flutter to a bound Android data service for tyre sensors: it binds the service, sends
 * per-sensor pressure and temperature limits, and starts or stops work and scan notifications.
 * Flutter calls arrive in onMethodCall. One branch creates a client, stores it in the static
 * TpmsClient.instance and binds it. The other branches read TpmsClient.instance, so they act on
 * whatever client that branch last stored. Two event channels are registered with process-wide
 * singleton stream handlers.
 */
package tpms

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.RemoteException
import android.util.Log
import json.JsonUtil
import com.fensanex.tpms.tpmssdk.SmartTPMSDataService
import com.fensanex.tpms.tpmssdk.TpmsClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import app.tpms2.ReadingStreamHandler
import app.tpms2.SingletonStreamHandler
import app.tpms2.StatusInfo
import app.tpms2.TpmsDataListener
import model.SensorConfig
import unnamed.MappingUtils

class TpmsPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Set from the plugin binding's application context in onAttachedToEngine; as a lateinit it
   * throws if a method call arrives before attachment.
   */
  private lateinit var context: Context

  /**
   * Null until onAttachedToActivity runs. None of the other activity callbacks below change it.
   */
  internal var activity: Activity? = null

  /**
   * Holds the client from the previous binding call so it can be finalized once a replacement is
   * created.
   */
  private var boundClient: TpmsClient? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dorletro_tpms")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    
    // Each handler comes from getInstance(), so a channel's name and its handler are the same
    // objects wherever else they are used.
    val streamChannelSingleton = EventChannel(flutterPluginBinding.binaryMessenger, SingletonStreamHandler.getInstance().channelName)
    streamChannelSingleton.setStreamHandler(SingletonStreamHandler.getInstance())

    val streamChannelReading = EventChannel(flutterPluginBinding.binaryMessenger, ReadingStreamHandler.getInstance().channelName)
    streamChannelReading.setStreamHandler(ReadingStreamHandler.getInstance())
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
        return
      }
      // bindService connects asynchronously, so client.service may still be null right after this
      // branch. Later calls made through service?. are then skipped, yet the call still replies
      // success.
      MappingUtils.getMethodName(2) -> {
        val application = context.applicationContext as Application
        val client = TpmsClient()
        TpmsClient.instance = client
        client.application = application
        val intent = Intent(client.application, SmartTPMSDataService::class.java)
        client.application.bindService(intent, client.connection, Context.BIND_AUTO_CREATE)
        // The old client's callback and binding are released once the new binding holds the
        // service, so the service keeps its sensor config and scan.
        boundClient?.finalize()
        boundClient = client
        // The list is new and empty, so the contains check below is always false and the client
        // ends with exactly one listener.
        TpmsClient.instance.listeners = ArrayList()
        val current = TpmsClient.instance
        val listener = TpmsDataListener(this)
        if (!current.listeners.contains(listener)) {
          current.listeners.add(listener)
        }
      }
      
      MappingUtils.getMethodName(1) -> {
        // A non-String argument makes this cast throw ClassCastException.
        val list = call.arguments as String
        
        // Hand-rolled parse of a JSON array of sensor objects
        val normalized = list.trim().toString().removeSurrounding("[", "]")
        val statusStrings = normalized.split("{").filter { it.isNotBlank() }
        
        val entries = statusStrings.map { item ->
            val parts = item.removeSuffix(",").removeSuffix("}").split(",").map { it.trim().toString() }
            
            // A missing key or a non-numeric value gives null here, or an empty code. Keys are
            // matched as substrings of each comma-separated piece.
            val codePart = parts.find { it.contains("\"code\"") }?.substringAfter(":")?.trim()?.removeSurrounding("\"", "\"") ?: ""
            val pMaxPart = parts.find { it.contains("\"pressureMax\"") }?.substringAfter(":")?.trim()?.toFloatOrNull()
            val pMinPart = parts.find { it.contains("\"pressureMin\"") }?.substringAfter(":")?.trim()?.toFloatOrNull()
            val tMaxPart = parts.find { it.contains("\"tempMax\"") }?.substringAfter(":")?.trim()?.toFloatOrNull()

            StatusInfo(codePart, pMaxPart, pMinPart, tMaxPart)
        }
        
        val sensorConfigs = entries.map {
            val config = SensorConfig()
            config.setCode(it.code)
            // Limits that are null after parsing fall back to 100, 20 and 50. Sensor B in the
            // example gets pressureMax 100.0f.
            config.setPressureMax(it.firstValue ?: 100.0f)
            config.setPressureMin(it.secondValue ?: 20.0f)
            config.setTempMax(it.thirdValue ?: 50.0f)
            config
        }
        
        val client = TpmsClient.instance
        // The limits are sent before startWork, so the service starts with the new configuration.
        val myString = JsonUtil.toJson(sensorConfigs)
        try {
            client.service?.setCarWheelInfo(myString)
        } catch (e: RemoteException) {
            // replyRemoteError returns Unit, so this return leaves onMethodCall at once. Later
            // remote steps and the final success reply are skipped.
            return replyRemoteError(result, e)
        }
        try {
            TpmsClient.instance.service?.startWork()
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
      }
      
      // Stops work, turns scan notification on, then starts work again. A failure at any step ends
      // the sequence there.
      MappingUtils.getMethodName(3) -> {
        try {
            TpmsClient.instance.service?.stopWork()
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
        try {
            TpmsClient.instance.service?.controlLeScanNotify(true)
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
        try {
            TpmsClient.instance.service?.startWork()
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
      }
      
      MappingUtils.getMethodName(4) -> {
        try {
            // Notification is turned off before work stops, the reverse order of the branch above.
            TpmsClient.instance.service?.controlLeScanNotify(false)
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
        try {
            TpmsClient.instance.service?.stopWork()
        } catch (e: RemoteException) {
            return replyRemoteError(result, e)
        }
      }
      else -> {
        result.notImplemented()
        return
      }
    }
    // Every handled method that completes replies with an empty string; unknown methods and failed
    // remote calls have already returned through notImplemented or an error reply.
    result.success("")
  }

  private fun replyRemoteError(result: Result, e: RemoteException) {
    Log.e("TpmsPlugin", "Remote service call failed", e)
    // Sends the error code REMOTE_ERROR with the exception message and no details.
    result.error("REMOTE_ERROR", e.message, null)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the method channel handler is removed here.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivity() {
  }
}
