/*
 * Receives stream items, an error, or completion.
 */
package app.rx;

public interface Observer<T> {

    void onError(Throwable throwable);

    void onNext(Object any);

    void onComplete();
}
