package unnamed;

/**
 * A scope that coroutines are started in; its context gives them their parent job and their
 * dispatcher.
 */
public interface CoroutineScope {
    ContextTree getCoroutineContext();
}
