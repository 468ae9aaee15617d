package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.caverock.androidsvg.SVG

/**
 * Decodes the image bytes Flutter sends to the car (PNG/JPEG or SVG) into bitmaps. A width and
 * height, when given, are the size the image is drawn at; null keeps the image's own size.
 */
object BitmapDecoder {

    /** Null when the bytes are not an SVG document. */
    fun decodeSvg(bytes: ByteArray, width: Float?, height: Float?): Bitmap? {
        val svg = try {
            SVG.getFromInputStream(bytes.inputStream())
        } catch (e: Exception) {
            return null
        }
        // An SVG without a size of its own falls back to its view box, then to 64 px.
        val w = width ?: svg.documentWidth.takeIf { it > 0 } ?: svg.documentViewBox?.width() ?: 64f
        val h = height ?: svg.documentHeight.takeIf { it > 0 } ?: svg.documentViewBox?.height() ?: 64f
        if (w <= 0f || h <= 0f) return null
        svg.setDocumentWidth(w)
        svg.setDocumentHeight(h)
        val bitmap = Bitmap.createBitmap(w.toInt().coerceAtLeast(1), h.toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        svg.renderToCanvas(Canvas(bitmap))
        return bitmap
    }

    /** Null when the bytes are not an image Android can decode. */
    fun decodeBitmap(bytes: ByteArray, width: Float?, height: Float?): Bitmap? {
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        if (width == null || height == null) return bitmap
        val w = width.toInt().coerceAtLeast(1)
        val h = height.toInt().coerceAtLeast(1)
        if (bitmap.width == w && bitmap.height == h) return bitmap
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /** The image cut to the largest circle that fits the given size (a round avatar). */
    fun decodeCircular(bytes: ByteArray, width: Float, height: Float): Bitmap? {
        val source = decodeBitmap(bytes, width, height) ?: return null
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(source.width / 2f, source.height / 2f, minOf(source.width, source.height) / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, 0f, 0f, paint)
        return out
    }
}
