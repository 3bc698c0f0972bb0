package unnamed;

/**
 * A plugin the engine attaches when it starts and detaches when it is destroyed.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
