package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Merged byte formatters passed to ArrayUtils.joinToString. Kinds 5, 11 and 17 all give a byte as
 * two lowercase hex digits.
 */
public final class ByteFormatter implements Function1 {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 5:
            case 11:
            case 17:
                return String.format(Locale.ROOT, "%02x", Integer.valueOf(((Byte) value).byteValue() & 0xff));
            default:
                throw new IllegalStateException("ByteFormatter kind " + this.kind);
        }
    }
}
