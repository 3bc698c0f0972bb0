package unnamed;

/**
 * The ClassReference of a Java class.
 */
public final class ClassReferences {
    private ClassReferences() {
    }

    public static ClassReference of(Class<?> cls) {
        return new ClassReference(cls);
    }
}
