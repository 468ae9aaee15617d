/*
 * A single-method predicate that tests a non-null annotation of type T.
 */
package annotation;

import org.jetbrains.annotations.NotNull;

public interface AnnotationClickFilter<T extends MapAnnotation<?>> {
  boolean test(@NotNull T annotation);
}
