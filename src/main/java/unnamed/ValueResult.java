package unnamed;

import java.util.Arrays;
import java.util.Collection;

public final class ValueResult extends Specification {

    public final int mode;
    public final Object value;
    public final int kind;
    public final Object cause;
    
    /**
     * Mode 0 result: it stores the value and a ValidationError built now, which getValue may throw
     * later. The step argument is not stored. A null value or a kind of 0 throws.
     */
    public ValueResult(final Object value, final String rendered, final ReminderCodec step, final int kind) {
        super(0);
        this.mode = 0;
        value.getClass();
        if (kind == 0) {
            throw null;
        }
        this.value = value;
        this.kind = kind;
        final Throwable thr = new ValidationError(rendered + " value: " + value);
        // Drop the two topmost frames so the trace starts at the caller.
        StackTraceElement[] stackTrace = thr.getStackTrace();
        stackTrace.getClass();
        // Keeps the last length minus 2 frames. With 5 frames, frames 2 to 4 are kept. With 2 or
        // fewer frames, the trace becomes empty.
        int keep = stackTrace.length - 2;
        if (keep < 0) {
            keep = 0;
        }
        if (keep < 0) {
            ThrowHelper.illegalArgument(StringConcat.wrapInt(keep, "Requested element count ", " is less than zero."));
            throw null;
        }
        Collection frames;
        if (keep == 0) {
            frames = EmptyReadOnlyList.INSTANCE;
        } else {
            int length = stackTrace.length;
            if (keep >= length) {
                frames = ArrayUtils.toList(stackTrace);
            } else if (keep == 1) {
                frames = CollectionUtils.singletonListOf(stackTrace[length - 1]);
            } else {
                frames = Arrays.asList(ArrayUtils.copyOfRange(stackTrace, length - keep, length));
                frames.getClass();
            }
        }
        thr.setStackTrace((StackTraceElement[]) frames.toArray(new StackTraceElement[0]));
        this.cause = thr;
    }
        
    @Override
    public final Specification filter(final String message, final ContinuationReceiver predicate) {
        // A mode 0 result is returned unchanged. A mode 1 value that fails the predicate becomes a
        // mode 0 result carrying the message.
        switch (this.mode) {
            case 0: {
                return this;
            }
            default: {
                return (!(boolean)predicate.invoke(this.value)) ? new ValueResult(this.value, message, (ReminderCodec)this.cause, this.kind) : this;
            }
        }
    }
    
    @Override
    public final Object getValue() {
        switch (this.mode) {
            case 0: {
                // Ordinal 0 throws the stored error. Ordinal 1 calls toString on the value and
                // discards it. Ordinal 2 does nothing. In mode 0 the result is null in every case
                // that returns.
                switch (Strings.ordinal(this.kind)) {
                    case 2: {
                        break;
                    }
                    case 1: {
                        value.getClass();
                        value.toString();
                        break;
                    }
                    case 0: {
                        throw rethrow((ValidationError)this.cause);
                    }
                    default: {
                        Unreachable.fail();
                        break;
                    }
                }
                return null;
            }
            default: {
                return value;
            }
        }
    }

    /**
     * Mode 1 result: getValue returns the value directly. debug is kept in cause.
     */
    public ValueResult(final Object value, final int kind, final ReminderCodec debug) {
        super(0);
        this.mode = 1;
        value.getClass();
        if (kind == 0) {
            throw null;
        }
        this.value = value;
        this.kind = kind;
        this.cause = debug;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
