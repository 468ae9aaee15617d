/*
 * Answers three method-channel queries about storage: total and app-available space of the data
 * directory, and available space at a caller-given path. Each answer is in megabytes as a Double,
 * and any other method name gets notImplemented.
 */
package disk.space

import android.os.Environment
import android.os.StatFs
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DiskSpaceHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getTotalDiskSpace" -> {
                val file = Environment.getDataDirectory()
                val statFs = StatFs(file.path)
                // The byte count is divided by 1048576 as a Float, so only about seven significant
                // digits survive; for example, 4096-byte blocks × 1,000,000 blocks gives 3906.25.
                val space = (statFs.blockSizeLong * statFs.blockCountLong / 1048576f).toDouble()
                // Space in megabytes
                result.success(space)
            }
            "getFreeDiskSpace" -> {
                val file = Environment.getDataDirectory()
                val statFs = StatFs(file.path)
                // availableBlocksLong counts the blocks open to apps, not every free block.
                val space = (statFs.blockSizeLong * statFs.availableBlocksLong / 1048576f).toDouble()
                // Space in megabytes
                result.success(space)
            }
            "getFreeDiskSpaceForPath" -> {
                result.success(
                    (StatFs(call.argument<String>("path")!!).let {
                        val blockSize = it.blockSizeLong
                        val availableSpace = it.availableBlocksLong
                        blockSize * availableSpace
                    } / 1048576f).toDouble()
                )
            }
            else -> result.notImplemented()
        }
    }
}
