/*
 * Carries optional address display hints and converts them to and from a HashMap or JSONObject,
 * and toJson leaves any null field out of the JSON it builds.
 */
package app.car.model

import java.util.HashMap
import org.json.JSONObject

/**
 * 地址信息
 * @param addressShowArrow 是否显示箭头
 * @param roadImageIconId 道路指示图标
 * @param roadColorHexCode 道路颜色
 */
data class CarAddressModelView(
    val addressShowArrow: Boolean? = null,
    val roadImageIconId: String? = null,
    val roadColorHexCode: String? = null
) {
    companion object {
        fun parse(data: Any): CarAddressModelView = when (data) {
            is HashMap<*, *> -> {
                // Safe casts turn a missing key or a wrongly typed value into null rather than an
                // error.
                val addressShowArrow = data["addressShowArrow"] as? Boolean // 可选
                val roadImageIconId = data["roadImageIconId"] as? String // 可选，有默认值
                val roadColorHexCode = data["roadColorHexCode"] as? String // 可选，有默认值
                CarAddressModelView(addressShowArrow, roadImageIconId, roadColorHexCode)
            }

            is JSONObject -> {
                // Unlike the map branch, an absent flag becomes false, not null, so toJson then
                // writes addressShowArrow as false.
                val addressShowArrow =
                    data.optBoolean("addressShowArrow", false) // 对于JSONObject，我们可以使用optBoolean，如果不存在则返回默认值（这里我们用false）
                // An empty string is also turned into null; for example, an empty roadImageIconId
                // is dropped, and toJson omits the key.
                val roadImageIconId =
                    data.optString("roadImageIconId", null)?.takeIf { it.isNotEmpty() } // 同上，返回默认值（null）
                val roadColorHexCode =
                    data.optString("roadColorHexCode", null)?.takeIf { it.isNotEmpty() } // 同上，返回默认值（null）
                CarAddressModelView(addressShowArrow, roadImageIconId, roadColorHexCode)
            }

            else -> throw IllegalArgumentException("Unsupported data type")
        }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        addressShowArrow?.let { put("addressShowArrow", it) }
        roadImageIconId?.let { put("roadImageIconId", it) }
        roadColorHexCode?.let { put("roadColorHexCode", it) }
    }
}
