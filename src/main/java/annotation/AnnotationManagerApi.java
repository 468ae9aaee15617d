/*
 * Combines the plugin lifecycle and style interfaces with two operations: creating an
 * AnnotationPlugin for an AnnotationType with an optional, nullable AnnotationConfig, and removing
 * a given plugin.
 */
package annotation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotationManagerApi extends plugin.MapPluginLifecycle, plugin.ComponentLifecycle, plugin.MapPluginStyle {

  @NotNull
  AnnotationPlugin<?, ?, ?, ?, ?, ?, ?> createAnnotationManager(@NotNull AnnotationType annotationType, @Nullable AnnotationConfig annotationConfig);

  void removeAnnotationManager(@NotNull AnnotationPlugin<?, ?, ?, ?, ?, ?, ?> annotationPlugin);
}
