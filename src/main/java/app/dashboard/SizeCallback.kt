package app.dashboard

/** Told the first measured height of a progress bar (AACustomProgressView → ProgressPanel). */
interface SizeCallback {
    fun onSizeChanged(new_size: Int)
}
