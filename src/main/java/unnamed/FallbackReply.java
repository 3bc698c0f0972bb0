package unnamed;

/**
 * The answer to a call made to Dart: success means Dart took the value; an error, or no Dart
 * handler, runs fallback instead (it keeps the value pending for Dart to fetch later).
 */
public final class FallbackReply implements Reply {
    public final Producer fallback;

    public FallbackReply(Producer fallback) {
        this.fallback = fallback;
    }

    @Override
    public void success(Object result) {
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        fallback.invoke();
    }

    @Override
    public void notImplemented() {
        fallback.invoke();
    }
}
