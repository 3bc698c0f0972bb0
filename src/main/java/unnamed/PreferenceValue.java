/*
 * Holds one preference value as a oneof: field names which case is set (0 for none) and value
 * carries it boxed. The static setters set both together. The getters return the value only when
 * field matches and a default otherwise. writeTo and parse convert to and from the protobuf wire
 * form with field numbers 1 to 8, and nested string sets go through CodedOutputStream.encode and
 * PreferenceStringSet.parse.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One stored preference value: exactly one of boolean (field 1), float (2), int (3), long (4),
 * string (5), string set (6), double (7) or bytes (8).
 */
public final class PreferenceValue implements PreferencesMessage {
    /** Field number of the value that is set, 0 for none. */
    public int field;
    /**
     * Boxed Boolean, Float, Integer, Long, String, PreferenceStringSet, Double or
     * PreferenceByteString, matching field; the getters and writeTo cast by field, so the two must
     * be set together through the setters.
     */
    public Object value;

    public PreferenceValue() {
    }

    public PreferenceValue(PreferenceValue other) {
        this.field = other.field;
        // A string set is copied so the new message's list is separate from other's; the other
        // values are shared by reference.
        this.value = other.value instanceof PreferenceStringSet ? new PreferenceStringSet((PreferenceStringSet) other.value) : other.value;
    }

    public static PreferencesProtoBuilder newBuilder() {
        return new PreferencesProtoBuilder(new PreferenceValue());
    }

    /**
     * Which value is set, as an enum ordinal plus one: the cases are ordered as the fields, with
     * "not set" (9) last.
     */
    public int getValueCase() {
        // Example: field 5 (string) gives 5, and field 0 gives 9.
        return field == 0 ? 9 : field;
    }

    public boolean getBoolean() {
        return field == 1 ? (Boolean) value : false;
    }

    public float getFloat() {
        return field == 2 ? (Float) value : 0f;
    }

    public int getInteger() {
        return field == 3 ? (Integer) value : 0;
    }

    public long getLong() {
        return field == 4 ? (Long) value : 0L;
    }

    public String getString() {
        return field == 5 ? (String) value : "";
    }

    public PreferenceStringSet getStringSet() {
        // An unset or different case returns a new empty set, so changes to it are not stored in
        // this message.
        return field == 6 ? (PreferenceStringSet) value : new PreferenceStringSet();
    }

    public double getDouble() {
        return field == 7 ? (Double) value : 0d;
    }

    public PreferenceByteString getBytes() {
        return field == 8 ? (PreferenceByteString) value : PreferenceByteString.copyFrom(EmptyByteArrayHolder.EMPTY, 0, 0);
    }

    public static void setBoolean(PreferenceValue message, boolean value) {
        message.field = 1;
        message.value = value;
    }

    public static void setFloat(PreferenceValue message, float value) {
        message.field = 2;
        message.value = value;
    }

    public static void setInteger(PreferenceValue message, int value) {
        message.field = 3;
        message.value = value;
    }

    public static void setLong(PreferenceValue message, long value) {
        message.field = 4;
        message.value = value;
    }

    public static void setString(PreferenceValue message, String value) {
        message.field = 5;
        message.value = value;
    }

    public static void setStringSet(PreferenceValue message, PreferenceStringSet value) {
        message.field = 6;
        message.value = value;
    }

    public static void setDouble(PreferenceValue message, double value) {
        message.field = 7;
        message.value = value;
    }

    public static void setBytes(PreferenceValue message, PreferenceByteString value) {
        message.field = 8;
        message.value = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        // Tags use wire type 0 for varints (boolean as 1 or 0, int, long), 5 for the 4-byte float
        // bits and 1 for the 8-byte double bits; strings, bytes and the nested set are
        // length-delimited through writeBytes. Field 0 writes nothing.
        switch (field) {
            case 1:
                output.writeTag(1, 0);
                output.writeVarint((Boolean) value ? 1 : 0);
                break;
            case 2:
                output.writeTag(2, 5);
                output.writeFixed32(Float.floatToRawIntBits((Float) value));
                break;
            case 3:
                output.writeTag(3, 0);
                output.writeVarint((Integer) value);
                break;
            case 4:
                output.writeTag(4, 0);
                output.writeVarint((Long) value);
                break;
            case 5:
                output.writeBytes(5, ((String) value).getBytes(StandardCharsets.UTF_8));
                break;
            case 6:
                output.writeBytes(6, CodedOutputStream.encode((PreferenceStringSet) value));
                break;
            case 7:
                output.writeTag(7, 1);
                output.writeFixed64(Double.doubleToRawLongBits((Double) value));
                break;
            case 8:
                output.writeBytes(8, ((PreferenceByteString) value).bytes);
                break;
            default:
                break;
        }
    }

    static PreferenceValue parse(ByteBuffer in) throws PreferencesParseException {
        PreferenceValue message = new PreferenceValue();
        // Fixed32 and fixed64 fields are little-endian on the wire, so getInt and getLong need
        // this order; it also changes the order of the caller's buffer.
        in.order(ByteOrder.LITTLE_ENDIAN);
        while (in.hasRemaining()) {
            int tag = (int) PreferenceMap.readVarint(in);
            // Kept only for the error message if a read runs past the end of the buffer.
            int wireType = tag & 7;
            try {
                // Each known field calls its setter, so a later field replaces an earlier one and
                // the last value read wins.
                switch (tag >>> 3) {
                    case 1:
                        setBoolean(message, PreferenceMap.readVarint(in) != 0);
                        continue;
                    case 2:
                        setFloat(message, Float.intBitsToFloat(in.getInt()));
                        continue;
                    case 3:
                        // The varint is read as a long and truncated to int.
                        setInteger(message, (int) PreferenceMap.readVarint(in));
                        continue;
                    case 4:
                        setLong(message, PreferenceMap.readVarint(in));
                        continue;
                    case 5:
                        setString(message, PreferenceMap.readString(in));
                        continue;
                    case 6:
                        setStringSet(message, PreferenceStringSet.parse(PreferenceMap.readMessage(in)));
                        continue;
                    case 7:
                        setDouble(message, Double.longBitsToDouble(in.getLong()));
                        continue;
                    // The length-delimited payload is copied into its own array, so the message
                    // does not share the input buffer.
                    case 8: {
                        ByteBuffer bytes = PreferenceMap.readMessage(in);
                        byte[] data = new byte[bytes.remaining()];
                        bytes.get(data);
                        setBytes(message, PreferenceByteString.copyFrom(data, 0, data.length));
                        continue;
                    }
                    default:
                        PreferenceMap.skip(in, tag);
                }
            } catch (java.nio.BufferUnderflowException e) {
                throw new PreferencesParseException("Truncated value, wire type " + wireType);
            }
        }
        return message;
    }
}
