package unnamed;

/**
 * The platform channel for system UI; handler serves the calls Dart sends on it.
 */
public final class UiChannel {
    public ChannelHandler handler;
}
