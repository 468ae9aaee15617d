/*
 * Interface for running a producer and returning its value, typed per call.
 */
package util.callbacks;

public interface ValueRunner {

    <T> T execute(Producer<T> producer);

    interface Producer<T> {
        T produce();
    }
}
