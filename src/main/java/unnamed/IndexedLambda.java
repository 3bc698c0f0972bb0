package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Small one-argument functions merged into one class, picked by kind. Kind 10 shows a preference
 * entry as "  key = value".
 */
public final class IndexedLambda implements Function1 {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (kind) {
            default: {
                Map.Entry entry = (Map.Entry) argument;
                Object value = entry.getValue();
                String text = value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : String.valueOf(value);
                return "  " + ((PreferenceKey) entry.getKey()).name + " = " + text;
            }
        }
    }
}
