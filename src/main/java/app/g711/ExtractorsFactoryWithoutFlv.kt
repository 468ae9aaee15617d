package app.g711

import A0.l_2
import A0.p_2
import A0.s
import F0.e_2
import android.net.Uri

/**
 * An extractors factory that creates a default set of extractors, but
 * explicitly removes the FLV extractor and puts an [e_2] extractor first.
 */
class ExtractorsFactoryWithoutFlv : s {
    private val defaultExtractors = l_2()

    /**
     * Creates extractors but removes the FlvExtractor.
     *
     * It gets the default list of extractors from the [l_2]
     * and filters out any extractor whose simple name is "FlvExtractor".
     *
     * @return An array of [p_2] without the FLV extractor.
     */
    override fun createExtractors(): Array<p_2> {
        // Calls on the shared default factory are serialized on that instance.
        val originalExtractors = synchronized(defaultExtractors) {
            defaultExtractors.createExtractors(Uri.EMPTY, HashMap())
        }

        // The extra slot holds the e_2 extractor, which is added ahead of the defaults.
        val extractors = ArrayList<p_2>(originalExtractors.size + 1)
        extractors.add(e_2())
        for (extractor in originalExtractors) {
            // Extractors are matched by simple class name, so any class named FlvExtractor is
            // dropped.
            if (extractor.javaClass.simpleName != "FlvExtractor") {
                extractors.add(extractor)
            }
        }
        return extractors.toTypedArray()
    }
}
