package app.audio.permission

/** The answer to a RECORD_AUDIO request. */
interface DataSinkCallback {
    fun onResult(granted: Boolean)
}
