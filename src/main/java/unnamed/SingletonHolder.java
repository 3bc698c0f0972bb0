package unnamed;

/**
 * Marks a provider as giving one shared instance.
 */
public final class SingletonHolder {
    public final Object provider;

    private SingletonHolder(Object provider) {
        this.provider = provider;
    }

    /** A provider that is already a SingletonHolder is returned as it is. */
    public static Object wrap(Object provider) {
        return provider instanceof SingletonHolder ? provider : new SingletonHolder(provider);
    }
}
