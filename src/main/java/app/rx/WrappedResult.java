/*
 * Marker interface with no members, parameterized by a type T.
 */
package app.rx;

public interface WrappedResult<T> {
}
