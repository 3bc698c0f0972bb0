package unnamed;

/**
 * The answer to one method call; exactly one of the three is called, once.
 */
public interface Reply {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
