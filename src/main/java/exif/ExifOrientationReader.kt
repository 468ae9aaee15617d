package exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream

/**
 * 读取图片的 EXIF 方向信息。
 *
 * 设计：通过 try/catch 读取图片数据，防止因格式错误导致的崩溃。
 */
@Suppress("TooGenericExceptionCaught")
internal object ExifOrientationReader {

    /**
     * 从 JPEG 字节数组中读取 EXIF 方向。
     *
     * @param _bytes JPEG 格式的图片字节数组
     * @return EXIF 方向值，解析失败时返回 0
     */
    @JvmStatic
    fun readOrientation(_bytes: ByteArray): Int {
        // Any exception while parsing is swallowed and reported as 0, so 0 also covers unreadable
        // or empty input.
        return try {
            ExifInterface(ByteArrayInputStream(_bytes)).rotationDegrees
        } catch (e: Exception) {
            0
        }
    }
}
