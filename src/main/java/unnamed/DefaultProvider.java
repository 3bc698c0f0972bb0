package unnamed;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.CoroutineContext;

/**
 * Platform handler for exceptions no coroutine caught. On API 26 and 27 it first hands the
 * exception to the runtime's pre-handler, the one that logs uncaught exceptions of plain threads.
 */
public final class DefaultProvider {
    // this until looked up; then the pre-handler getter, or null when there is none
    public volatile Object preHandler = this;

    public final Method preHandler() {
        Object current = this.preHandler;
        if (current != this) {
            return (Method) current;
        }
        Method declared;
        try {
            declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (!Modifier.isPublic(declared.getModifiers()) || !Modifier.isStatic(declared.getModifiers())) {
                declared = null;
            }
        } catch (Throwable e) {
            declared = null;
        }
        this.preHandler = declared;
        return declared;
    }

    public final void handleException(CoroutineContext context, Throwable exception) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 26 || sdk > 27) {
            return;
        }
        Method getter = preHandler();
        Object handler;
        try {
            handler = getter != null ? getter.invoke(null) : null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (handler instanceof Thread.UncaughtExceptionHandler) {
            ((Thread.UncaughtExceptionHandler) handler).uncaughtException(Thread.currentThread(), exception);
        }
    }
}
