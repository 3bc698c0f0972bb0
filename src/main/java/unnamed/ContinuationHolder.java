package unnamed;

/**
 * Holds one pending action and the result that dispose later cancels.
 */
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

    public ContinuationHolder(ParentOwner parent, Object tag, ActionHandler handler, ActionHandler handler2, NamedSymbol completionState, CoroutineBase coroutineBase, ActionHandler handler3) {
        this.parent = parent;
        this.tag = tag;
        firstAction = handler;
        secondAction = handler2;
        scope = completionState;
        queue = coroutineBase;
        fallbackAction = handler3;
        // -1 means no index has been assigned yet.
        index = -1;
    }

    /**
     * IndexedDisposable is checked first, so an object that is also a Disposable only gets
     * cancelAt; null or other results are ignored.
     */
    public final void dispose() {
        Object obj = result;
        if (obj instanceof IndexedDisposable) {
            ((IndexedDisposable) obj).cancelAt(index, parent.context);
            return;
        }
        Disposable disposable = null;
        if (obj instanceof Disposable) {
            disposable = (Disposable) obj;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
