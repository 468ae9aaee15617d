package unnamed

/** A StringBuilder that starts with this text. */
fun String.newStringBuilder(): StringBuilder = StringBuilder(this)
