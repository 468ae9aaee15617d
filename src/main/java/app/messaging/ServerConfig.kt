package app.messaging

import com.ld.dashcam.library.constant.DeviceAddress

/**
 * Where the Nova dashcam's status socket and file server are: DeviceConfig's address, reached as
 * DeviceAddress says (this machine when the dashcam.loopback setting is on).
 */
class ServerConfig private constructor(private val config: DeviceConfig) {

  val host: String
    get() = DeviceAddress.resolve(config.hostIp, config.port).hostString

  val port: Int
    get() = DeviceAddress.resolve(config.hostIp, config.port).port

  companion object {
    @JvmStatic
    val instance: ServerConfig by lazy { ServerConfig(DeviceConfig()) }

    @JvmStatic
    fun deviceConfig(): DeviceConfig = instance.config

    /** The device's file server, the prefix of the URLs of its files. */
    @JvmStatic
    fun prefix(): String = "http://" + instance.config.hostIp
  }
}
