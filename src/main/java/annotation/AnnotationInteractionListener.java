/*
 * Two argument-free callbacks that mark the start and the end of an interaction.
 */
package annotation;

public interface AnnotationInteractionListener<T extends MapAnnotation<?>> {
  void onInteractionStart();

  void onInteractionEnd();
}
