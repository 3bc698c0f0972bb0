package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Context helpers of the coroutine builders, over the kotlin context type, and the cap on
 * messages put in a log.
 */
public final class MiscHelpers {
    private MiscHelpers() {
    }

    /** The first max characters of s. */
    public static String truncate(int max, String s) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static ContextTree combineContexts(CoroutineContext originalContext, CoroutineContext appendContext, boolean isNewCoroutine) {
        return CommonUtils.foldContexts(ScopedContinuation.asContextTree(originalContext), ScopedContinuation.asContextTree(appendContext), isNewCoroutine);
    }

    public static ContextTree newContext(CoroutineScope scope, CoroutineContext context) {
        return CommonUtils.newScopeContext(scope, ScopedContinuation.asContextTree(context));
    }
}
