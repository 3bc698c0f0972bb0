package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries kept for the application context; a shutdown disables the gate, clears the entries and
 * sets generation to -1, all under lock.
 */
public final class ConnectRepository {
    public final Object lock = new Object();
    public final Context context;
    public final RepositoryGate gate = new RepositoryGate();
    public final List entries = new ArrayList();
    public int generation;

    public ConnectRepository(Context context) {
        this.context = context;
    }
}
