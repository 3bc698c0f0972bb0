/*
 * Holds a string set preference as a protobuf-style message whose field 1 repeats once per string.
 * writeTo emits each string as its own length-delimited UTF-8 field 1, and parse reads that form
 * back through PreferenceMap's varint, string and skip helpers. addAllStrings and the copy
 * constructor fill strings from a Set or from another message.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * A stored string set preference: field 1, the strings.
 */
public final class PreferenceStringSet implements PreferencesMessage {
    public final StoredStringList strings = new StoredStringList();

    public PreferenceStringSet() {
    }

    public PreferenceStringSet(PreferenceStringSet other) {
        strings.addAll(other.strings);
    }

    public static PreferencesProtoBuilder newBuilder() {
        return new PreferencesProtoBuilder(new PreferenceStringSet());
    }

    /** Adds the strings of values. */
    public static void addAllStrings(PreferenceStringSet message, Set values) {
        // Each element is cast to String, so a non-String element in values throws
        // ClassCastException.
        for (Object value : values) {
            message.strings.add((String) value);
        }
    }

    public StoredStringList getStrings() {
        return strings;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        for (String value : strings) {
            output.writeBytes(1, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    static PreferenceStringSet parse(ByteBuffer in) throws PreferencesParseException {
        PreferenceStringSet message = new PreferenceStringSet();
        while (in.hasRemaining()) {
            int tag = (int) PreferenceMap.readVarint(in);
            // Tag 10 (field 1, wire type 2) is a string; any other field or wire type goes to
            // PreferenceMap.skip with its tag.
            if (tag >>> 3 == 1 && (tag & 7) == 2) {
                message.strings.add(PreferenceMap.readString(in));
            } else {
                PreferenceMap.skip(in, tag);
            }
        }
        return message;
    }
}
