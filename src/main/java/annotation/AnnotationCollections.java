/*
 * Exposes two non-null lists of untyped objects: all annotations and pending annotations.
 */
package annotation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AnnotationCollections {

  @NotNull
  List<Object> getAllAnnotations();

  @NotNull
  List<Object> getPendingAnnotations();
}
