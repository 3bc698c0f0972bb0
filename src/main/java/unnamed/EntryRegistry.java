package unnamed;

import android.util.SparseArray;

/**
 * Entries registered by id; registrar removes them.
 */
public final class EntryRegistry {
    public final SparseArray entries = new SparseArray();
    public final KeyRegistrar registrar = new KeyRegistrar(entries);
}
