/*
 * Holds a begin time and an optional end time, read and written by Gson under the keys begin and
 * end, with equality over both fields.
 */
package app.event

import com.google.gson.annotations.SerializedName

data class StyleLoadedEventData(@SerializedName("begin") val beginTime: Long, @SerializedName("end") val endTime: Long?) {
    override fun toString() = "StyleLoadedEventData(begin=$beginTime, end=$endTime)"

    override fun equals(other: Any?): Boolean {
        if (other is StyleLoadedEventData) {
            if (beginTime != other.beginTime) return false
            if (endTime != other.endTime) return false
        } else return false
        return true
    }

    /**
     * A null end hashes as 0, so begin 5 with no end gives 155.
     */
    override fun hashCode() = beginTime.hashCode() * 31 + endTime.hashCode()
}
