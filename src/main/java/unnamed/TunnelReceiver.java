package unnamed;

/** The primitive class AppHelpers.CLASS_REGISTRY binds (a primitive, despite the name). */
public final class TunnelReceiver {
}
