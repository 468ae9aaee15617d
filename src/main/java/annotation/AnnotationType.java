/*
 * Lists the four annotation kinds accepted by createAnnotationManager.
 */
package annotation;

public enum AnnotationType {
  PolygonAnnotation,
  PolylineAnnotation,
  PointAnnotation,
  CircleAnnotation
}
