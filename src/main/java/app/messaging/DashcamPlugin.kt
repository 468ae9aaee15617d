/*
 * Exposes a dashcam SDK to Flutter through one method channel: onMethodCall matches each incoming
 * method name against DeviceStatusEvent and either answers at once or forwards the request to a
 * NovaManager whose callback answers result later. The manager is created lazily by
 * initNovaManager, and only once connectDashcam has stored a product name in dashcamType. Until
 * then, device branches report nova_manager_not_init. Signals that are not replies to a call go
 * back through channel.invokeMethod, many of them posted through a main-looper Handler. These
 * include auth outcome, connection, E-dog upload failure, native log lines and device status
 * pushes. MessageClient's socket is started on a successful connection, watched by
 * startDeviceStatusObserver, and stopped by release or stopDeviceStatusObserver.
 */
package app.messaging

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import com.google.gson.Gson
import com.ld.dashcam.library.bean.CamDongleDataBean
import com.ld.dashcam.library.bean.nova.CamCmdBean
import com.ld.dashcam.library.bean.nova.CamFileBean
import com.ld.dashcam.library.bean.nova.CamListCmdBean
import com.ld.dashcam.library.bean.nova.CamResolutionBean
import com.ld.dashcam.library.bean.nova.CamRtspBean
import com.ld.dashcam.library.bean.nova.CamVersionBean
import com.ld.dashcam.library.bean.nova.CamWiFiCmdBean
import com.ld.dashcam.library.bean.nova.DashCamResolutionListBean
import com.ld.dashcam.library.bean.nova.NovaCamBean
import com.ld.dashcam.library.bean.nova.NovaCamGetBean
import com.ld.dashcam.library.bean.nova.NovaCamPhotoBean
import com.ld.dashcam.library.bean.nova.NovaCamSDBean
import com.ld.dashcam.library.constant.Constant
import com.ld.dashcam.library.interf.CallBack
import com.ld.dashcam.library.interf.ConnectDeviceCallBack
import com.ld.dashcam.library.interf.NetCallBack
import com.ld.dashcam.library.interf.TimeoutNetCallBack
import com.ld.dashcam.library.manager.DashCamManagerUtil
import com.ld.dashcam.library.manager.nova.NovaManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import org.json.JSONObject

/**
 * Bridges the "dorletro_m2_sdk" method channel to DashCamManagerUtil and NovaManager. Most device
 * calls answer through result from inside a TimeoutNetCallBack. Structured payloads go back to
 * Dart as JSON strings, not as maps.
 */
class DashcamPlugin: FlutterPlugin, MethodCallHandler {

  /**
   * Assigned in onAttachedToEngine. Being lateinit, any use before attachment throws
   * UninitializedPropertyAccessException. Every callback and event in this class, including the
   * companion's getChannel, goes through this one channel.
   */
  private lateinit var channel: MethodChannel
  /**
   * Product name reported by onConnectSuccess, returned unchanged by getCurrentDashcamType. While
   * it is null, initNovaManager creates nothing, so every branch that needs the manager fails with
   * nova_manager_not_init.
   */
  var dashcamType: String? = null
  /**
   * Set only by the getCamVersion branch. The playback list copies its cameraTypeName into each
   * CamFileInfo. So a list fetched before getCamVersion has run carries a null type, which
   * toMapList writes out as "NONE".
   */
  var cameraModel: CameraModel? = null
  /**
   * Application context taken from the binding. When it is null, authorize posts
   * sendNoContextError instead of calling the SDK, and getWifiConnectionState returns null.
   */
  private var context: Context? = null
  /**
   * Created once by initNovaManager and then reused by every device branch. release and
   * stopDeviceStatusObserver leave it in place.
   */
  private var novaManager: NovaManager? = null

