/*
 * Handles a GraphRequest result in one of two ways chosen by action. With action 0, target is the
 * list of CrashShield reports just sent, and delete is called on each of them only when the
 * response carries no error and its JSON has success set to true. With any other action, target is
 * treated as a ReportSender and is passed along with the response to ReportSender.handleResponse.
 */
package app.anr

import app.crash.CrashReporter
import app.reports.CrashShield
import app.requests.ReportSender
import app.sdk.GraphRequest
import app.sdk.GraphResponse
import org.json.JSONException

class ReportCallback(
    @JvmField val target: Any, @JvmField val action: Int
) :
    GraphRequest.Callback {

    override fun onCompleted(response: GraphResponse) {

     when (this.action) {
            0 -> {
                val validReports: List<CrashShield> = this.target as List<CrashShield>
                if (!CrashReporter.isReported(ClickHandlers::class.java)) {
                    try {
                        try {
                            if (response.getError() == null) {
                                val jsonObject = response.getJsonObject()
                                // A missing success key makes getBoolean throw JSONException,
                                // which ends the callback with nothing deleted and nothing
                                // reported, so the reports stay in place.
                                if (jsonObject?.getBoolean("success") == true) {
                                    val it = validReports.iterator()
                                    while (it.hasNext()) {
                                        val report: CrashShield = it.next()
                                        report.delete()
                                    }
                                    return
                                }

                            }
                        } catch (e: JSONException) {
                            return
                        }
                    } catch (th: Throwable) {
                        CrashReporter.report(th, ClickHandlers::class.java)
                    }

                }
            }


            else -> ReportSender.handleResponse(this.target as ReportSender, response)
        }
    }

}
