/*
 * Builds, decodes and shrinks images that travel as Base64 strings, using Android's Bitmap and
 * BitmapFactory. The companion object exposes one shared Base64Codec. Its three methods do not
 * call each other and keep no state. composeImageRows flattens a JSON array of Base64 image lists
 * into one horizontal strip of 34-pixel tiles. decodeBitmap turns one Base64 string into a Bitmap.
 * compressToSizeLimit re-encodes image bytes as RGB_565 JPEG at falling quality until they fit a
 * byte budget.
 */
package app.hud.channel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import java.io.ByteArrayOutputStream
import org.json.JSONArray

class Base64Images {
    companion object {
        /**
         * Base64Codec has no fields, so this one instance serves every caller.
         */
        val codec = Base64Codec()
    }

    class Base64Codec {
        /**
         * Each inner JSON array becomes one tile: all its images are drawn at the origin of a
         * 34x34 ARGB canvas, so later images paint over earlier ones and anything past 34 pixels
         * is cropped. Tiles are then laid left to right, so three inner arrays give a 102x34 PNG,
         * returned as Base64. A null input, an empty outer array, or no decodable tile gives null.
         * A non-array element or a non-string entry makes getJSONArray or getString throw.
         */
        fun composeImageRows(base64ImageRows: JSONArray?): String? {
            if (base64ImageRows == null) {
                return null
            }

            val rows = mutableListOf<Bitmap>()

            for (i in 0 until base64ImageRows.length()) {
                val images = mutableListOf<Bitmap>()
                val base64ImageList = base64ImageRows.getJSONArray(i)

                for (j in 0 until base64ImageList.length()) {
                    val base64Image : String = base64ImageList.getString(j)
                    val imageBytes = Base64.decode(base64Image, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    // Strings that do not decode to an image are skipped, leaving that tile with
                    // fewer layers or fully transparent.
                    bitmap?.let { images.add(it) }
                }

                val imageList = images.toList()

                val resultBitmap = Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resultBitmap)
                imageList.forEach { bitmap ->
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                }

                val outputStream = ByteArrayOutputStream()
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                val imageBytes = outputStream.toByteArray()

                val base64Image: String? = Base64.encodeToString(imageBytes, Base64.DEFAULT)

                base64Image?.let {
                    val imageBytes = Base64.decode(base64Image, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    bitmap?.let { rows.add(it) }
                }
            }

            if (rows.size > 0) {
                val combinedBitmap = Bitmap.createBitmap(rows.size * 34, 34, Bitmap.Config.ARGB_8888)
                val combinedCanvas = Canvas(combinedBitmap)
                for (i in rows.indices) {
                    // Tile i starts at x = i * 34, so the third tile (i = 2) starts at x = 68.
                    combinedCanvas.drawBitmap(rows[i], i * 34 * 1.0f, 0f, null)
                }

                val combinedOutputStream = ByteArrayOutputStream()
                combinedBitmap.compress(Bitmap.CompressFormat.PNG, 100, combinedOutputStream)
                val combinedImageBytes = combinedOutputStream.toByteArray()
                val combinedBase64Image: String? =
                    Base64.encodeToString(combinedImageBytes, Base64.DEFAULT)

                combinedBase64Image?.let {
                    return combinedBase64Image
                }
            }

            return null
        }

        /**
         * Null and empty strings return null without decoding. Malformed Base64 makes
         * Base64.decode throw, which is printed and also yields null. Bytes that are not an image
         * give null from BitmapFactory.
         */
        fun decodeBitmap(base64String: String?): Bitmap? {
            if (base64String == null || base64String == "") {
                return null
            }
            try {
                val byteArray = Base64.decode(base64String, Base64.DEFAULT)
                return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            }catch (e: Exception){
                print(e)
            }
            return null
        }

        /**
         * The input must decode as an image, or the !! throws. Bitmaps not already RGB_565 are
         * round-tripped through a quality-100 JPEG and decoded as RGB_565 at full size
         * (inSampleSize 1), which drops any alpha. The result is the last JPEG produced, and it
         * can still be over the limit.
         */
        fun compressToSizeLimit(input: ByteArray, maxSizeInKB: Int): ByteArray? {
            val originalBitmap = BitmapFactory.decodeByteArray(input, 0, input.size)!!
            val resizedBitmap = if (originalBitmap.config == Bitmap.Config.RGB_565) {
                originalBitmap
            } else {
                val outputStream = ByteArrayOutputStream()
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                val options = BitmapFactory.Options().apply {
                    inSampleSize = 1
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                BitmapFactory.decodeByteArray(
                    outputStream.toByteArray(),
                    0,
                    outputStream.size(),
                    options
                )
            }!!
            var quality = 100
            val outputStream = ByteArrayOutputStream()
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            val maxSizeInBytes = maxSizeInKB * 1024
            // Trace for a limit of 50 KB (51200 bytes): the first pass compresses at 100 again,
            // then at 90, 80 and so on down to 10. After the pass at 10, quality is 0, so the next
            // oversize check breaks out and quality 0 is never tried.
            while (outputStream.toByteArray().size > maxSizeInBytes) {
                if (quality <= 0) {
                    break
                }
                outputStream.reset()
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                quality -= 10
            }
            return outputStream.toByteArray()
        }
    }
}
