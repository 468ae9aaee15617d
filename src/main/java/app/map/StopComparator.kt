package app.map

/** Orders gradient stops by their input value, as an interpolation needs them. */
internal class StopComparator : Comparator<Map.Entry<Double, String>> {
    override fun compare(a: Map.Entry<Double, String>, b: Map.Entry<Double, String>): Int = a.key.compareTo(b.key)
}
