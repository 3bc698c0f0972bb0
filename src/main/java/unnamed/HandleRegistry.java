package unnamed;

import android.util.SparseArray;

/**
 * Handles registered by id; registrar removes them.
 */
public final class HandleRegistry {
    public final SparseArray handles = new SparseArray();
    public final KeyRegistrar registrar = new KeyRegistrar(handles);
}
