package unnamed;

/** The key class AppHelpers.CLASS_REGISTRY binds (a key type, despite the name). */
public final class TunnelService {
}
