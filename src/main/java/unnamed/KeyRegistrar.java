package unnamed;

import android.util.SparseArray;

/**
 * Unregisters keys from the registry it serves; an unknown key is ignored.
 */
public final class KeyRegistrar {
    public final SparseArray registered;

    public KeyRegistrar(SparseArray registered) {
        this.registered = registered;
    }

    public final void unregister(int key) {
        registered.remove(key);
    }
}
