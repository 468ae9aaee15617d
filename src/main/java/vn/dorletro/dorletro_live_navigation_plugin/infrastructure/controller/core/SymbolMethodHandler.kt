/*
 * Names symbol operations, covering adding and removing symbol images plus add, update and remove
 * for each of five symbol groups: live location, POI, street camera, traffic report and traffic
 * jam. rawValue maps each constant to its string key by lowercasing only the first letter, so
 * AddPOISymbols becomes addPOISymbols with POI left uppercase. The constants and the when branches
 * are laid out in the same order, one block per group.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class SymbolMethodHandler {
    /**
     * The image entries have no update counterpart, unlike the symbol groups below.
     */
    AddSymbolImage,
    RemoveSymbolImage,

    AddLiveLocationSymbols,
    UpdateLiveLocationSymbols,
    RemoveLiveLocationSymbols,

    AddPOISymbols,
    UpdatePOISymbols,
    RemovePOISymbols,

    AddStreetCameraSymbols,
    UpdateStreetCameraSymbols,
    RemoveStreetCameraSymbols,

    AddTrafficReportSymbols,
    UpdateTrafficReportSymbols,
    RemoveTrafficReportSymbols,

    AddTrafficJamSymbols,
    UpdateTrafficJamSymbols,
    RemoveTrafficJamSymbols;

    open val rawValue: String
        get() {
            // The when is exhaustive with no else branch, so each new constant needs its branch
            // here or the build fails.
            return when (this) {
                AddSymbolImage -> "addSymbolImage"
                RemoveSymbolImage -> "removeSymbolImage"

                AddLiveLocationSymbols -> "addLiveLocationSymbols"
                UpdateLiveLocationSymbols -> "updateLiveLocationSymbols"
                RemoveLiveLocationSymbols -> "removeLiveLocationSymbols"

                AddPOISymbols -> "addPOISymbols"
                UpdatePOISymbols -> "updatePOISymbols"
                RemovePOISymbols -> "removePOISymbols"

                AddStreetCameraSymbols -> "addStreetCameraSymbols"
                UpdateStreetCameraSymbols -> "updateStreetCameraSymbols"
                RemoveStreetCameraSymbols -> "removeStreetCameraSymbols"

                AddTrafficReportSymbols -> "addTrafficReportSymbols"
                UpdateTrafficReportSymbols -> "updateTrafficReportSymbols"
                RemoveTrafficReportSymbols -> "removeTrafficReportSymbols"

                AddTrafficJamSymbols -> "addTrafficJamSymbols"
                UpdateTrafficJamSymbols -> "updateTrafficJamSymbols"
                RemoveTrafficJamSymbols -> "removeTrafficJamSymbols"
            }
        }
}
