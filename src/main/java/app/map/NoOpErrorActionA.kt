package app.map

import com.mapbox.bindgen.Expected

/**
 * Ignores the error of a line-gradient update on the route line layer.
 */
internal class NoOpErrorActionA private constructor() : Expected.Action<String> {
    override fun run(error: String) {
    }

    companion object {
        /**
         * One shared stateless instance; the private constructor keeps it the only one.
         */
        val instance = NoOpErrorActionA()
    }
}
