package app.callbacks;

/**
 * The result is an untyped Object, so implementations must cast it themselves.
 */
public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(Throwable t);
}
