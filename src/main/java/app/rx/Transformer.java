/*
 * Converts a Stream of upstream items into a WrappedResult of downstream items.
 */
package app.rx;

public interface Transformer<Upstream, Downstream> {

    WrappedResult<Downstream> apply(Stream<Upstream> observable);
}
