/*
 * Three callbacks for dragging a map annotation: drag started, each drag step, and drag finished,
 * each given a non-null MapAnnotation.
 */
package annotation;

import org.jetbrains.annotations.NotNull;

public interface AnnotationDragListener<T extends MapAnnotation<?>> {
  void onAnnotationDrag(@NotNull MapAnnotation<?> annotation);

  void onAnnotationDragFinished(@NotNull MapAnnotation<?> annotation);

  void onAnnotationDragStarted(@NotNull MapAnnotation<?> interaction);
}
