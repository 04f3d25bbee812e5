package gardarel.stateside.rt;

/**
 * Receives, on the main thread, the progress, result or exception of a delivered command.
 */
public interface ResultHandler<T> {
    void handleException(Exception exception);

    void handleProgress(float progress);

    void handleResult(T result);
}
