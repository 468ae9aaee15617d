/*
 * Turns one dash-cam file bean into display fields: the bare file name, a category letter, an
 * emergency flag, a parsed size and three URLs. Each URL is built by replacing the device storage
 * prefix in the path with the server prefix plus an optional ":host" part, and the preview and
 * source URLs are the same value. All fields are computed once in init and are read-only
 * afterwards. The companion's helpers turn backslashes into slashes before they split or replace.
 */
package app.messaging

import com.ld.dashcam.library.bean.nova.DashCamFileBean

class CamFileInfo(mCamFile: DashCamFileBean, host: String?) {
    val fileName: String?
    val filePath: String?
    val fileSize: Int?
    val fileCreateTime: String?
    val cameraType: String?
    val emergency: Int
    val fileThumbnailUrl: String?
    val filePreviewUrl: String?
    val fileSourceUrl: String?

    companion object CamFilePathHelper {
        fun lastPathSegment(fPath: String): String {
            val segs = fPath.replace("\\", "/").split("/")
            // A path ending in a slash gives an empty name; for example "A:/x/" gives "".
            return if (segs.isEmpty()) "" else segs[segs.size - 1]
        }

        private fun buildUrl(fPath: String, host: String?): String {
            val normalized = fPath.replace("\\", "/")
            val prefix = ServerConfig.deviceConfig().deviceStorePath
            return normalized.replace(prefix, ServerConfig.prefix() + (host?.let { ":$it" } ?: ""))
        }
    }

    init {

        this.filePath = mCamFile.fpath
        this.fileName = CamFilePathHelper.lastPathSegment(mCamFile.fpath)
        // Same result as buildUrl, with paramsStream appended at the end.
        this.fileThumbnailUrl =
            (mCamFile.fpath.replace("\\", "/").replace(
                ServerConfig.deviceConfig().deviceStorePath,
                ServerConfig.prefix() + (host?.let { ":$it" } ?: ""))
                    + ServerConfig.deviceConfig().paramsStream)
        this.fileCreateTime = mCamFile.time
        this.filePreviewUrl = CamFilePathHelper.buildUrl(mCamFile.fpath, host)
        this.fileSourceUrl = CamFilePathHelper.buildUrl(mCamFile.fpath, host)
        val segs = CamFilePathHelper.lastPathSegment(mCamFile.fpath).split(".")
        // The category is the last character before the final dot: "0001_R.MP4" gives "R", a
        // trailing digit as in "0001.MP4" maps to "F", and a name with no dot gives "NONE".
        val cat = if (segs.size >= 2) segs[segs.size - 2].lastOrNull() else null
        this.cameraType = when {
            cat == null -> "NONE"
            cat.digitToIntOrNull() != null -> "F"
            else -> cat.toString()
        }
        val fpath = mCamFile.fpath
        // Matches anywhere in the full path, not just the name, and is case-sensitive.
        this.emergency = if (fpath.contains("EMR") || fpath.contains("Event") || fpath.contains("LockVideo")) 1 else 0
        // Null when the bean has no size or the size is not a valid Int, including values beyond
        // Int range.
        this.fileSize = mCamFile.size?.toIntOrNull()
    }

    override fun toString(): String {
        return "filePath-->$filePath,fileName-->$fileName,fileThumbnailUrl-->$fileThumbnailUrl,fileCreateTime-->$fileCreateTime,cameraType-->$cameraType,emergency-->$emergency"
    }

}
