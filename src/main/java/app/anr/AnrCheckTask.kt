/*
 * Runnable that AnrWatchdog schedules repeatedly. Each run gets the ActivityManager from the
 * RuntimeConfig context and passes it to AnrWatchdog.reportMainThreadStack, and it returns at once
 * after CrashReporter has flagged AnrWatchdog.
 */
package app.anr

import android.app.ActivityManager
import app.crash.CrashReporter
import app.sdk.RuntimeConfig

class AnrCheckTask private constructor() :
    java.lang.Runnable {
    override fun run() {
        val enforcement = AnrWatchdog.instance
        if (CrashReporter.isReported(AnrWatchdog::class.java)) {
            return
        }
        try {
            val enforcement2 = RuntimeConfig.instance
            val systemService =
                RuntimeConfig.getContext().getSystemService("activity")
                        as ActivityManager
            AnrWatchdog.reportMainThreadStack( systemService)
        } catch (e: Exception) {
            // Do nothing, unexpected error
        } catch (th: Throwable) {
            // The earlier clause swallows any Exception, so only Errors and other non-Exception
            // throwables reach the reporter.
            CrashReporter.report(th, AnrWatchdog::class.java)
        }
    }

    companion object {
        @JvmField
        val instance: AnrCheckTask = AnrCheckTask()
    }
}
