/*
 * Builds an annotation of type T for geometry G from a non-null id and an AnnotationPlugin
 * parameterised with the same G and T.
 */
package annotation;

import com.mapbox.geojson.Geometry;

import org.jetbrains.annotations.NotNull;

public interface AnnotationFactory<
  G extends Geometry,
  T extends MapAnnotation<G>
  > {

  @NotNull
  T create(@NotNull String id, @NotNull AnnotationPlugin<G, T, ?, ?, ?, ?, ?> annotationPlugin);
}
