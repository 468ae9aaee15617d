/*
 * Stateless helpers with no shared state. Several map small integer codes to strings. createAead
 * and parseSystemUiMode build on those lookups, so an unknown code surfaces as the lookup's
 * exception. The rest wrap library calls or do one-line arithmetic.
 */
package unnamed

import com.ld.dashcam.library.network.BaseCallBack
import com.ld.dashcam.library.network.helper.RxHelper
import com.mapbox.bindgen.RecordUtils
import com.mapbox.bindgen.Value
import com.mapbox.maps.StyleManager
import crypto.KeyTemplate
import crypto.KeyTemplates
import enums.EnumValues
import reactive.Observable
import java.security.GeneralSecurityException

object MiscUtils {
    fun aeadKeyTemplateName(type: Int): String = when (type) { 1 -> "AES256_SIV"; else -> throw NullPointerException() }

    fun appendListAndChar(builder: StringBuilder, list: List<Any?>?, suffix: Char): String = builder.append(list).append(suffix).toString()

    fun appendFieldString(field: String, builder: StringBuilder, suffix: String): String = builder.append(RecordUtils.fieldToString(field)).append(suffix).toString()

    @Throws(GeneralSecurityException::class)
    fun createAead(type: Int): KeyTemplate {
        // Only type 1 has a name; any other type throws here, before KeyTemplates is called.
        val templateName = aeadKeyTemplateName(type)
        return KeyTemplates.get(templateName)
    }

    fun getStyleLayerDefaultValue(layerType: String, property: String, expression: String): Value = StyleManager.getStyleLayerPropertyDefaultValue(layerType, property).value

    /**
     * Example: 5L hashes to 5, so addend 3 and multiplier 31 give (5 + 3) * 31 = 248; a large
     * product wraps silently in Int.
     */
    fun hashCombine(value: Long, addend: Int, multiplier: Int): Int = ((value.hashCode() + addend) * multiplier)

    /**
     * Example: value 10, offset 2, scale 0.5 and base 1 give (10 - 2) * 0.5 + 1 = 5.
     */
    fun lerp(value: Float, offset: Float, scale: Float, base: Float): Float = ((value - offset) * scale) + base

    @Throws(NoSuchFieldException::class)
    fun parseSystemUiMode(name: String): Int {
        // Returns the first candidate whose name matches exactly; if none matches, the loop ends
        // and the exception below is thrown.
        EnumValues.ordinals(4).forEach { if (systemUiModeName(it) == name) return it }
        throw NoSuchFieldException("No such SystemUiMode: $name")
    }

    /**
     * Indices 0 to 4 go up by one; anything else, such as 5 or -1, wraps to 0.
     */
    fun shiftModeIndex(index: Int): Int = when (index) { 0 -> 1; 1 -> 2; 2 -> 3; 3 -> 4; 4 -> 5; else -> 0 }

    fun subscribeWithCallback(observable: Observable<*>, callBack: BaseCallBack) {
        observable.compose(RxHelper.rxSchedulerHelper()).subscribe(callBack)
    }

    fun systemUiModeName(mode: Int): String = when (mode) { 1 -> "SystemUiMode.leanBack"; 2 -> "SystemUiMode.immersive"; 3 -> "SystemUiMode.immersiveSticky"; 4 -> "SystemUiMode.edgeToEdge"; else -> throw NullPointerException() }

    /**
     * An unknown status returns the literal string "null", not a null reference.
     */
    fun statusName(status: Int): String = when (status) { 1 -> "OK"; 2 -> "TRANSIENT_ERROR"; 3 -> "FATAL_ERROR"; 4 -> "INVALID_PAYLOAD"; else -> "null" }
}
