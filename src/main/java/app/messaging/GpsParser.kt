/*
 * Reads GPS data for a video file through the GPS library and returns it as a list of maps.
 * getGpsRecords asks the library for a count, then fetches each index through the library's
 * callback-based lookup. fetchGpsInfo turns that lookup into a blocking call, and each result
 * becomes a map through GpsRecord.
 */
package app.messaging

import cn.com.privemex.gps.GPSInfo
import cn.com.privemex.gps.LDGPSInvoke
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

class GpsParser {

    companion object GpsParserCompanion {
        private fun fetchGpsInfo(index: Int): GPSInfo? {
            val result = CompletableDeferred<GPSInfo>()
            LDGPSInvoke.getInstance().GpsInfoinvoke(index) { info -> result.complete(info) }
            // Waits at most one second for the callback.
            return runBlocking {
                // This blocks the calling thread, and a timeout returns null, so getGpsRecords
                // drops that index.
                withTimeoutOrNull(1000) {
                    result.await()
                }
            }
        }

        fun getGpsRecords(filePath: String): List<Map<String, Any>>? {
            val file = File(filePath)
            // A missing file, or any exception from the library, returns null rather than an empty
            // list. A failure at a single index only drops that record.
            if (!file.exists()) return null

            return try {
                val videoInfo = LDGPSInvoke.getInstance().videoInfo(filePath)
                val records = mutableListOf<GpsRecord>()

                for (i in 0 until videoInfo) {
                    try {
                        fetchGpsInfo(i)?.let { info ->
                            records.add(GpsRecord.create(info, i))
                        }
                    } catch (e: Exception) {
                        // Skip failed records
                    }
                }

                records.map { it.toMap() }
            } catch (e: Exception) {
                null
            }
        }

    }

}
