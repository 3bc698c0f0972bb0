package unnamed;

/** Variant of HMAC keys: which prefix, if any, goes before each tag. */
public final class HmacVariant {
    public static final HmacVariant NO_PREFIX = new HmacVariant("NO_PREFIX");
    public static final HmacVariant TINK = new HmacVariant("TINK");
    public static final HmacVariant LEGACY = new HmacVariant("LEGACY");
    public static final HmacVariant CRUNCHY = new HmacVariant("CRUNCHY");

    public final String name;

    private HmacVariant(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
