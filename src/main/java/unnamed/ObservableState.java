/*
 * Serves one of three roles, chosen by the constructor, and each role reads the same fields as
 * different types. With an activity and a UiChannel it controls system bars: updateSystemUi sets
 * the decor flags and reapplies the last SystemBarStyle, which applyStyle stores in current. With
 * an initial value it is an observable: listeners are wrapped in ListenerWrapper, kept in a
 * HashMap and a CopyOnWriteArraySet, and notified by setValue, all guarded by the owner lock. With
 * a CoroutineScope it launches a ScopeTask job at once, and close cancels that job and launches a
 * second task. Each method works only on an instance built by the matching constructor.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableState implements ValueSource {
    public final Object owner;
    public Object registry;
    public final Object source;
    public Object current;
    public int sequence;
    public boolean active;

    /**
     * The channel's handler is pointed at this instance through a ChannelHandler. sequence starts
     * as the stable plus fullscreen layout flags, which updateSystemUi restores while active is
     * false.
     */
    public ObservableState(BaseActivity activity, UiChannel channel, BaseActivity other) {
        this.active = false;
        ChannelHandler channelHandler = new ChannelHandler(29, this);
        this.owner = activity;
        this.source = channel;
        channel.handler = channelHandler;
        this.registry = other;
        this.sequence = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override // unnamed.ValueSource
    public final void removeObserver(Listener listener) {
        synchronized (this.owner) {
            removeListener(listener);
        }
    }

    /**
     * Adding a listener again replaces its old wrapper. dispatch(0) runs after the lock is
     * released, so the first delivery happens outside the synchronized block.
     */
    @Override // unnamed.ValueSource
    public final void addObserver(Executor executor, Listener listener) {
        ListenerWrapper listenerWrapper;
        synchronized (this.owner) {
            removeListener(listener);
            listenerWrapper = new ListenerWrapper((AtomicReference) this.source, executor, listener);
            ((HashMap) this.registry).put(listener, listenerWrapper);
            ((CopyOnWriteArraySet) this.current).add(listenerWrapper);
        }
        listenerWrapper.dispatch(0);
    }

    /**
     * A stored Failure becomes an ImmediateFuture carrying its error. Any other value, including
     * null, becomes a completed future.
     */
    @Override // unnamed.ValueSource
    public final ObservableFuture fetch() {
        Object value = ((AtomicReference) this.source).get();
        if (value instanceof Failure) {
            Throwable error = ((Failure) value).error;
            return new ImmediateFuture(1, error);
        }
        return ListenableFutures.completed(value);
    }

    /**
     * Here active marks the instance as closed, so a second call returns at once. The job is
     * cancelled and cleared under the lock, and the follow-up ScopeTask is launched after the lock
     * is released.
     */
    public final void close() {
        synchronized (this.owner) {
            if (this.active) {
                return;
            }
            this.active = true;
            JobHandle job = (JobHandle) this.current;
            if (job != null) {
                job.cancel(null);
            }
            this.current = null;
        }
        CoreUtils.async((CoroutineScope) this.source, null, new ScopeTask(this, null, 6), 3);
    }

    /**
     * While active is true, the flags are cleared to 0 and the decor is set not to fit system
     * windows. Otherwise the flags saved in sequence are restored. Either way the last applied
     * style is applied again.
     */
    public final void updateSystemUi() {
        if (this.active) {
            ((Activity) this.owner).getWindow().getDecorView().setSystemUiVisibility(0);
            WindowHelper.setDecorFits(((Activity) this.owner).getWindow(), false);
        } else {
            ((Activity) this.owner).getWindow().getDecorView().setSystemUiVisibility(this.sequence);
        }
        SystemBarStyle style = (SystemBarStyle) this.current;
        if (style != null) {
            applyStyle(style);
        }
    }

    public final void applyStyle(SystemBarStyle systemBarStyle) {
        WindowController controller;
        Window window = ((Activity) this.owner).getWindow();
        window.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        // The controller is picked by API level: 35+, 30+, 26+, and a legacy one below that.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new WindowControllerApi35(window);
        } else {
            controller = sdk >= Build.VERSION_CODES.R ? new WindowControllerApi30(window) : sdk >= Build.VERSION_CODES.O ? new WindowControllerApi26(window) : new WindowControllerLegacy(window);
        }
        int version = Build.VERSION.SDK_INT;
        // Below API 30 the window is set to draw its own bar backgrounds and translucency is
        // cleared, because the bar color setters below only take effect that way.
        if (version < Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // A style of 0 leaves the status bar appearance untouched. Ordinal 0 passes false, ordinal
        // 1 passes true, and any other ordinal does nothing.
        int statusStyle = systemBarStyle.statusBarStyle;
        if (statusStyle != 0) {
            int statusMode = Strings.ordinal(statusStyle);
            if (statusMode != 0) {
                if (statusMode == 1) {
                    controller.setStatusBarAppearance(true);
                }
            } else {
                controller.setStatusBarAppearance(false);
            }
        }
        Integer statusColor = systemBarStyle.statusBarColor;
        // Bar colors are applied only below API 35.
        if (statusColor != null && version < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setStatusBarColor(statusColor);
        }
        Boolean statusContrast = systemBarStyle.statusBarContrast;
        if (statusContrast != null && version >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(statusContrast.booleanValue());
        }
        // Navigation bar appearance and color are handled only on API 26 and above, using the same
        // 0, ordinal 0 and ordinal 1 rule as the status bar.
        if (version >= Build.VERSION_CODES.O) {
            int navStyle = systemBarStyle.navigationBarStyle;
            if (navStyle != 0) {
                int navMode = Strings.ordinal(navStyle);
                if (navMode != 0) {
                    if (navMode == 1) {
                        controller.setNavigationBarAppearance(true);
                    }
                } else {
                    controller.setNavigationBarAppearance(false);
                }
            }
            Integer navColor = systemBarStyle.navigationBarColor;
            if (navColor != null && version < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.setNavigationBarColor(navColor.intValue());
            }
        }
        Integer dividerColor = systemBarStyle.navigationBarDividerColor;
        // The divider color is applied only on API 28 through 34.
        if (dividerColor != null && version >= Build.VERSION_CODES.P && version < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setNavigationBarDividerColor(dividerColor.intValue());
        }
        Boolean navContrast = systemBarStyle.navigationBarContrast;
        if (navContrast != null && version >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(navContrast.booleanValue());
        }
        // Kept so updateSystemUi can apply the style again after changing the flags.
        this.current = systemBarStyle;
    }

    /**
     * Setting a value equal to the current one does nothing. Here active means a notification pass
     * is running. If thread A stores v1 and reaches sequence 1, then thread B stores v2 and
     * reaches sequence 2, B returns early. A then finds latest 2 != 1, runs a second pass, and
     * clears active only once sequence matches the pass.
     */
    public final void setValue(Object value) {
        int passSequence;
        Iterator it;
        synchronized (this.owner) {
            if (Objects.equals(((AtomicReference) this.source).getAndSet(value), value)) {
                return;
            }
            int next = this.sequence + 1;
            this.sequence = next;
            if (this.active) {
                return;
            }
            this.active = true;
            // The iterator walks a snapshot of the set, so listeners added during a pass are seen
            // on the next pass. It can be used outside the lock.
            it = ((CopyOnWriteArraySet) this.current).iterator();
            passSequence = next;
        }
        // Keep notifying until no newer value arrived during the pass
        while (true) {
            boolean hasNext = it.hasNext();
            Object lock = this.owner;
            if (hasNext) {
                ((ListenerWrapper) it.next()).dispatch(passSequence);
            } else {
                synchronized (lock) {
                    int latest = this.sequence;
                    if (latest == passSequence) {
                        this.active = false;
                        return;
                    }
                    it = ((CopyOnWriteArraySet) this.current).iterator();
                    passSequence = latest;
                }
            }
        }
    }

    /**
     * The caller must hold the owner lock. The wrapper is marked inactive before it leaves the
     * set, because a running notification pass may still be holding it.
     */
    public final void removeListener(Listener listener) {
        ListenerWrapper listenerWrapper = (ListenerWrapper) ((HashMap) this.registry).remove(listener);
        if (listenerWrapper != null) {
            listenerWrapper.active.set(false);
            ((CopyOnWriteArraySet) this.current).remove(listenerWrapper);
        }
    }

    public ObservableState(Object initial) {
        this.owner = new Object();
        this.sequence = 0;
        this.active = false;
        this.registry = new HashMap();
        this.current = new CopyOnWriteArraySet();
        this.source = new AtomicReference(initial);
    }

    /**
     * The lock is held while the job is launched and stored. Any code on another thread that
     * synchronizes on owner, close included, therefore waits until current holds the job it may
     * cancel.
     */
    public ObservableState(CoroutineScope taskScope, ScopeAction scopeAction) {
        taskScope.getClass();
        this.source = taskScope;
        this.registry = scopeAction;
        this.owner = new Object();
        synchronized (this.owner) {
            this.current = CoreUtils.async(taskScope, null, new ScopeTask(this, null, 15), 3);
        }
    }
}
