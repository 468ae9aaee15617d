package cpu

import java.io.File

/**
 * Samples CPU usage for the app and system as percentages.
 * The first call stores a baseline and returns nulls.
 * Subsequent calls return the CPU % used by the app and by the system (all processes + kernel)
 * since the previous call.
 */
object CpuUsage {
    /**
     * Baseline shared by all callers; each call replaces it, so interleaved callers each measure
     * only since the other's call.
     */
    private var lastWallTimeMs: Long? = null
    private var lastProcessCpuTime: Long? = null
    private var lastTotalCpuTime: Long? = null
    private var lastIdleCpuTime: Long? = null
    /** Max app CPU % = 100 * processor count (total capacity summed across cores). */
    private val maxCpuPercent: Double = Runtime.getRuntime().availableProcessors() * 100.0

    /** Returns (total CPU time, idle time) in jiffies from /proc/stat, or null if unavailable. */
    private fun readSystemCpuTimes(): Pair<Long, Long>? {
        val file = File("/proc/stat")
        val line = file.bufferedReader().use { it.readLine() } ?: return null
        val parts = line.trim().split("\\s+".toRegex())
        if (parts.isEmpty() || parts[0] != "cpu") return null
        // Non-numeric fields are dropped, which shifts the positions read below.
        val values = parts.drop(1).mapNotNull { it.toLongOrNull() }
        if (values.size < 4) return null
        // user, nice, system, idle, iowait, irq, softirq, steal
        val idle = values[3]
        val total = values.sum()
        return Pair(total, idle)
    }

    /**
     * Sample current CPU usage. Returns a map with:
     * - "app_cpu_pct": app CPU as % of one core (up to 100 * processor count). null if first call.
     * - "system_cpu_pct": whole system as % (0–100). null if first call or /proc/stat unavailable.
     */
    fun sampleCpuUsage(): Map<String, Double?> {
        val now = System.currentTimeMillis()
        val processCpuTime = android.os.Process.getElapsedCpuTime()
        val systemCpuResult = try {
            readSystemCpuTimes()
        } catch (_: Exception) {
            null
        }

        val prevWall = lastWallTimeMs
        val prevProc = lastProcessCpuTime
        val prevTotal = lastTotalCpuTime
        val prevIdle = lastIdleCpuTime
        lastWallTimeMs = now
        lastProcessCpuTime = processCpuTime
        // A failed read keeps the old system baseline, so the next successful read measures across
        // the longer interval.
        systemCpuResult?.let {
            lastTotalCpuTime = it.first
            lastIdleCpuTime = it.second
        }

        var appPct: Double? = null
        var systemPct: Double? = null

        if (prevWall != null && prevProc != null) {
            val wallMs = now - prevWall
            // Zero or negative elapsed wall time gives null rather than a division by it.
            if (wallMs > 0L) {
                val processMs = processCpuTime - prevProc
                // App CPU time per wall time, capped at the capacity of all cores.
                appPct = run {
                    // E.g. 500 ms of CPU over 1000 ms is 50; four fully busy cores give 400.
                    val pct = (processMs.toDouble() / wallMs) * 100.0
                    pct.coerceIn(0.0, maxCpuPercent)
                }
            }
        }
        if (systemCpuResult != null && prevTotal != null && prevIdle != null) {
            val totalDelta = systemCpuResult.first - prevTotal
            val idleDelta = systemCpuResult.second - prevIdle
            if (totalDelta > 0L) {
                val busyDelta = totalDelta - idleDelta
                // E.g. total delta 200 jiffies with idle delta 150 leaves 50 busy, so 25%.
                systemPct = (busyDelta.toDouble() / totalDelta.toDouble() * 100.0).coerceIn(0.0, 100.0)
            }
        }

        return mapOf(
            "app_cpu_pct" to appPct,
            "system_cpu_pct" to systemPct,
        )
    }
}
