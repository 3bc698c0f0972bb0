package unnamed;

/**
 * Base class to be extended by all coroutine dispatcher implementations.
 *
 * Inheritors of this class must implement the [dispatch] method, which is responsible for dispatching a coroutine for further execution.
 * You can use [isDispatchNeeded] to determine whether this dispatcher should be used immediately or if the coroutine should be dispatched to the targeted thread.
 */
public abstract class CoroutineDispatcher extends AbstractContextElement implements ContextElement {

    public static final DerivedContextKey DEFAULT_DISPATCHER = new DerivedContextKey(ReminderCodec.INTERCEPTOR_KEY, new CastFunction(3));

    public CoroutineDispatcher() {
        super(ReminderCodec.INTERCEPTOR_KEY);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        key.getClass();
        if (key instanceof DerivedContextKey) {
            DerivedContextKey wrapperKey = (DerivedContextKey)key;
            ContextKey containerKey = this.key;
            if (containerKey == wrapperKey || wrapperKey.baseKey == containerKey) {
                ContextElement result = (ContextElement)wrapperKey.safeCast.invoke(this);
                return result; // may be null
            }
            return null;
        } else {
        	if (ReminderCodec.INTERCEPTOR_KEY == key) {
        		return this;
        	}
        	return null;
        }
    }

    @Override
    public final ContextTree minusKey(ContextKey key) {
        ContextTree result = this;
        key.getClass();
        if (key instanceof DerivedContextKey) {
            DerivedContextKey wrapperKey = (DerivedContextKey)key;
            ContextKey containerKey = this.key;
            if (containerKey == wrapperKey || wrapperKey.baseKey == containerKey) {
                ContextElement element = (ContextElement)wrapperKey.safeCast.invoke(this);
                if (element == null) {
                    return result;
                }
                result = EmptyContext.INSTANCE;
                return result;
            }
            return result;
        } else {
        	if (ReminderCodec.INTERCEPTOR_KEY != key) {
        		return result;
        	}
        	result = EmptyContext.INSTANCE;
			return result;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + CommonUtils.hexIdentity(this);
    }

    /**
     * Returns `true` if the execution of the coroutine should be performed with [dispatch] method;
     * only the unconfined dispatcher returns `false`.
     */
    public boolean isDispatchNeeded(ContextTree context) {
        return !(this instanceof UnconfinedDispatcher);
    }

    public abstract void dispatch(ContextTree context, Runnable block);

    public CoroutineDispatcher limitedParallelism(int parallelism) {
        BaseService.checkParallelism(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }
}
