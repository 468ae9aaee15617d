/*
 * Kind 0 reports the bytes as a failed write, and any other kind sends them as onGetJLOTAData.
 */
package app.hud.channel

class JlotaDataTask(val owner: HudMethodHandler, val data: ByteArray, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> HudMethodHandler.notifyWriteDataFailed(owner, data)
            else -> owner.methodChannelTransfer.invokeMethod("onGetJLOTAData", data)
        }
    }
}
