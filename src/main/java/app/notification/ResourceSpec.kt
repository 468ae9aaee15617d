/*
 * Reads a resource name and type from a map; a missing or non-string value makes the cast throw.
 */
package app.notification

class ResourceSpec(arguments: Map<String, Any>) {
    val name: String = arguments["name"] as String
    val defType: String = arguments["defType"] as String
}
