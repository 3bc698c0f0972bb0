/*
 * Stores booleans in shared preferences through a suspend function whose commit runs on a shared
 * writer thread; setBool re-enters with its SetBoolContinuation frame, label 0 starting the write
 * and label 1 resuming after it.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Booleans kept in shared preferences, written off the caller's thread.
 */
public final class BoolStore {
    /**
     * One daemon thread for every instance: writes run in submission order and never block process
     * exit.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bool-store");
        thread.setDaemon(true);
        return thread;
    });

    public final SharedPreferences preferences;

    public BoolStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Suspends until value is stored under key, then returns Unit; a failed write is thrown to
     * the caller. options are not used: every key lives in preferences.
     */
    public final Object setBool(String key, boolean value, Object options, Continuation completion) {
        SetBoolContinuation frame;
        // A set sign bit marks this call being resumed; clearing it restores the label, else a
        // fresh frame starts at 0.
        if (completion instanceof SetBoolContinuation && (((SetBoolContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (SetBoolContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SetBoolContinuation(this, completion);
        }
        if (BaseContinuation.step(frame.label, frame.result) == 0) {
            PendingContinuation written = new PendingContinuation(1, CoroutineIntrinsics.intercepted(frame));
            WRITER.execute(() -> {
                if (preferences.edit().putBoolean(key, value).commit()) {
                    written.resumeWith(Unit.INSTANCE);
                } else {
                    written.resumeWith(ResultKt.createFailure(new IllegalStateException("Failed to store " + key)));
                }
            });
            // Set before suspending so resumption continues after the write rather than writing
            // again.
            frame.label = 1;
            Object result = written.getResult();
            // The marker means the write is still pending; otherwise execution falls through to
            // Unit.
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
