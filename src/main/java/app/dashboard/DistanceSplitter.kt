package app.dashboard

/** Splits a distance text from Dart ("2.5 km", "500m") into its number and its unit. */
object DistanceSplitter {
    private val pattern = Regex("""^\s*([0-9]+(?:[.,][0-9]+)?)\s*(.*?)\s*$""")

    fun splitDistance(text: String): Pair<String, String> {
        val match = pattern.find(text) ?: return Pair(text.trim(), "")
        return Pair(match.groupValues[1], match.groupValues[2])
    }
}
