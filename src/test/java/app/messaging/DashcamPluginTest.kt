/*
 * Tests the dorletro_m2_sdk channel and the dashcam library behind it. The licence test goes
 * through HostConsole and expects refusal; most other tests call Repository directly, as
 * NovaManager does, against NovaDashcam, which the @Before hook starts before each test. request
 * turns each callback-style Repository call into a blocking one by idling the main looper until a
 * success or error is recorded, then rethrows errors so runCatching can inspect them. The
 * remaining tests run the OkHttp client from RetrofitCreateHelper against local servers, read GPS
 * records out of a file, and check TimeoutNetCallBack and DeviceAddress.
 */
package app.messaging

import com.ld.dashcam.library.api.Api
import com.ld.dashcam.library.bean.CamDongleDataBean
import com.ld.dashcam.library.bean.nova.CamFileBean
import com.ld.dashcam.library.bean.nova.CamListCmdBean
import com.ld.dashcam.library.bean.nova.CamResolutionBean
import com.ld.dashcam.library.bean.nova.CamRtspBean
import com.ld.dashcam.library.bean.nova.CamWiFiCmdBean
import com.ld.dashcam.library.bean.nova.NovaCamBean
import com.ld.dashcam.library.bean.nova.NovaCamGetBean
import com.ld.dashcam.library.bean.nova.NovaCamPhotoBean
import com.ld.dashcam.library.bean.nova.NovaCamSDBean
import com.ld.dashcam.library.constant.DeviceAddress
import com.ld.dashcam.library.interf.NetCallBack
import com.ld.dashcam.library.interf.TimeoutNetCallBack
import com.ld.dashcam.library.manager.DashCamManagerUtil
import com.ld.dashcam.library.manager.nova.NovaManager
import com.ld.dashcam.library.network.BaseCallBack
import com.ld.dashcam.library.network.Repository
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper
import com.ld.dashcam.library.network.helper.RxHelper
import com.ld.dashcam.library.utils.AESUtil
import com.ld.dashcam.library.utils.TimeUtil
import devices.dashcam.NovaDashcam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import vn.dorletro.live.host.HostConsole
import java.net.ConnectException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The licence job runs through the plugin's channel and is refused; the jobs behind the licence
 * start where NovaManager goes once licensed (its Repository and request calls) against the
 * Nova dashcam stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DashcamPluginTest {
  private lateinit var console: HostConsole
  /**
   * Only texts on dorletro_m2_sdk are kept; other channels are ignored.
   */
  private val toDart = CopyOnWriteArrayList<String>()
  /**
   * JUnit builds a new test instance for each test, so each test gets its own Repository.
   */
  private val repo = Repository()

  @Before
  fun start() {
    NovaDashcam.start()
    console = HostConsole.start(System.out)
    console.dart().setListener { channel, text -> if (channel == "dorletro_m2_sdk") toDart.add(text) }
  }

  /**
   * Returns the reply as text, for example "success true" or "error fail wrong_params null".
   */
  private fun call(method: String, args: Any? = null) =
    HostConsole.await(console.dart().invokeMethod("dorletro_m2_sdk", method, args)).toString()

  /**
   * Returns quietly once ten seconds pass, so callers check the condition again themselves.
   */
  private fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper()
      Thread.sleep(5)
    }
  }

  /** One request as NovaManager makes it, answered on the main thread. */
  private fun <T> request(send: (BaseCallBack<T>) -> Unit): T {
    // Holds either the response or the Throwable; null means no answer has come yet.
    var answer: Any? = null
    send(object : BaseCallBack<T>() {
      override fun onNextResponse(t: T) { answer = t }
      override fun onErrorResponse(error: Throwable) { answer = error }
    })
    idleUntil { answer != null }
    // Rethrown so tests can catch it with runCatching, for example a ConnectException.
    if (answer is Throwable) throw answer as Throwable
    @Suppress("UNCHECKED_CAST") return answer as T
  }

  /**
   * Sends a cmd/par pair through getWIFI and returns its status: 0 when accepted, -1 when refused
   * in these tests.
   */
  private fun set(cmd: Int, par: Int) = request<CamListCmdBean> { repo.getWIFI(1, cmd, par, it) }.status

  /**
   * Query 3014 returns parallel cmd and status lists; zipping them gives a cmd-to-value map, so
   * after set(2001, 1), values()[2001] is "1".
   */
  private fun values() = request<NovaCamGetBean> { repo.getSetting(1, 3014, it) }.let { it.cmd.zip(it.status).toMap() }

  @Test
  fun licenceIsRefusedAndTheUnlicensedPluginAnswers() {
    // The reply succeeds at once; the refusal arrives later as an onRegisterAuthFailure event.
    assertEquals("success null", call("authoritySDK", "bm90LWEta2V5"))
    idleUntil { toDart.any { it.contains("onRegisterAuthFailure") } }
    assertTrue(toDart.toString(), toDart.any { it.contains("onRegisterAuthFailure") })
    assertFalse(DashCamManagerUtil.getInstance().isAuthentication)
    // The licence server's stand-in refuses too.
    var refused: Boolean? = null
    // onError marks the network check as refused, and onSuccess as accepted.
    DashCamManagerUtil.getInstance().checkAuthoritySDKByNetWork("vn.dorletro.live", object : com.ld.dashcam.library.interf.CallBack {
      override fun onSuccess(result: Boolean?) { refused = false }
      override fun onError(result: Boolean?) { refused = true }
    })
    idleUntil { refused != null }
    assertEquals(true, refused)
    // Unlicensed: no discovery, so no manager.
    assertEquals("success null", call("connectDashcam"))
    // connectDashcam succeeded, but without a licence the manager-backed calls reply
    // nova_manager_not_init.
    assertEquals("error fail nova_manager_not_init null", call("getEdogVersionList"))
    assertEquals("error fail nova_manager_not_init null", call("getNovaAllMenu"))
    // Without their argument, calls answer too.
    assertEquals("error fail wrong_params null", call("setNovaMode"))
    assertEquals("notImplemented", call("noSuchMethod"))
    // The update replies success first and then reports the failure as an event.
    assertEquals("success null", call("updateEdogToDeviceWithFilePath", "/tmp/none.bin"))
    idleUntil { toDart.any { it.contains("onUploadEdogFailure nova_manager_not_init") } }
    assertTrue(toDart.toString(), toDart.any { it.contains("onUploadEdogFailure nova_manager_not_init") })
    assertEquals("", AESUtil.decrypt("bm90LWEta2V5", "vn.dorletro.live", "vn.dorletro.live"))
  }

  @Test
  fun discoveryAndLiveViewLinks() {
    // Before initData the state is need_connect_wifi; initData and release both reply true.
    assertEquals("success need_connect_wifi", call("currentConnectState"))
    assertEquals("success true", call("initData"))
    assertEquals("success true", call("release"))
    // Query 2019 returns the live-view RTSP link.
    val links = request<CamRtspBean> { repo.getRtspHost(1, 2019, it) }
    assertEquals("rtsp://192.168.1.254/xxx.mov", links.movieLiveViewLink)
    assertEquals(0, set(2015, 0))
    // A port no stand-in answers (the V740 probe) is refused, never sent to the written address.
    val refused = runCatching { request<CamRtspBean> { repo.getRtsp8081(1, 2019, it) } }.exceptionOrNull()
    assertTrue("$refused", refused is ConnectException)
  }

  @Test
  fun recordingAndPhotos() {
    assertEquals(0, set(2001, 1))
    assertEquals("1", values()[2001])
    // While 2001 is set to 1, a capture is refused with -13; after 2001 is set back to 0, the same
    // capture returns 0.
    assertEquals(-13, request<NovaCamPhotoBean> { repo.getCapture(1, 1001, it) }.status)
    assertEquals(0, request<CamListCmdBean> { repo.getIMAGE(1, 2017, it) }.status)
    assertEquals(0, set(2001, 0))
    val photo = request<NovaCamPhotoBean> { repo.getCapture(1, 1001, it) }
    assertEquals(0, photo.status)
  }

  @Test
  fun settingsMenuResolutionAndClock() {
    // The full menu lists item 2007 with the options Off and On.
    val menu = request<NovaCamBean> { repo.getSetting(1, 3031, "all", it) }
    val mic = menu.item.first { it.cmd == 2007 }
    assertEquals(listOf("Off", "On"), mic.menu[0].option.map { it.id })
    assertEquals(0, set(2007, 0))
    assertEquals("0", values()[2007])
    // A value outside the item's options is refused with -1.
    assertEquals(-1, set(2007, 5))
    val resolutions = request<CamResolutionBean> { repo.getResolution(1, 3030, it) }
    // The second entry of the resolution list is 1280x720.
    assertEquals("1280x720", resolutions.item[1].size)
    // syncNovaTime's date and time (unpadded fields) are taken; a malformed time is not.
    assertEquals(0, request<CamListCmdBean> { repo.getDel(1, 3005, TimeUtil.settingdate(), it) }.status)
    assertEquals(0, request<CamListCmdBean> { repo.getDel(1, 3006, TimeUtil.settingtime(), it) }.status)
    assertEquals(-1, request<CamListCmdBean> { repo.getDel(1, 3006, "7h", it) }.status)
  }

  @Test
  fun sdCardWifiAndFiles() {
    // The free-space value comes as text, so it is trimmed before being parsed as a Long.
    val free = request<NovaCamSDBean> { repo.getSD(1, 3017, it) }.value.trim().toLong()
    assertTrue(free > 0)
    // 3003 accepts "MY_CAM", which 3029 then reads back as the SSID; 3004 refuses "short".
    assertEquals(0, request<CamListCmdBean> { repo.getDel(1, 3003, "MY_CAM", it) }.status)
    assertEquals(-1, request<CamListCmdBean> { repo.getDel(1, 3004, "short", it) }.status)
    assertEquals("MY_CAM", request<CamWiFiCmdBean> { repo.getWiFi(1, 3029, it) }.ssid)
    val listed = request<CamFileBean> { repo.getNFile(1, 3015, it) }.allFile.map { it.file }
    // What the playback list sends Dart for each file: name, camera (letter before the extension),
    // emergency folder, and the device's file URL.
    val rear = CamFileInfo(listed.first { it.fpath.contains("EMR") }, null)
    assertEquals(listOf("2026_0101_000200_002R.MP4", "R", 1), listOf(rear.fileName, rear.cameraType, rear.emergency))
    assertEquals("http://192.168.1.254/Novatek/EMR/2026_0101_000200_002R.MP4", rear.fileSourceUrl)
    assertEquals("F", CamFileInfo(listed.first { it.fpath.contains("Movie") }, null).cameraType)
    val files = listed.map { it.fpath }
    assertTrue(files.toString(), files.size >= 2)
    // Deleting the same file twice returns 0 the first time and -1 the second.
    assertEquals(0, request<CamListCmdBean> { repo.getDel(1, 4003, files[0], it) }.status)
    assertEquals(-1, request<CamListCmdBean> { repo.getDel(1, 4003, files[0], it) }.status)
    assertEquals(0, set(3010, 1))
    // After set(3010, 1), the file list comes back null or empty.
    assertTrue(request<CamFileBean> { repo.getNFile(1, 3015, it) }.allFile.isNullOrEmpty())
  }

  @Test
  fun edogVersionAndStatusSocket() {
    // The version comes from the hisnet path through a JSON Retrofit service, with RxHelper
    // delivering it to the callback.
    val version = request<CamDongleDataBean> {
      RxHelper.subscribe(RetrofitCreateHelper.createByJson("http://192.168.1.254/cgi-bin/hisnet/", Api::class.java)
        .getDongSetting("EDOG_VERSION_INFO"), it)
    }
    assertTrue(version.ver.startsWith("EDOG-"))
    // The plugin starts the status socket where it connects; its events reach Dart.
    MessageClient.instance.start()
    idleUntil { MessageClient.instance.isRunning() }
    assertEquals("success true", call("startObserverDeviceStatus"))
    Thread.sleep(300)
    set(2007, 1)
    idleUntil { toDart.any { it.contains("onDeviceStatusChange") } }
    assertTrue(toDart.toString(), toDart.any { it.contains("onDeviceStatusChange") && it.contains("3020") })
    assertEquals("success true", call("stopObserverDeviceStatus"))
  }

  @Test
  fun helperClientsRefuseAnUntrustedCertificateAndAnotherHostsName() {
    // A server with a certificate that no authority signed, for localhost only.
    val file = java.io.File.createTempFile("tls", ".p12").apply { delete(); deleteOnExit() }
    // Creates a PKCS12 keystore holding a self-signed RSA certificate for localhost, valid for two
    // days; the temp file is deleted first so keytool can create it.
    ProcessBuilder("${System.getProperty("java.home")}/bin/keytool", "-genkeypair", "-keystore", file.path, "-storepass", "secret",
      "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-validity", "2").start().waitFor()
    val store = java.security.KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
    val keys = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "secret".toCharArray()) }
    // Port 0 binds a free port, read back through server.address.port.
    val server = com.sun.net.httpserver.HttpsServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
      httpsConfigurator = com.sun.net.httpserver.HttpsConfigurator(javax.net.ssl.SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
      createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
      start()
    }
    try {
      // The helper client's default trust rejects this certificate during the handshake.
      val client = RetrofitCreateHelper.buildOkhttp()
      val refused = runCatching { client.newCall(okhttp3.Request.Builder().url("https://127.0.0.1:${server.address.port}/").build()).execute().close() }
      assertTrue("${refused.exceptionOrNull()}", refused.exceptionOrNull() is javax.net.ssl.SSLHandshakeException)
      // Even a trusted certificate is taken only for the host it names.
      val trusted = java.security.KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("s", store.getCertificate("s")) }
      val trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
      val tls = javax.net.ssl.SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
      (tls.socketFactory.createSocket("127.0.0.1", server.address.port) as javax.net.ssl.SSLSocket).use {
        // The verifier rejects a different host name and accepts localhost, the name in the
        // certificate.
        assertEquals(listOf(false, true), listOf("www.dropbox.com", "localhost").map { host -> client.hostnameVerifier.verify(host, it.session) })
      }
    } finally {
      server.stop(0)
    }
  }

  @Test
  fun helperClientsHandOverADownloadBeforeItsEnd() {
    val rest = java.util.concurrent.CountDownLatch(1)
    var sentAll = false
    val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
      createContext("/") {
        // Length 0 makes the server send a chunked body, so the client cannot know where it ends.
        it.sendResponseHeaders(200, 0)
        it.responseBody.write(ByteArray(1024))
        it.responseBody.flush()
        // Holds the rest of the response for up to three seconds until the test releases the
        // latch.
        rest.await(3, java.util.concurrent.TimeUnit.SECONDS)
        sentAll = true
        it.close()
      }
      start()
    }
    try {
      RetrofitCreateHelper.buildOkhttp().newCall(okhttp3.Request.Builder().url("http://127.0.0.1:${server.address.port}/").build()).execute().use {
        // execute() must return once headers arrive, while the server is still waiting on the
        // latch.
        assertFalse("the download was held until its end", sentAll)
        rest.countDown()
        // After the latch is released, the body reads the 1024 bytes that were flushed.
        assertEquals(1024, it.body!!.bytes().size)
      }
    } finally {
      server.stop(0)
    }
  }

  @Test
  fun edogVersionCheckAnswersWhenTheDashcamIsOutOfReach() {
    // Routes the dashcam host's port 80 to a port that was bound and closed at once, so nothing
    // listens there.
    DeviceAddress.route(NovaDashcam.HOST, 80, java.net.ServerSocket(0).use { it.localPort })
    var answer: Any? = null
    try {
      NovaManager().checkDogData(1, object : NetCallBack {
        override fun onResponseSuccess(response: Any?) { answer = "success $response" }
        override fun onResponseError(error: Any?) { answer = "error $error" }
      })
      idleUntil { answer != null }
    } finally {
      // Runs whether or not an answer came.
      NovaDashcam.start()
    }
    assertTrue("$answer", "$answer".startsWith("error "))
  }

  @Test
  fun gpsTrackOfAVideoFile() {
    // Three valid RMC sentences and a void one among a video's bytes: three records.
    val track = listOf("\$GPRMC,013000.00,A,2101.800,N,10551.000,E,10.0,90.0,010126,,,A*5A",
      "\$GPRMC,013001.00,V,,,,,,,010126,,,N*7A", "\$GNRMC,013001.50,A,2101.860,N,10551.060,E,12.5,45.0,010126,,,A*4F",
      "\$GPRMC,013002.00,A,3352.200,S,15112.600,W,0.0,,010126,,,A*7E").joinToString("\r\n").toByteArray()
    // The sentences, separated by CRLF, sit between 64 zero bytes on each side.
    val video = java.io.File.createTempFile("track", ".MP4").apply { writeBytes(ByteArray(64) + track + ByteArray(64)); deleteOnExit() }
    val records = org.json.JSONArray(call("getListGPSFromFilePath", video.path).removePrefix("success "))
    // Degrees plus minutes over 60: 2101.800 N gives 21 + 1.8/60 = 21.03, and 15112.600 W gives
    // -(151 + 12.6/60) = -151.21, with S and W negative.
    assertEquals(listOf("21.0300 105.8500 N E", "21.0310 105.8510 N E", "-33.8700 -151.2100 S W"), (0 until records.length()).map {
      records.getJSONObject(it).run { "%.4f %.4f %s %s".format(java.util.Locale.ROOT, getDouble("latitude"), getDouble("longitude"), get("latitudeDirection"), get("longitudeDirection")) }
    })
    // camDateTime is epoch milliseconds built from the first sentence's date and time; speed 10.0
    // knots times 1.852 is 18.52, which rounds to 19.
    assertEquals(listOf("1767231000000", 19), records.getJSONObject(0).run { listOf(get("camDateTime"), get("speed")) })
    video.writeBytes(ByteArray(64))
    // With no sentences the result is an empty array; a missing file gives null, and no path gives
    // wrong_params.
    assertEquals("success []", call("getListGPSFromFilePath", video.path))
    assertEquals("success null", call("getListGPSFromFilePath", video.path + ".missing"))
    assertEquals("error fail wrong_params null", call("getListGPSFromFilePath"))
  }

  @Test
  fun timeoutAnswersOnceAndTheSettingRefusesUnknownHosts() {
    val answers = CopyOnWriteArrayList<Any?>()
    // A timeout of 0 seconds fires the error before the late success arrives.
    val cb = TimeoutNetCallBack(object : NetCallBack {
      override fun onResponseSuccess(response: Any?) { answers.add(response) }
      override fun onResponseError(error: Any?) { answers.add(error) }
    }, 0)
    Thread.sleep(200)
    cb.onResponseSuccess("late")
    // Only the timeout message is recorded; the later onResponseSuccess is dropped.
    assertEquals(listOf("Timeout after 0 seconds"), answers.toList())
    // resolve refuses a host it does not know with ConnectException.
    assertTrue(runCatching { DeviceAddress.resolve("192.72.1.1", 80) }.exceptionOrNull() is ConnectException)
  }
}
