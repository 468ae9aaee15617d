package model

/** A report the driver can send from the overlay's report panel: its code and its icon (Base64). */
data class ReportItem(
    val code: String,
    val imageData: String,
)
