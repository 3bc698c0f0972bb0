package unnamed;

/** Ties a key class to the primitive class built from it, and the function that builds it. */
public final class PrimitiveBinding {
    public final Class<?> keyClass;
    public final Class<?> primitiveClass;
    public final IndexedConverter function;

    public PrimitiveBinding(Class<?> keyClass, Class<?> primitiveClass, IndexedConverter function) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
        this.function = function;
    }
}
