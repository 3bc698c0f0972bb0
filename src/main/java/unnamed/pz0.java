package unnamed;

/** The protobuf-lite runtime singleton; reading c loads it. */
public final class pz0 {
    public static final pz0 c = new pz0();
}
