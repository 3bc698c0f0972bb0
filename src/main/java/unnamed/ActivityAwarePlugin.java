package unnamed;

/**
 * A plugin told when the engine's activity attaches and detaches, including across
 * configuration changes.
 */
public interface ActivityAwarePlugin {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
