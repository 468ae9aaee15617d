package app.g711

import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.flv.FlvExtractor
import android.net.Uri

/**
 * An extractors factory that creates a default set of extractors, but
 * explicitly removes the FLV extractor from the default order and puts an [FlvExtractor] first.
 */
class ExtractorsFactoryWithoutFlv : ExtractorsFactory {
    private val defaultExtractors = DefaultExtractorsFactory()

    /**
     * Creates extractors but removes the FlvExtractor.
     *
     * It gets the default list of extractors from the [DefaultExtractorsFactory]
     * and filters out any extractor whose simple name is "FlvExtractor".
     *
     * @return An array of [Extractor] without the FLV extractor.
     */
    override fun createExtractors(): Array<Extractor> {
        // Calls on the shared default factory are serialized on that instance.
        val originalExtractors = synchronized(defaultExtractors) {
            defaultExtractors.createExtractors(Uri.EMPTY, HashMap())
        }

        // The extra slot holds the FLV extractor, which is added ahead of the defaults.
        val extractors = ArrayList<Extractor>(originalExtractors.size + 1)
        extractors.add(FlvExtractor())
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
