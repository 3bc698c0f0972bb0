package unnamed;

/**
 * Markers and helpers for the state a JobSupport keeps.
 */
public final class JobStates {
    private JobStates() {
    }

    /** Returned by makeCompletingOnce while children are still running. */
    public static final NamedSymbol COMPLETING_WAITING = new NamedSymbol("COMPLETING_WAITING", 17);

    /**
     * The final state of a job is its result as it was given, or a CompletionState for a
     * failure; a result that is itself an unfinished job state is kept boxed.
     */
    public static Object unbox(Object state) {
        return state instanceof Boxed ? ((Boxed) state).state : state;
    }

    /** Boxes a result that would otherwise read as an unfinished state. */
    public static Object box(Object value) {
        return value instanceof JobSupport.Incomplete ? new Boxed(value) : value;
    }

    static final class Boxed {
        final Object state;

        Boxed(Object state) {
            this.state = state;
        }
    }
}
