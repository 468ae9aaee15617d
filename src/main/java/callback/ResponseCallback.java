package callback;

/**
 * Receives a response of type T.
 */
public interface ResponseCallback<T> {
  void onResponse(T response);
}
