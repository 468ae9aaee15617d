/*
 * Binds seven type parameters so that geometry G, annotation T, its factory, drag listener, click
 * and long-click filters and interaction listener all refer to consistent types. It also receives
 * size changes, error messages and a destroy call.
 */
package annotation;

import com.mapbox.geojson.Geometry;

import org.jetbrains.annotations.NotNull;

public interface AnnotationPlugin<
  G extends Geometry,
  T extends MapAnnotation<G>,
  S extends AnnotationFactory<G, T>,
  D extends AnnotationDragListener<? extends T>,
  U extends AnnotationClickFilter<T>,
  V extends AnnotationLongClickFilter<T>,
  I extends AnnotationInteractionListener<T>
  > {

  void onSizeChanged(int w, int h);

  void onError(@NotNull String message);

  void onDestroy();
}
