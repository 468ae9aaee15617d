/*
 * Applies update messages to a car map overlay. Keys that name overlay fields are written into one
 * JSON object, and every other key is treated as an image that is decoded into the shared
 * BitmapLoader map or removed from it. The JSON starts from a default CarMapOverlayData and is
 * changed in place on each call, so an update only alters the keys it carries. The view model is
 * refreshed with the whole JSON only when at least one field key arrived; image-only updates do
 * not refresh it.
 */
package app.car.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.car.model.CarMapOverlayData
import org.json.JSONObject

class CarOverlayUpdater {
    /**
     * Holds the overlay state across calls; put() overwrites single entries, so earlier values
     * stay until a later update replaces them.
     */
    private var overlayData: JSONObject = CarMapOverlayData(
        true, null, null, false, null, 0, null, ArrayList(), ArrayList(),
        null, false, true, false, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, true, false, null, 0, null, 1.0, null, null, null, null, null, null
    ).toJson()
    lateinit var carOverlayModel: CarMapOverlayView

    init {
        carOverlayModel = CarMapOverlayView()
    }

    fun applyUpdate(instructions: Any?) {
        var viewHasUpdate = false
        // Only a two-element list is handled: element 0 must cast to a key/value map and element 1
        // to a Boolean. Any other shape leaves the state unchanged and triggers no refresh.
        if(instructions is List<*> && instructions.size == 2) {
            val data = instructions[0] as? Map<String, Any?>
            val valid = instructions[1] as? Boolean
            if(data != null && valid != null) {
                for(key in data.keys) {
                    var image: Bitmap? = null
                    var value = data[key]
                    if(CarMapOverlayData.fieldNames.contains(key)) {
                        viewHasUpdate = true
                        // JSONObject.put with a null value removes the key instead of storing
                        // null.
                        overlayData.put(key, value)
                    } else {
                        when(value) {
                            is String -> {
                                try {
                                    // Bad Base64 input throws, and the catch turns that into a
                                    // null image; bytes that BitmapFactory cannot decode also give
                                    // null.
                                    val decodedBytes: ByteArray = Base64.decode(value, Base64.DEFAULT)
                                    image = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size, BitmapFactory.Options())
                                } catch (e: Exception) {
                                    image = null
                                }
                            }
                            is ByteArray -> {
                                try {
                                    image = BitmapFactory.decodeByteArray(value, 0, value.size)
                                } catch (e: Exception) {
                                    image = null
                                }

                            }
                        }

                        // A null image comes from undecodable data or from a value that is neither
                        // String nor ByteArray, including null. It removes any cached bitmap for
                        // that key, so sending null clears an image.
                        if(image != null) {
                            BitmapLoader.images()[key] = image
                        } else {
                            BitmapLoader.images().remove(key)
                        }
                    }
                }
            }
        }

        // Refresh only after field changes, so the view reads the full accumulated JSON rather
        // than just this message.
        if(viewHasUpdate) {
            carOverlayModel.updateFromJson(overlayData)
        }
    }
}
