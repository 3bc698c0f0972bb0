package unnamed;

/** What kind of key material a key type holds. */
public final class KeyMaterialType {
    public static final KeyMaterialType SYMMETRIC = new KeyMaterialType("SYMMETRIC");

    public final String name;

    private KeyMaterialType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
