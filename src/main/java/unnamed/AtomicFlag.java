package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A boolean flag that is set at most once by trySet.
 */
public final class AtomicFlag {
    public final AtomicBoolean flag;

    public AtomicFlag(boolean initial) {
        this.flag = new AtomicBoolean(initial);
    }

    /** Sets the flag; true only for the call that set it. */
    public final boolean trySet() {
        return flag.compareAndSet(false, true);
    }
}
