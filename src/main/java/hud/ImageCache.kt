/*
 * Holds decoded bitmaps by id, capped by their total byte size, and asks an outside listener for
 * images it lacks. getImage returns a cached bitmap, or null on a miss; on a miss it fires
 * onImageRequested at most once per id every 5 seconds. putEncodedImage decodes the delivered
 * Base64 data, stores it, trims the oldest entries, clears that id's request time and fires
 * onImageLoaded.
 */
package hud

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Base64

object ImageCache {
    private const val MAX_SIZE = 20 * 1024 * 1024L
    private const val REQUEST_COOLDOWN_MS = 5000L

    /**
     * Access order is on, so reads in getImage move an entry to the end and trimCache evicts the
     * least recently used entry first; the cap is 20 MiB.
     */
    private val bitmaps = LinkedHashMap<String, Bitmap>(16, 0.75f, true)
    private val lastRequestTimes = HashMap<String, Long>()
    private var currentSize = 0L

    private var onImageRequested: ((String) -> Unit)? = null
    private var onImageLoaded: ((String) -> Unit)? = null

    @JvmStatic
    fun setOnImageRequested(listener: ((String) -> Unit)?) {
        onImageRequested = listener
    }

    @JvmStatic
    fun setOnImageLoaded(listener: ((String) -> Unit)?) {
        onImageLoaded = listener
    }

    @JvmStatic
    fun putEncodedImage(id: String, data: String?) {
        // The old bitmap's bytes are subtracted first, so null data simply removes the entry, and
        // replacing an entry keeps the size count correct.
        bitmaps.remove(id)?.let { currentSize -= it.allocationByteCount }

        if (data == null) return

        try {
            val decoded = Base64.decode(data, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)

            if (bitmap != null) {
                bitmaps[id] = bitmap
                currentSize += bitmap.allocationByteCount

                // A new bitmap larger than 20 MiB on its own empties the cache, itself included,
                // yet onImageLoaded still fires for it.
                trimCache()

                lastRequestTimes.remove(id)
                onImageLoaded?.invoke(id)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getImage(id: String?): Bitmap? {
        if (id == null) return null

        val cached = bitmaps[id]
        if (cached != null) return cached

        val now = SystemClock.elapsedRealtime()

        val lastTime = lastRequestTimes[id]
        // A request at 1000 ms blocks another one at 4000 ms for the same id and allows one at
        // 6000 ms.
        val canRequest = lastTime == null || (now - lastTime >= REQUEST_COOLDOWN_MS)

        if (canRequest) {
            lastRequestTimes[id] = now
            onImageRequested?.invoke(id)
        }

        return null
    }

    private fun trimCache() {
        val iterator = bitmaps.entries.iterator()
        while (currentSize > MAX_SIZE && iterator.hasNext()) {
            val entry = iterator.next()
            currentSize -= entry.value.allocationByteCount
            iterator.remove()
        }
    }
}
