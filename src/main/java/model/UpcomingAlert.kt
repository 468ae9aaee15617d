package model

/** An alert ahead on the road: its image (Base64), distance in metres and speed limit if any. */
data class UpcomingAlert(
    val image: String?,
    val distance: Int,
    val speedLimit: Int?,
)
