/*
 * Freezes what a MapStyleBuilder collected into a StyleSource. The constructor copies each builder
 * list into a new ArrayList, so builder changes made afterwards do not reach the snapshot, and the
 * getters return those copies. The style string and transition options are taken as they are,
 * while projection is always null. Builder code fills the public lists directly and can set
 * transition only through the useAsTransition extension, called within the builder's scope.
 */
package app.mapstyle

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.TransitionOptions

class MapStyleSnapshot(builder: MapStyleBuilder) : StyleSource {
    private val style: String
    override fun getStyle(): String = style
    private val projection: StyleAction?
    override fun getProjection(): StyleAction? = projection
    private val sources: MutableList<ModelAction>
    private val layers: MutableList<StyleAction>
    /**
     * Each layer addition paired with the position it is to take in the layer stack.
     */
    private val layerPositions: MutableList<Pair<LayerAddition, LayerPosition>>
    private val models: MutableList<ExperimentalCallback>
    override fun getModels(): List<ExperimentalCallback> = models
    override fun getTransitionOptions(): TransitionOptions? = transition
    private val transition: TransitionOptions?

    init {
        this.style = builder.style
        // The builder holds no projection, so a snapshot never carries one.
        this.projection = null
        this.models = ArrayList(builder.models)
        this.sources = ArrayList(builder.sources)
        this.layers = ArrayList(builder.layers)
        this.layerPositions = ArrayList(builder.layerPositions)
        this.transition = builder.transition
    }

    override fun getSourceActions(): List<ModelAction?> {
        return this.sources
    }

    override fun getStyleActions(): List<StyleAction?> {
        return this.layers
    }

    override fun getLayerPositions(): List<Pair<LayerAddition, LayerPosition>> {
        return this.layerPositions
    }

    // Optional style parts that this snapshot does not provide.
    override fun getImages() {}

    override fun getLight() {}

    override fun getTerrain() {}

    override fun getAtmosphere() {}

    override fun getRain() {}

    override fun getImports() {}

    override fun getSnow() {}

    class MapStyleBuilder
        (val style: String) {
        val layers: MutableList<StyleAction> = ArrayList()
        val layerPositions: MutableList<Pair<LayerAddition, LayerPosition>> = ArrayList()
        val models: MutableList<ExperimentalCallback> = ArrayList()
        val sources: MutableList<ModelAction> = ArrayList()
        var transition: TransitionOptions? = null
            // Private setter: stays null unless useAsTransition runs, and each call overwrites the
            // previous value.
            private set

        // Uses the receiver as the transition options of the built style.
        fun TransitionOptions.useAsTransition() {
            transition = this
        }
    }
}