  /**
   * Stores the context before registering this class as handler, so context is set by the time any
   * call reaches onMethodCall.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    // The channel name must match the one used on the Dart side, or calls never reach this
    // handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dorletro_m2_sdk")
    channel.setMethodCallHandler(this)
  }

  /**
   * Synchronous branches answer before returning. Device branches answer later from their
   * TimeoutNetCallBack. updateEdogToDeviceWithFilePath and downloadFile answer null first and
   * report outcomes through channel events instead.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    // DEVICE
    when (call.method) {
      DeviceStatusEvent.getPlatformVersion.method -> {
        // Answers a plain string built from the OS release, for example "Android 13".
        result.success("Android ${Build.VERSION.RELEASE}")
      }

      DeviceStatusEvent.packageName.method -> {
        result.success(context?.packageName)
      }

      DeviceStatusEvent.authoritySDK.method -> {
        val authKey = call.arguments as String? ?: return
        // Only the start of authorization is answered here, with null. The outcome arrives later
        // as onRegisterAuthSuccess or onRegisterAuthFailure.
        authorize(authKey)
        result.success(null)
      }

      DeviceStatusEvent.initData.method -> {
        // Answers true even when dashcamType is still null and no manager was created. Dart cannot
        // learn from this reply whether the manager exists.
        initNovaManager()
        result.success(true)
      }

      DeviceStatusEvent.release.method -> {
        // release stops only the MessageClient socket. dashcamType and the cached manager stay as
        // they were.
        release()
        result.success(true)
      }

      DeviceStatusEvent.currentConnectState.method -> {
        // Besides returning the state string, this call rewrites Constant.ip and Constant.clientIP
        // from the phone's Wi-Fi address.
        result.success(getWifiConnectionState())
      }

      DeviceStatusEvent.getCurrentDashcamType.method -> {
        result.success(dashcamType)
      }

      DeviceStatusEvent.connectDashcam.method -> {
        // The reply is null at once. A successful connection is announced later through
        // onSuccessConnectDashcam, and a failure only as a nativeLog line starting with
        // "connect_error".
        connectDashcam()
        result.success(null)
      }

      DeviceStatusEvent.getNovaAllMenu.method -> {
        // Each device branch calls initNovaManager first, so a request sent right after connection
        // works even if initData was never called.
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
          return
        }
        novaManager?.getNovaAllMenu(3031, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(data: Any?) {
            val b = data as NovaCamBean
            // Each item becomes a map with cmd and name. Only the item's first menu entry is read.
            // Its options become an "option" list of {index, id} maps wrapped in a one-element
            // "menu" list. An item with an empty menu has no "menu" key. A first entry whose
            // option is null gives "menu":[{}].
            val jsonListMenuItem: MutableList<MutableMap<String, Any>> = b.item!!.map{item ->
              val obj = mutableMapOf<String, Any>()
              obj["cmd"] = item.cmd
              obj["name"] = item.name

              val menu = item.menu.firstOrNull()?.let { itemInMenu ->
                val key = mutableMapOf<String, Any>().apply {
                  itemInMenu.option?.let{optionItem ->
                    put("option", optionItem.map{optionItem ->
                      val map2 = mutableMapOf<String, Any>()
                      map2["index"] = optionItem.index
                      map2["id"] = optionItem.id
                      map2
                    })
                  }
                }
                key
              }?.let{listOf(it)}

              menu?.let {
                obj["menu"] = it
              }

              obj
            }.toMutableList()
            // Gson serialises the list, so Dart receives a JSON array as a string, not a
            // structured list.
            val jsonString = Gson().toJson(jsonListMenuItem)
            logMessage(this@DashcamPlugin, "getNovaAllMenu onResponseSuccess jsonMenuList $jsonString")
            result.success(jsonString)
          }

          override fun onResponseError(data: Any?) {
            logMessage(this@DashcamPlugin, "getNovaAllMenu onResponseError $data")
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getAllCurrentStatus.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        // The reply holds two parallel lists: command numbers in cmd and their values in status.
        novaManager?.getNovaCurrentValue(3014, TimeoutNetCallBack(object : NetCallBack {
          override fun onResponseSuccess(baseCamInfo: Any?) {
            val novaCamGetBean = baseCamInfo as NovaCamGetBean
            val list = novaCamGetBean.cmd
            val list1 = novaCamGetBean.status

            // Dùng mutableMapOf để tạo một map mới
            val jsonObject = mutableMapOf<String, Any>()
            // Pairs the lists by position and keys the map by the cmd's string form. A cmd with no
            // status at the same index is skipped. For example, cmd [10, 11, 12] with status ["1",
            // "0"] gives {"10":"1","11":"0"}.
            for (i in list.indices) {
              var str: String? = null
              if (list1.size > i) {
                str = list1[i]
              }
              if (str != null) {
                jsonObject[list[i].toString()] = str
              }
            }
            val jsonString = Gson().toJson(jsonObject)
            result.success(jsonString)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.setSettingWithCMD.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
          return
        }
        // The argument is a JSON object string carrying cmd, index and id.
        val arg = call.arguments as String?
        if (arg == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        try {
          postLog("arg ===> $arg")
          val jsonObj = JSONObject(arg)
          postLog("jsonObject ===> $jsonObj")
          // optString returns "" for a missing key. toInt then throws NumberFormatException, which
          // the catch below reports as exception_paser_response_set_setting. A bad cmd is instead
          // answered as wrong_params through toIntOrNull. For example, {"cmd":"10","index":"2"}
          // sends cmd 10 with index 2.
          val jsonObject = jsonObj.optString("index").toInt()
          val selectedIndex = jsonObject
          postLog("selectedIndex $selectedIndex")
          // id is only written to the log; setDashCamSetting receives cmd and index alone.
          postLog("id " + jsonObj.optString("id"))
          postLog("cmd " + jsonObj.optString("cmd"))
          val cmd= jsonObj.optString("cmd").toIntOrNull()
          if(cmd == null){
            result.error("fail", "wrong_params", null)
            return
          }

          // The catch around this call covers JSON parsing and the synchronous part of the call.
          // Anything thrown later inside the callback is outside this try.
          novaManager?.setDashCamSetting(
            cmd,
            selectedIndex,
            TimeoutNetCallBack(object : NetCallBack {
              override fun onResponseSuccess(baseCamInfo: Any?) {
                // The reply is cast and logged, but its status is not checked. Any successful
                // response answers true.
                val novaCamGetBean = baseCamInfo as CamListCmdBean
                logMessage(this@DashcamPlugin, novaCamGetBean.toString())
                result.success(true)
              }

              override fun onResponseError(data: Any?) {
                result.error("fail", "$data", null)
              }
            }))
        } catch (exception: Exception) {
          postLog(exception.toString())
          result.error("fail", "exception_paser_response_set_setting", null)
        }
      }

      DeviceStatusEvent.setNovaMode.method -> {
        // Non-null Int argument required. When it is null, the elvis branch returns after
        // answering wrong_params, because result.error returns Unit.
        val mode = call.arguments as Int? ?: return result.error("fail", "wrong_params", null)
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaMode(
          3001,
          mode,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }
          })
        )
      }

      DeviceStatusEvent.getNovaPlaybackFileList.method -> {
        postLog("call getNovaPlaybackFileList")
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaPlayBackFileList(
          3015,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              // A null or empty allFile answers the JSON string "[]" straight away.
              val list = (baseCamInfo as CamFileBean).allFile
              val response = mutableListOf<CamFileInfo>()
              if (list == null || list.size == 0) {
                response.clear()
                val jsonString = Gson().toJson(response)
                result.success(jsonString.toString())
                return
              }
              for (camFileALLFileBean in list) {
                // Entries without a file are logged and skipped, so the answered list can be
                // shorter than allFile.
                if (camFileALLFileBean.file != null) {
                  val camfileinfo = CamFileInfo(camFileALLFileBean.file, cameraModel?.cameraTypeName)
                  response.add(camfileinfo)
                } else {
                  logMessage(this@DashcamPlugin, "file null")
                }
              }
              try {
                // toMapList renames some fields and drops null ones before Gson serialises the
                // list. A failure in mapping or serialising is answered as an error carrying the
                // exception text.
                val mapList = toMapList(response)
                logMessage(this@DashcamPlugin, "mapList $mapList")
                val jsonString = Gson().toJson(mapList)
                logMessage(this@DashcamPlugin, "jsonFileList $jsonString")
                result.success(jsonString)
              } catch (e: Exception) {
                logMessage(this@DashcamPlugin, "e $e")
                result.error("fail", "$e", null)
              }
            }

            override fun onResponseError(data: Any?) {
              logMessage(this@DashcamPlugin, "getNovaPlayBackFileList onResponseError $data")
              result.error("fail", "$data", null)
            }
          })
        )
      }

      DeviceStatusEvent.delNovaPlayBackFile.method -> {
        // The argument is the device-side file path, handed unchanged to delNovaPlayBackFile.
        val path: String? = call.arguments as String?
        if (path == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.delNovaPlayBackFile(4003, path,
          TimeoutNetCallBack(object : NetCallBack {
            override fun onResponseSuccess(baseCamInfo: Any?) {
              val result1 = baseCamInfo as CamListCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              // Only status 0 counts as deleted. Any other status is reported as "unexpected",
              // without the status value.
              if (result1.status == 0) {
                result.success(true)
              } else {
                result.error("fail", "unexpected", null)
              }
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }
          }))
      }

      DeviceStatusEvent.getNovaResolutionItemList.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaResolutionList(
          3030,
          TimeoutNetCallBack(object : NetCallBack {
            override fun onResponseSuccess(baseCamInfo: Any?) {
              val b = baseCamInfo as CamResolutionBean
              val jsonList = mutableListOf<JSONObject>()
              // Each entry is wrapped in ResolutionItem. Its index is parsed with toIntOrNull, and
              // a non-numeric index leaves the "index" key out, because JSONObject.put with a null
              // value removes the name.
              for (item in b.item) {
                val resolution = ResolutionItem(item)
                jsonList.add(JSONObject().apply {
                  put("index", resolution.index?.toIntOrNull())
                  put("id", resolution.size)
                })
              }
              // The list's toString joins each JSONObject's JSON with commas inside brackets, so
              // Dart receives a JSON array string.
              result.success(jsonList.toString())
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }
          }))
      }

      DeviceStatusEvent.getNovaCurrentResolutionValue.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaCurrentResolution(
          TimeoutNetCallBack(object : NetCallBack {
            override fun onResponseSuccess(baseCamInfo: Any?) {
              val value = baseCamInfo as DashCamResolutionListBean
              // Same {index, id} shape as one element of getNovaResolutionItemList, so Dart can
              // compare the current value with the list.
              val resolution = ResolutionItem(value)
              result.success(JSONObject().apply {
                put("index", resolution.index?.toIntOrNull())
                put("id", resolution.size)
              }.toString())
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          })
        )

      }

      DeviceStatusEvent.setNovaResolution.method -> {
        // The argument is a resolution index as an Int. It must match an index from
        // getNovaResolutionItemList.
        val resolution = call.arguments as Int?
        if (resolution == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaResolution(2002, resolution,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              val result1 = baseCamInfo as CamListCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              // Success only for status 0. Any other status is answered as "unexpected".
              if(result1.status == 0){
                result.success(true)
              }else{
                result.error("fail", "unexpected", null)
              }
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          })
        )
      }

      DeviceStatusEvent.switchNovaCamera.method -> {
        // The argument is the camera index handed to switchNovaCamera. The success reply does not
        // depend on the response contents.
        val index = call.arguments as Int?
        if (index == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.switchNovaCamera(3028, index,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              logMessage(this@DashcamPlugin, "switch nova camera status $index")
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }
          }))
      }

      DeviceStatusEvent.setNovaFormatSDCard.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaFormatSDCard(3010,
          TimeoutNetCallBack(object : NetCallBack {

            // Any successful response answers true. The CamListCmdBean is only logged, and its
            // status is not inspected.
            override fun onResponseSuccess(baseCamInfo: Any?) {
              val result1 = baseCamInfo as CamListCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          })
        )
      }

      DeviceStatusEvent.getNovaSdStatus.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaSdStatus(3024,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              // Logs the payload's runtime type before the cast. The answer is the bean's
              // toString, not JSON, so Dart must parse that text itself.
              logObjectType(baseCamInfo)
              val result1 = baseCamInfo as CamCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              result.success(result1.toString())
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          })
        )

      }

      DeviceStatusEvent.getNovaSdCardTotalCapacity.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getSdCardTotalCapacity(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val value = (baseCamInfo as NovaCamSDBean).value
            // The value is passed on as a trimmed string, with no parsing or unit conversion.
            result.success(value.trim())
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaSdCardRemainingAvailable.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getSdCardRemainingAvailable(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val value = (baseCamInfo as NovaCamSDBean).value
            // Same handling as total capacity: the trimmed string value, with no unit conversion.
            result.success(value.trim())
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))

      }

      DeviceStatusEvent.setNovaWiFiName.method -> {
        // The new name is sent as given. Any successful response answers true, whatever the
        // response status.
        val wifiName = call.arguments as String?
        if (wifiName == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaWiFiName(3003, wifiName,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              val result1 = baseCamInfo as CamListCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          }))
      }

      DeviceStatusEvent.setNovaWiFiPassWord.method -> {
        // The new password is sent as given, with the same success handling as the Wi-Fi name.
        val pass = call.arguments as String?
        if (pass == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaWiFiPassWord(3004, pass,
          TimeoutNetCallBack(object : NetCallBack {

            override fun onResponseSuccess(baseCamInfo: Any?) {
              val result1 = baseCamInfo as CamListCmdBean
              logMessage(this@DashcamPlugin, result1.toString())
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }

          }))
      }

      DeviceStatusEvent.getWifiInfo.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getWifiInfo(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val wiFiCmdBean = baseCamInfo as CamWiFiCmdBean
            logMessage(this@DashcamPlugin, wiFiCmdBean.toString())
            // Answers {"ssid","pass"} as a JSON string. A null field is left out by
            // JSONObject.put.
            val jsonString = JSONObject().apply {
              put("ssid", wiFiCmdBean.ssid)
              put("pass", wiFiCmdBean.pass)
            }
            result.success(jsonString.toString())
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }

        }))
      }

      DeviceStatusEvent.resetNovaWiFi.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        // On success the reply echoes the caller's string argument, or "reset_device" when none
        // was given.
        val msg = call.arguments as String? ?: "reset_device"

        novaManager?.resetNovaWiFi(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            result.success(msg)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.openStream.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        // openStream and closeStream pass the same command number. Which action is taken rests on
        // the manager method called.
        novaManager?.openStream(2015, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.closeStream.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.closeStream(2015, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.startRecord.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.startRecord(2001, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            // Maps the reply status to an error message. 0 answers true. -13 gives
            // dash_setting_operate_error. -11, -12 or -7 give nova_sd_insufficient. Anything else
            // gives "error". For example, status -12 is answered as error("fail",
            // "nova_sd_insufficient").
            if(result1.status == 0){
              result.success(true)
            }else{
              result.error("fail",
                if(result1.status == -13) "dash_setting_operate_error"
                else if(result1.status == -11 || result1.status == -12 || result1.status == -7) "nova_sd_insufficient"
                else "error",
                null)
            }
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.stopRecord.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.stopRecord(2001, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            // Same status mapping as startRecord, so Dart can treat both calls' error messages
            // alike.
            if(result1.status == 0){
              result.success(true)
            }else{
              result.error("fail",
                if(result1.status == -13) "dash_setting_operate_error"
                else if(result1.status == -11 || result1.status == -12 || result1.status == -7) "nova_sd_insufficient"
                else "error",
                null)
            }
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaRecordState.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaRecordState(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // The payload is cast straight to Boolean and passed to Dart unchanged.
            val result1 = baseCamInfo as Boolean
            logMessage(this@DashcamPlugin, "$result1")
            result.success(result1)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaRecordTime.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaRecordTime(2016, TimeoutNetCallBack(object : NetCallBack {
          override fun onResponseSuccess(baseCamInfo: Any?) {
            val novaBean = baseCamInfo as NovaCamSDBean
            logMessage(this@DashcamPlugin, novaBean.toString())
            // cmd and value are converted with toIntOrNull, and a non-numeric one drops its key.
            // status is put as it comes.
            result.success(JSONObject().apply {
              put("cmd", novaBean.cmd.toIntOrNull())
              put("status", novaBean.status)
              put("value", novaBean.value.toIntOrNull())
            }.toString())
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.captureInNoRecord.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.captureInNoRecord(
          1001,
          TimeoutNetCallBack(object : NetCallBack {
            override fun onResponseSuccess(baseCamInfo: Any?) {
              // This path expects a NovaCamPhotoBean, unlike captureInRecording's CamListCmdBean.
              // The cast throws if the payload has the other type.
              val result1 = baseCamInfo as NovaCamPhotoBean
              logMessage(this@DashcamPlugin, result1.toString())
              result.success(true)
            }

            override fun onResponseError(data: Any?) {
              result.error("fail", "$data", null)
            }
          })
        )
      }

      DeviceStatusEvent.captureInRecording.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.captureInRecording(2017, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // Any successful response answers true; the CamListCmdBean is only logged.
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.syncNovaTime.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.syncNovaTime(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // NovaManager reports its outcome as the string "error" or "success ".
            val result1 = baseCamInfo as String
            logMessage(this@DashcamPlugin, result1)
            // Only the exact string "error" becomes a failure. Every other string, including
            // "success " with its trailing space, answers true.
            if (result1 == "error") result.error("fail", result1, null) else result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaIsExistsRearCam.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaIsExistsRearCam(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // The payload is cast to Boolean and forwarded as Dart's answer.
            val result1 = baseCamInfo as Boolean
            logMessage(this@DashcamPlugin, "$result1")
            result.success(result1)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaCameraId.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaCameraId(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // The camera id string goes to Dart unchanged.
            val result1 = baseCamInfo as String
            logMessage(this@DashcamPlugin, result1)
            result.success(result1)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.resetNovaDevice.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.resetNovaDevice(3011, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // Any successful response answers true, with the status only logged.
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.setNovaMic.method -> {
        // The Int argument is passed through to setNovaMic unchanged. The success reply does not
        // depend on the response status.
        val micEnable = call.arguments as Int?
        if (micEnable == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.setNovaMic(2007, micEnable, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val result1 = baseCamInfo as CamListCmdBean
            logMessage(this@DashcamPlugin, result1.toString())
            result.success(true)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.getNovaMicState.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaMicState(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            // The payload is cast to Boolean and forwarded unchanged.
            val micEnable = baseCamInfo as Boolean
            logMessage(this@DashcamPlugin, "micEnable $micEnable")
            result.success(micEnable)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }

        }))
      }

      DeviceStatusEvent.getNovaRtspAddress.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getNovaRtspAddress(2019, TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val novaCamRtspBean = baseCamInfo as CamRtspBean
            logMessage(this@DashcamPlugin, novaCamRtspBean.toString())
            // Renames the bean's movieLiveViewLink to liveStreamUrl and photoLiveViewLink to
            // thumbnailStreamUrl. A null link is left out.
            result.success(JSONObject().apply {
              put("liveStreamUrl", novaCamRtspBean.movieLiveViewLink)
              put("thumbnailStreamUrl", novaCamRtspBean.photoLiveViewLink)
            }.toString())
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }

        }))
      }

      DeviceStatusEvent.getCamModel.method -> {
        // Answers the fixed string "NA" without contacting the device.
        result.success("NA")

      }

      DeviceStatusEvent.getCamVersion.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getCamVersion(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            val camVersionInfo = (baseCamInfo as CamVersionBean).string
            // Picks the first CameraModel, in declaration order, whose key is a substring of the
            // version string. A null string or no match gives UNKNOWN. When one key contains
            // another, declaration order decides.
            cameraModel =
              CameraModel.values().firstOrNull { camVersionInfo?.contains(it.key) == true }
                ?: CameraModel.UNKNOWN
            // The raw version string is answered as well, so Dart can show it even when the model
            // is UNKNOWN.
            result.success((baseCamInfo as CamVersionBean).string)
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }

        }))
      }

      DeviceStatusEvent.startObserverDeviceStatus.method -> {
        // Answers whether MessageClient is running. False means no listener was attached; the
        // socket is only started by a successful connectDashcam.
        result.success(
          startDeviceStatusObserver(),
        )
      }

      DeviceStatusEvent.stopObserverDeviceStatus.method -> {
        // Stops the same MessageClient socket that release stops.
        stopDeviceStatusObserver()
        result.success(true)
      }

      //EDOG
      DeviceStatusEvent.getEdogVersionList.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
          return
        }
        // Once a manager exists, this always answers "unsupport".
        result.error("fail", "unsupport", null)
      }

      DeviceStatusEvent.getCurrentEdogVersion.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
        }
        novaManager?.getDongleVersion(TimeoutNetCallBack(object : NetCallBack {

          override fun onResponseSuccess(baseCamInfo: Any?) {
            logMessage(this@DashcamPlugin, "get edog version data $baseCamInfo")
            try {
              // The cast sits inside the try, so a payload of another type is answered as
              // "exception" with the exception text as details.
              val dongleDataBean = baseCamInfo as CamDongleDataBean
              val ver = dongleDataBean.ver
              logMessage(this@DashcamPlugin, ver)
              result.success(dongleDataBean.ver)
            } catch (e: Exception) {
              result.error("fail", "exception", e.toString())
            }
          }

          override fun onResponseError(data: Any?) {
            result.error("fail", "$data", null)
          }
        }))
      }

      DeviceStatusEvent.updateEdogToDeviceWithFilePath.method -> {
        // The reply is null at once. Failures come later through onUploadEdogFailure with
        // nova_manager_not_init, wrong_params, fail or update_edog_exception. Success arrives only
        // as the nativeLog "update_edog_success".
        result.success(null)
        initNovaManager()
        if (novaManager == null) {
          channel.invokeMethod(DeviceStatusEvent.onUploadEdogFailure.method, "nova_manager_not_init", null)
          return
        }
        val path = call.arguments as String?
        if (path == null) {
          channel.invokeMethod(DeviceStatusEvent.onUploadEdogFailure.method, "wrong_params", null)
          return
        }
        try {
          // File(path) does not check that the file exists. The catch below covers only exceptions
          // thrown synchronously by the call.
          val ota = File(path)
          // The plain NetCallBack here is not wrapped in TimeoutNetCallBack, unlike the other
          // device calls in this handler.
          novaManager?.updateDongleIntoDashCam(
            ota,
            object : NetCallBack {

              override fun onResponseSuccess(data: Any?) {
                logMessage(this@DashcamPlugin, "$data")
                Handler(Looper.getMainLooper()).post { sendNativeLog("update_edog_success") }
              }

              override fun onResponseError(data: Any?) {
                Handler(Looper.getMainLooper()).post {
                  channel.invokeMethod(DeviceStatusEvent.onUploadEdogFailure.method, "fail", null)
                }
              }
            }
          )
        } catch (exception: Exception) {
          channel.invokeMethod(DeviceStatusEvent.onUploadEdogFailure.method, "update_edog_exception", null)
        }
      }

      DeviceStatusEvent.downloadFile.method -> {
        // Answered null before the path is read. A null path then ends the branch with no event at
        // all.
        result.success(null)
        val filePath = call.arguments as String?
        if (filePath == null) {
          return
        }
        try {
          // Always reports not_support_now through onDownloadFailure, after result has answered null.
          channel.invokeMethod(DeviceStatusEvent.onDownloadFailure.method, "not_support_now", null)
        } catch (exception: Exception) {
          channel.invokeMethod(DeviceStatusEvent.onDownloadFailure.method, "$exception", null)
        }
      }

      DeviceStatusEvent.getPlateNumber.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
          return
        }
        // Always answers "unsupport" once a manager exists.
        result.error("fail", "unsupport", null)
      }

      DeviceStatusEvent.setPlateNumber.method -> {
        initNovaManager()
        if (novaManager == null) {
          result.error("fail", "nova_manager_not_init", null)
          return
        }
        // Same fixed "unsupport" reply as getPlateNumber.
        result.error("fail", "unsupport", null)
      }

      DeviceStatusEvent.getListGPSFromFilePath.method -> {
        val arg = call.arguments as String?
        if (arg == null) {
          result.error("fail", "wrong_params", null)
          return
        }
        try {
          val gpsParser = GpsParser
          // GpsParser reads the records from the local file at the given path synchronously,
          // inside onMethodCall. Gson turns them into a JSON string. Any exception is answered as
          // "exception" without details.
          val gpsGson = gpsParser.getGpsRecords(arg)
          val gpsJson = Gson().toJson(gpsGson)
          postLog("getListGPSFromFilePath onResponseSuccess jsonGpsList $gpsJson")
          result.success(gpsJson)
        } catch (exception: Exception) {
          result.error("fail", "exception", null)
        }
      }

      else -> {
        postLog("not implement method ${call.method}")
        // Unknown method names are logged and then answered with notImplemented, which Dart sees
        // as a MissingPluginException.
        result.notImplemented()
      }
    }

  }

  // Logs the runtime type of a callback payload
  fun logObjectType(obj: Any?) {
    // A non-null object produces three nativeLog lines (::class, javaClass and simpleName). A null
    // object produces one.
    val message = if (obj == null) {
      "Type using ::class: obj null"
    } else {
      postLog("Type using ::class: ${obj::class}")
      postLog("Type2 using ::class: ${obj.javaClass}")
      "Type3 name: ${obj::class.simpleName}"
    }
    postLog(message)
  }

  // Converts playback file entries into maps for the Flutter side
  fun toMapList(list: List<CamFileInfo>): List<Map<String, Any?>>? {
    // LinkedHashMap keeps keys in the order written. Null fields are left out, cameraType becomes
    // "NONE" when null, and emergency is written every time.
    val mapList = ArrayList<Map<String, Any?>>()
    for (fileInfo in list) {
      val map = LinkedHashMap<String, Any?>()
      fileInfo.filePath?.let { map["filePath"] = it }
      fileInfo.fileName?.let { map["fileName"] = it }
      fileInfo.fileThumbnailUrl?.let { map["fileThumbnailUrl"] = it }
      fileInfo.fileCreateTime?.let { map["fileCreateTime"] = it }
      // The source and preview URLs are renamed fileDownLoadPath and fileStreamUrl. Dart reads
      // these names, not the CamFileInfo property names.
      fileInfo.fileSourceUrl?.let { map["fileDownLoadPath"] = it }
      fileInfo.filePreviewUrl?.let { map["fileStreamUrl"] = it }
      map["cameraType"] = if (fileInfo.cameraType == null) "NONE" else fileInfo.cameraType!!
      map["emergency"] = fileInfo.emergency
      // fileSize is written as an Int, whatever numeric type it has in CamFileInfo.
      fileInfo.fileSize?.let { map["fileSize"] = it.toInt() }
      mapList.add(map)
    }
    // Never returns null despite the nullable return type; an empty input gives an empty list.
    return mapList
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Unregisters the handler first, so no new call arrives while release stops the socket.
    channel.setMethodCallHandler(null)
    release()
  }

  fun sendNativeLog(message: String) {
    // Flutter requires invokeMethod on the platform thread, which is why callers on other threads
    // reach this through postLog or a main-looper post.
    channel.invokeMethod(DeviceStatusEvent.nativeLog.method, message, null)
  }

  fun sendNoContextError() {
    // Sent as an auth failure with the code plugin_have_no_context, so Dart handles it like a
    // rejected key.
    channel.invokeMethod(DeviceStatusEvent.onRegisterAuthFailure.method, "plugin_have_no_context", null)
  }

  // device api
  private fun authorize(key: String) {
    val c = context
    if (c != null) {
      // The SDK answers through CallBack. Both outcomes are posted to the main looper before they
      // go to Dart, and neither carries a payload.
      DashCamManagerUtil.getInstance()
        .authoritySDK(c, key, object : CallBack {
          override fun onSuccess(bool: Boolean?) {
            Handler(Looper.getMainLooper()).post {
              channel.invokeMethod(DeviceStatusEvent.onRegisterAuthSuccess.method, null, null)
            }
          }

          override fun onError(bool: Boolean?) {
            Handler(Looper.getMainLooper()).post {
              channel.invokeMethod(DeviceStatusEvent.onRegisterAuthFailure.method, null, null)
            }
          }
        })
    } else {
      Handler(Looper.getMainLooper()).post { sendNoContextError() }
    }
  }

  private fun connectDashcam() {
    DashCamManagerUtil.getInstance().startConnectDevice(object : ConnectDeviceCallBack {
      override fun onConnectSuccess(productName: String?) {
        logMessage(this@DashcamPlugin, "connect success $productName")
        // Stores the product name first, because lazyInitNova below reads dashcamType to create
        // the manager.
        dashcamType = productName
        // Unlike most events, this invokeMethod is not posted through a Handler. It runs on
        // whatever thread the SDK uses for onConnectSuccess.
        getChannel(this@DashcamPlugin).invokeMethod(DeviceStatusEvent.onSuccessConnectDashcam.method, dashcamType, null)
        lazyInitNova(this@DashcamPlugin)
        // The device's status socket (events for startObserverDeviceStatus).
        MessageClient.instance.start()
      }

      override fun onConnectError(error: String?) {
        val errorMsg = error ?: ""
        // Both branches send the same nativeLog. Messages carrying nova_error, mstars_error or
        // hi_error also go through logMessage, so Dart sees them twice.
        if (!errorMsg.contains("nova_error") && !errorMsg.contains("mstars_error") && !errorMsg.contains("hi_error")) {
          Handler(Looper.getMainLooper()).post { sendNativeLog("connect_error $errorMsg") }

        } else {
          logMessage(this@DashcamPlugin, "connect error $errorMsg")
          Handler(Looper.getMainLooper()).post { sendNativeLog("connect_error $errorMsg") }
        }
      }

      // The start of a connection attempt is ignored; nothing goes to Dart.
      override fun onConnectStart() {
      }

    })
  }

  private fun getWifiConnectionState(): String? {
    try {
      val c = context
      if (c != null) {
        // formatIpAddress turns the Wi-Fi address into dotted form.
        val wifi = c.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifi.connectionInfo
        val ipAddress = Formatter.formatIpAddress(wifiInfo.ipAddress)!!
        Constant.ip = "${ipAddress.substring(0, ipAddress.lastIndexOf('.'))}.1"
        Constant.clientIP = ipAddress
        var ssId = wifiInfo.ssid
        postLog("ipAddress $ipAddress")
        postLog("ssId $ssId ")

        // When Android hides the SSID, only the Wi-Fi link state is reported: "connected" or
        // "need_connect_wifi".
        if ("<unknown ssid>" == ssId) {
          val conMgr = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
          // If getNetworkInfo returns null, the !! throws, and the catch below turns that into a
          // null answer.
          val conMgrNwk = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!
          return if (conMgrNwk.isConnected) {
            "connected"
          } else {
            "need_connect_wifi"
          }
        }
        // The template yields the literal prefix "ssId:" followed by the SSID as WifiInfo gives
        // it, quotes included, for example ssId:"CamWifi".
        return "${"ssId"}:$ssId"
      }
      // Reached only without a context; every exception also ends in null. Dart must treat null as
      // an unknown state.
      return null
    } catch (exception: Exception) {
      return null
    }
  }

  private fun initNovaManager() {
    val dashcam = dashcamType
    // Does nothing once a manager exists or while no product name is known, so calling it before
    // every device request costs only a null check.
    if (novaManager == null && dashcam != null) {
      // Only the Nova family is driven from here; another family leaves novaManager null.
      novaManager = DashCamManagerUtil.getInstance().createManager(dashcam) as? NovaManager
    }
  }

  private fun postLog(message: String) {
    // Posting to the main looper lets this be called from SDK callback threads. Messages therefore
    // reach Dart after the current call returns.
    Handler(Looper.getMainLooper()).post { sendNativeLog(message) }
  }

  private fun release() {
    MessageClient.instance.stop()
  }

  // device status observer
  fun startDeviceStatusObserver(): Boolean {
    // The listener is attached only when the socket is already running. A call made before
    // connectDashcam has started MessageClient attaches nothing and returns false.
    val isRunning = MessageClient.instance.isRunning()
    if (isRunning) {
      MessageClient.instance.setListener(object : MessageClient.ServiceListener {
        override fun onMessage(message: String) {
          // Only a fixed text is logged; the message content is not forwarded to Dart.
          logMessage(this@DashcamPlugin, "onLocationUpdate")
        }

        override fun onEvent(message: String) {
          // Each <?xml ...</Function> document in the chunk with a Cmd and a Status goes to Dart.
          val statuses = Regex("<\\?xml[^>]*\\?>.*?</Function>", RegexOption.DOT_MATCHES_ALL).findAll(message.trim())
            .mapNotNull { doc ->
              val cmd = Regex("<Cmd>\\s*(-?\\d+)\\s*</Cmd>").find(doc.value)?.groupValues?.get(1)?.toInt()
              // Each value must be a whole, optionally negative, integer in its own tags. A
              // document missing either tag is dropped. A document whose closing </Function> is
              // not in the same chunk does not match. Two complete documents in one chunk give two
              // onDeviceStatusChange events.
              val status = Regex("<Status>\\s*(-?\\d+)\\s*</Status>").find(doc.value)?.groupValues?.get(1)?.toInt()
              if (cmd != null && status != null) Function(cmd, status) else null
            }.toList()
          // Parsing runs on the listener's thread; only the channel calls are posted to the main
          // looper.
          Handler(Looper.getMainLooper()).post {
            statuses.forEach { channel.invokeMethod(DeviceStatusEvent.onDeviceStatusChange.method, it.toJson().toString(), null) }
          }
        }

        override fun onError(message: String) {
          Handler(Looper.getMainLooper()).post {
            // Errors use the same event name as status changes, so Dart tells them apart by the
            // errorCode key instead of cmd and status.
            channel.invokeMethod(DeviceStatusEvent.onDeviceStatusChange.method, JSONObject().put("errorCode", message).toString(), null)
          }
        }

      })
    }
    return isRunning
  }

  private fun stopDeviceStatusObserver() {
    // Stops the socket itself, not just the listener. A later startDeviceStatusObserver then
    // returns false until the socket is started again.
    MessageClient.instance.stop()
  }

  /**
   * Holds one parsed cmd and status pair from the device's status socket. toJson yields
   * {"cmd":n,"status":m}, the payload of onDeviceStatusChange.
   */
  data class Function(private val cmd: Int, private val status: Int) {

    fun toJson(): JSONObject {
      val jsonObject = JSONObject()
      jsonObject.put("cmd", cmd)
      jsonObject.put("status", status)
      return jsonObject
    }
  }

  /**
   * Helpers that take the plugin instance explicitly and forward to its private members, so the
   * anonymous callbacks can reach them through this@DashcamPlugin.
   */
  companion object {

    private fun lazyInitNova(j: DashcamPlugin) {
      // Same effect as calling initNovaManager directly: it does nothing while dashcamType is null
      // or a manager already exists.
      j.initNovaManager()
    }

    private fun logMessage(j: DashcamPlugin, message: String) {
      // Routes through postLog, so each log line reaches Dart as a nativeLog event posted to the
      // main looper.
      j.postLog(message)
    }

    private fun getChannel(j: DashcamPlugin): MethodChannel {
      // Returns the lateinit channel, so it throws if called before onAttachedToEngine.
      return j.channel
    }
  }
}
