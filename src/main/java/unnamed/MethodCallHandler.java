package unnamed;

/**
 * Serves the method calls Dart makes on a method channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Reply result);
}
