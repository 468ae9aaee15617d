package map.tiles

import com.mapbox.maps.CanonicalTileID
import tile.TileId

/**
 * Extension to convert a [CanonicalTileID] to a [TileId].
 */
fun CanonicalTileID.toTileId(): TileId {
    // The zoom level comes first, then x and y.
    return TileId(z, x, y)
}
