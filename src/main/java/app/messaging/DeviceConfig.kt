/*
 * Fixed device defaults: storage prefix, host IP, stream query and port.
 */
package app.messaging

class DeviceConfig {
    val deviceStorePath: String = "A:"
    val hostIp: String = "192.168.1.254"
    val paramsStream: String = "?custom=1&cmd=4001"
    val port: Int = 3333
}
