package app.g711

import android.graphics.Bitmap
import android.util.Base64
import android.view.PixelCopy
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream

/**
 * A listener that returns a PixelCopy capture as a Base64 encoded JPEG.
 */
class JpegCaptureListener(
    private val bitmap: Bitmap,
    private val result: MethodChannel.Result,
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            val stream = ByteArrayOutputStream()
            // Compress the bitmap to JPEG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            // The JPEG bytes are already in the stream, so the bitmap is no longer needed. Both
            // branches recycle it.
            bitmap.recycle() // Recycle bitmap to free memory
            // NO_WRAP produces a single-line string with no newline characters.
            val base64Image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            result.success(base64Image)
        } else {
            bitmap.recycle() // Recycle on failure too
            // Each path completes the result exactly once, either with the image or with an error.
            result.error("CAPTURE_FAILED", "PixelCopy failed with code: $copyResult", null)
        }
    }
}
