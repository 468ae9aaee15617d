package hud

/** The report panel's outcome: a report code sent, or the panel cancelled. */
interface ReportCallback {
    fun onSubmit(code: String)
    fun onCancel()
}
