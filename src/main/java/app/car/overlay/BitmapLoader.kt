package app.car.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Images Dart sends for the car overlay (CarOverlayUpdater), looked up by id by the panels. */
object BitmapLoader {
    private val cache = HashMap<String, Bitmap>()

    fun images(): MutableMap<String, Bitmap> = cache

    fun getBitmapById(id: String?): Bitmap? = id?.let { cache[it] }

    fun getBitmapByBase64(data: String?): Bitmap? = data?.let {
        try {
            val bytes = Base64.decode(it, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
