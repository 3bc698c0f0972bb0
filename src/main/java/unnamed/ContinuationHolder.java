/*
 * Groups a parent, a tag, three action handlers, a scope and a queue for one registration. It also
 * keeps a result that dispose later cancels or disposes.
 */
package unnamed;

public final class ContinuationHolder {
    public final ParentOwner parent;
    public final Object tag;
    public final ActionHandler firstAction;
    public final ActionHandler secondAction;
    public final Object scope;
    public final CoroutineBase queue;
    public final ActionHandler fallbackAction;
    public int index;
    public Object result;

    public ContinuationHolder(ParentOwner parent, Object tag, ActionHandler first, ActionHandler second, NamedSymbol completionState, CoroutineBase coroutineBase, ActionHandler fallback) {
        this.parent = parent;
        this.tag = tag;
        firstAction = first;
        secondAction = second;
        scope = completionState;
        queue = coroutineBase;
        fallbackAction = fallback;
        // Because index starts at -1, cancelAt receives -1 if dispose runs before anything sets
        // index.
        index = -1;
    }

    public final void dispose() {
        // An IndexedDisposable result is cancelled at index in the parent's context and nothing
        // else runs. A plain Disposable is disposed, and null or any other value is ignored.
        Object pending = result;
        if (pending instanceof IndexedDisposable) {
            ((IndexedDisposable) pending).cancelAt(index, parent.context);
            return;
        }
        Disposable disposable = null;
        if (pending instanceof Disposable) {
            disposable = (Disposable) pending;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
