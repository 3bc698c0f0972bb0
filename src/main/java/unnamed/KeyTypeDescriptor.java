package unnamed;

/** A key manager's type URL, the primitive it makes and the kind of key material it holds. */
public final class KeyTypeDescriptor {
    public final String typeUrl;
    public final Class<?> primitiveClass;
    public final KeyMaterialType materialType;

    public KeyTypeDescriptor(String typeUrl, Class<?> primitiveClass, KeyMaterialType materialType) {
        this.typeUrl = typeUrl;
        this.primitiveClass = primitiveClass;
        this.materialType = materialType;
    }
}
