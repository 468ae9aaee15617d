package extension

/** Marks a Flutter plugin of the app itself (as opposed to a third-party plugin). */
interface PluginExtension
