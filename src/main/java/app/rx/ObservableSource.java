/*
 * A source that an Observer can subscribe to.
 */
package app.rx;

public interface ObservableSource<T> {

    void subscribe(Observer<T> observer);
}
