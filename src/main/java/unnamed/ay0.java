package unnamed;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * A stored string set preference: field 1, the strings.
 */
public final class ay0 implements PreferencesMessage {
    public final StoredStringList strings = new StoredStringList();

    public ay0() {
    }

    public ay0(ay0 other) {
        strings.addAll(other.strings);
    }

    public static PreferencesProtoBuilder o() {
        return new PreferencesProtoBuilder(new ay0());
    }

    /** Adds the strings of values. */
    public static void l(ay0 message, Set values) {
        for (Object value : values) {
            message.strings.add((String) value);
        }
    }

    public StoredStringList n() {
        return strings;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        for (String value : strings) {
            output.writeBytes(1, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    static ay0 parse(ByteBuffer in) throws PreferencesParseException {
        ay0 message = new ay0();
        while (in.hasRemaining()) {
            int tag = (int) PreferenceMap.readVarint(in);
            if (tag >>> 3 == 1 && (tag & 7) == 2) {
                message.strings.add(PreferenceMap.readString(in));
            } else {
                PreferenceMap.skip(in, tag);
            }
        }
        return message;
    }
}
