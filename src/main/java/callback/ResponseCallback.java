package callback;

/**
 * Receives a response of any type, so implementations must cast it themselves.
 */
public interface ResponseCallback {
  void onResponse(Object response);
}
