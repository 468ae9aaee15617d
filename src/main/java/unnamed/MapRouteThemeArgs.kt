/*
 * Holds six optional color strings for a route theme, covering primary and alternative routes with
 * their casings, plus vanish and halo.
 */
package unnamed

data class MapRouteThemeArgs (
  val primaryRouteColor: String? = null,
  val primaryRouteCasingColor: String? = null,
  val alternativeRouteColor: String? = null,
  val alternativeRouteCasingColor: String? = null,
  val vanishColor: String? = null,
  val haloColor: String? = null

) {
  /**
   * Order is fixed from index 0 primaryRouteColor to 5 haloColor. Unset colors remain null
   * entries, so the list always has six items.
   */
  fun toList(): List<Any?> {
    return listOf(
      primaryRouteColor,
      primaryRouteCasingColor,
      alternativeRouteColor,
      alternativeRouteCasingColor,
      vanishColor,
      haloColor,
    )
  }

  override fun toString(): String {
    return "MapRouteTheme_Args(primaryRouteColor=$primaryRouteColor, primaryRouteCasingColor=$primaryRouteCasingColor, " +
      "alternativeRouteColor=$alternativeRouteColor, alternativeRouteCasingColor=$alternativeRouteCasingColor, " +
      "vanishColor=$vanishColor, haloColor=$haloColor)"
  }
}
