/*
 * Orders CrashShield reports by their own compareTo, but returns 0 (equal) once ClickHandlers is
 * flagged, or when the comparison throws, in which case it reports the throwable first.
 */
package app.anr

import app.crash.CrashReporter
import app.reports.CrashShield

object EventComparator : java.util.Comparator<CrashShield> {
    override fun compare(
        s1: CrashShield,
        s2: CrashShield
    ): Int {

        val instance = ClickHandlers.instance
        return if (CrashReporter.isReported(ClickHandlers::class.java)) 0 else try {
            s1.compareTo(s2)

        } catch (th: Throwable) {
            CrashReporter.report(th, ClickHandlers::class.java)
            0
        }

    }
}
