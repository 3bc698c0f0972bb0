package unnamed;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One observer of an ObservableState. dispatch(version) schedules a run on the observer's
 * executor unless one is already pending; the run delivers the latest value, and runs again while
 * newer versions arrived meanwhile. A value equal to the last delivered one is not delivered
 * again. Once active is false nothing more is delivered.
 */
public final class ListenerWrapper implements Runnable {
    // marks that nothing was delivered yet
    private static final Object NOT_SET = new Object();

    public final AtomicReference state;
    public final Executor executor;
    public final Listener listener;
    public final AtomicBoolean active = new AtomicBoolean(true);
    public Object lastState = NOT_SET;
    public int latestVersion = -1;
    public boolean updating;

    public ListenerWrapper(AtomicReference state, Executor executor, Listener listener) {
        this.state = state;
        this.executor = executor;
        this.listener = listener;
    }

    public final void dispatch(int version) {
        synchronized (this) {
            if (!this.active.get() || version <= this.latestVersion) {
                return;
            }
            this.latestVersion = version;
            if (this.updating) {
                return;
            }
            this.updating = true;
        }
        try {
            this.executor.execute(this);
        } catch (Throwable e) {
            synchronized (this) {
                this.updating = false;
            }
        }
    }

    @Override
    public final void run() {
        Object value;
        int version;
        synchronized (this) {
            if (!this.active.get()) {
                this.updating = false;
                return;
            }
            value = this.state.get();
            version = this.latestVersion;
        }
        while (true) {
            if (!Objects.equals(this.lastState, value)) {
                this.lastState = value;
                if (value instanceof Failure) {
                    this.listener.onError(((Failure) value).error);
                } else {
                    this.listener.onNewData(value);
                }
            }
            synchronized (this) {
                if (version == this.latestVersion || !this.active.get()) {
                    this.updating = false;
                    return;
                }
                value = this.state.get();
                version = this.latestVersion;
            }
        }
    }
}
