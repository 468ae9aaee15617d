/*
 * Holds the optional fields of one car maneuver and flattens them into a list for a channel.
 */
package unnamed

data class CarManeuverArgs (
  val id: String? = null,
  val imageId: String? = null,
  val distance: Long? = null,
  val instruction: String? = null,
  val remainingDuration: Long? = null,
  val remainingDistance: Long? = null,
  val backgroundColorHex: String? = null,
  val modifier: String? = null,
  val type: String? = null,
  val degrees: Double? = null,
  val destination: String? = null,
  val lanesImageId: String? = null,
  val nextStepImageId: String? = null,
  val nextStepInstruction: String? = null

) {
  /**
   * Entries follow declaration order, 14 in all, from index 0 id to 13 nextStepInstruction. Unset
   * fields stay as null so positions never shift. A reader that decodes by index depends on this
   * order.
   */
  fun toList(): List<Any?> {
    return listOf(
      id,
      imageId,
      distance,
      instruction,
      remainingDuration,
      remainingDistance,
      backgroundColorHex,
      modifier,
      type,
      degrees,
      destination,
      lanesImageId,
      nextStepImageId,
      nextStepInstruction,
    )
  }

  /**
   * Overridden so the text starts with CarManeuver_Args and lists every field.
   */
  override fun toString(): String {
    return "CarManeuver_Args(id=$id, imageId=$imageId, distance=$distance, instruction=$instruction, " +
      "remainingDuration=$remainingDuration, remainingDistance=$remainingDistance, " +
      "backgroundColorHex=$backgroundColorHex, modifier=$modifier, type=$type, degrees=$degrees, " +
      "destination=$destination, lanesImageId=$lanesImageId, nextStepImageId=$nextStepImageId, " +
      "nextStepInstruction=$nextStepInstruction)"
  }
}
