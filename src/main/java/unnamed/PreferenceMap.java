/*
 * Holds preferences as an insertion-ordered map from name to PreferenceValue and converts it to
 * and from protobuf wire bytes. parseFrom buffers the whole stream, then walks the top-level tags.
 * It reads each field-1 entry with readMessage, readString and PreferenceValue.parse, and passes
 * any other field to skip. writeTo reverses this, encoding each entry into its own buffer so it
 * can be written as one length-delimited field 1. Builders change the live map through
 * mutablePreferences, while getPreferences hands out a read-only view.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored preferences file: field 1 holds one entry a preference, each entry a name (1) and a
 * value (2, a PreferenceValue), in protobuf wire format.
 */
public final class PreferenceMap implements PreferencesMessage {
    public final LinkedHashMap<String, PreferenceValue> preferences = new LinkedHashMap<>();

    public PreferenceMap() {
    }

    /**
     * The map is new, so puts here leave other unchanged, but the PreferenceValue objects are the
     * same ones as in other.
     */
    public PreferenceMap(PreferenceMap other) {
        preferences.putAll(other.preferences);
    }

    /** Reads the whole stream; bytes that are not a valid map throw PreferencesParseException. */
    public static PreferenceMap parseFrom(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = input.read(chunk)) != -1) {
            bytes.write(chunk, 0, n);
        }
        // All bytes are held before parsing so that fields can be sliced out without further
        // stream reads.
        ByteBuffer in = ByteBuffer.wrap(bytes.toByteArray());
        PreferenceMap map = new PreferenceMap();
        try {
            while (in.hasRemaining()) {
                int tag = (int) readVarint(in);
                // Only field 1 with wire type 2 (length-delimited) is an entry, that is, tag 10
                // (1<<3 | 2); any other tag is skipped by its wire type.
                if (tag >>> 3 != 1 || (tag & 7) != 2) {
                    skip(in, tag);
                    continue;
                }
                ByteBuffer entry = readMessage(in);
                // An entry that lacks a name or value field keeps the defaults set here.
                String name = "";
                PreferenceValue value = new PreferenceValue();
                while (entry.hasRemaining()) {
                    int entryTag = (int) readVarint(entry);
                    // Inside an entry, tag 10 is the name and tag 18 (2<<3 | 2) the value; if a
                    // field repeats, the later one overwrites the earlier.
                    if (entryTag == (1 << 3 | 2)) {
                        name = readString(entry);
                    } else if (entryTag == (2 << 3 | 2)) {
                        value = PreferenceValue.parse(readMessage(entry));
                    } else {
                        skip(entry, entryTag);
                    }
                }
                // A name seen twice keeps the later value, at the position where it was first
                // inserted.
                map.preferences.put(name, value);
            }
        } catch (BufferUnderflowException e) {
            // A get that runs past the end of the data, as in a varint cut short, surfaces here as
            // a parse error.
            throw new PreferencesParseException("Truncated preferences");
        }
        return map;
    }

    public static PreferencesProtoBuilder newBuilder() {
        return new PreferencesProtoBuilder(new PreferenceMap());
    }

    /** The entries, for a builder to change. */
    public static Map mutablePreferences(PreferenceMap message) {
        return message.preferences;
    }

    public Map getPreferences() {
        return Collections.unmodifiableMap(preferences);
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        for (Map.Entry<String, PreferenceValue> pref : preferences.entrySet()) {
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            // Each entry is encoded separately because its full length must be known before it is
            // written as a length-delimited field.
            CodedOutputStream entryOutput = new CodedOutputStream(new UncloseableOutputStream(entry), 256);
            entryOutput.writeBytes(1, pref.getKey().getBytes(StandardCharsets.UTF_8));
            entryOutput.writeBytes(2, CodedOutputStream.encode(pref.getValue()));
            entryOutput.flush();
            output.writeBytes(1, entry.toByteArray());
        }
    }

    static long readVarint(ByteBuffer in) throws PreferencesParseException {
        long value = 0;
        // Seven bits per byte, low group first, until a byte without 0x80; for example 0x96 0x01
        // gives 0x16 + (1 << 7) = 150. A tenth byte that still has the continuation bit is
        // rejected.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new PreferencesParseException("Malformed varint");
    }

    /** The next length-delimited field as its own buffer; in moves past it. */
    static ByteBuffer readMessage(ByteBuffer in) throws PreferencesParseException {
        int length = (int) readVarint(in);
        // A huge varint can turn negative when cast to int, and a length must also fit in what
        // remains.
        if (length < 0 || length > in.remaining()) {
            throw new PreferencesParseException("Truncated field");
        }
        // The slice shares its bytes with in and is limited to this field; in then moves past the
        // field.
        ByteBuffer field = in.slice();
        field.limit(length);
        field.order(ByteOrder.LITTLE_ENDIAN);
        in.position(in.position() + length);
        return field;
    }

    static String readString(ByteBuffer in) throws PreferencesParseException {
        ByteBuffer field = readMessage(in);
        byte[] data = new byte[field.remaining()];
        field.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Skips the field of this tag whose value is not read. */
    static void skip(ByteBuffer in, int tag) throws PreferencesParseException {
        // Wire types 0, 1, 2 and 5 (varint, 64-bit, length-delimited, 32-bit) are stepped over;
        // any other type, such as the group types 3 and 4, is rejected.
        switch (tag & 7) {
            case 0:
                readVarint(in);
                return;
            case 1:
                in.position(in.position() + 8);
                return;
            case 2:
                readMessage(in);
                return;
            case 5:
                in.position(in.position() + 4);
                return;
            default:
                throw new PreferencesParseException("Invalid wire type " + (tag & 7));
        }
    }
}
