package unnamed;

/**
 * Companion lookups of the camera plugin's enums, by kind (28: AutoMode).
 */
public final class EnumLookup {
    public final int kind;

    public EnumLookup(int kind) {
        this.kind = kind;
    }
}
