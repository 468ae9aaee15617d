/*
 * Checks whether this app's own process is listed as not responding and, if so, saves the main
 * thread's stack trace as a CrashShield. startWatchdog schedules AnrCheckTask on a single
 * background thread, and each run calls reportMainThreadStack to scan ActivityManager's
 * error-state list. lastReport is shared between runs and suppresses a trace identical to the one
 * saved just before it. After CrashReporter records AnrWatchdog as reported, both entry points
 * return immediately.
 */
package app.anr

import android.app.ActivityManager
import android.os.Looper
import app.crash.CrashReporter
import app.reports.CrashShield
import app.reports.ThreadFilter
import org.json.JSONArray
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AnrWatchdog private constructor() {
    companion object {
        private val executor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor()

        @JvmField
        val instance: AnrWatchdog = AnrWatchdog()
        /**
         * Uid of the current process; error entries with any other uid are ignored.
         */
        private val appUid: Int = android.os.Process.myUid()
        private val task: AnrCheckTask = AnrCheckTask.instance
        /**
         * Updated only after ThreadFilter accepts the thread, so a trace that was rejected can
         * still be saved on a later run.
         */
        private var lastReport: String? = ""


        @JvmStatic
        fun reportMainThreadStack(activityManager: ActivityManager?) {
            if (CrashReporter.isReported(AnrWatchdog::class.java)) {
                return
            }
            try {
                // The !! throws on a null manager, and the catch below turns that into a
                // CrashReporter report.
                val processesInErrorState = activityManager!!.getProcessesInErrorState()
                if (processesInErrorState != null) {
                    for (errorInfo in processesInErrorState) {
                        // condition 2 marks a process that is not responding
                        if (errorInfo.condition == 2 && errorInfo.uid == appUid) {
                            val mainLooper: Looper = Looper.getMainLooper()
                            val mainThread: Thread = mainLooper.getThread()
                            val stackTraceElementArr: Array<StackTraceElement> =
                                mainThread.getStackTrace()
                            // The stack is serialized as a JSON array of frame strings, and that
                            // text is used both as the saved report and as the duplicate key.
                            val jSONArray = JSONArray()
                            val length: Int = stackTraceElementArr.size
                            for (index in 0..<length) {
                                jSONArray.put(stackTraceElementArr[index].toString())
                            }
                            val str: String = jSONArray.toString()
                            // Compares only against the most recently saved trace, so two stacks
                            // that alternate are each saved again every time they come back.
                            if (str != lastReport) {
                                if (ThreadFilter.shouldReport(mainThread)) {
                                    lastReport = str
                                    CrashShield(
                                        errorInfo.shortMsg, str
                                    ).save()
                                }
                            }
                        }
                    }
                } else {
                    return
                }
            } catch (th: Throwable) {
                CrashReporter.report(th, AnrWatchdog::class.java)
            }
        }


        @JvmStatic
        fun startWatchdog() {
            if (CrashReporter.isReported(AnrWatchdog::class.java)) {
                return
            }
            try {
                // The delay runs from the end of one check to the start of the next, so checks
                // never overlap on the single thread; each call to startWatchdog adds another
                // schedule.
                executor.scheduleWithFixedDelay(
                    task, 0, 500, TimeUnit.MILLISECONDS
                )
            } catch (th: Throwable) {
                CrashReporter.report(th, AnrWatchdog::class.java)
            }
        }
    }
}
