package unnamed;

import java.util.HashMap;

/**
 * The observers of an observable, each with the executor it is called on; guarded by the map
 * itself.
 */
public final class ListenerRegistry {
    public final HashMap listeners = new HashMap();
}
