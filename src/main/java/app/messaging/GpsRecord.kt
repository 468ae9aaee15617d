/*
 * Holds one GPS fix together with its index in the video, and flattens it into a string-keyed map
 * for callers that expect loosely typed data.
 */
package app.messaging

import cn.com.privemex.gps.GPSInfo

class GpsRecord(
    private val index: Int,
    private val longitude: Double,
    private val latitude: Double,
    private val longitudeDirection: String?,
    private val latitudeDirection: String?,
    private val angle: Double,
    private val altitude: Int,
    private val speed: Int,
    private val camDateTime: String,
) {
    companion object GpsRecordFactory {
        /**
         * camDateTime is stored in its toString form.
         */
        fun create(gpsInfo: GPSInfo, indexVal: Int): GpsRecord = GpsRecord(
            indexVal,
            gpsInfo.longitude,
            gpsInfo.latitude,
            gpsInfo.longitudedirection,
            gpsInfo.latitudedirection,
            gpsInfo.angle,
            gpsInfo.altitude,
            gpsInfo.speed,
            gpsInfo.camDateTime.toString(),
        )
    }

    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>(
            "index" to index,
            "longitude" to longitude,
            "latitude" to latitude,
        )
        // The direction keys are left out, not set to null, when the library gives no direction,
        // because the map's values must be non-null Any.
        longitudeDirection?.let { map["longitudeDirection"] = it }
        latitudeDirection?.let { map["latitudeDirection"] = it }
        map["angle"] = angle
        map["altitude"] = altitude
        map["speed"] = speed
        map["camDateTime"] = camDateTime
        return map
    }
}
