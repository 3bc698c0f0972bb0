package unnamed;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Base of the generated protobuf-lite messages. A message answers dynamicMethod(method) for the method ids
 * 1..7 (ordinal + 1): is-initialized, set-memoized, message info, new instance, new builder,
 * default instance, parser. The wire format is read and written through the fields the message
 * info names, each one numbered by the message's NAME_FIELD_NUMBER constant; fields without such a
 * constant (bitField0_) are not on the wire. Strings, bytes, nested messages, lists of them and
 * int, long and boolean scalars are handled.
 */
public abstract class GeneratedMessageLite {
    public static final int GET_MEMOIZED_IS_INITIALIZED = 1;
    public static final int BUILD_MESSAGE_INFO = 3;
    public static final int NEW_MUTABLE_INSTANCE = 4;
    public static final int NEW_BUILDER = 5;
    public static final int GET_DEFAULT_INSTANCE = 6;
    public static final int GET_PARSER = 7;

    /** Default instance of each message class, as the class registers it when it loads. */
    public static final Map<Class<?>, GeneratedMessageLite> defaultInstances = new ConcurrentHashMap<>();

    /** The parser of each message class that answers dynamicMethod through answer, made on first request. */
    public static final Map<Class<?>, Parser> parsers = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method);

    /**
     * Answers dynamicMethod(method) as a generated message does: initialized, the message info of the named
     * fields, a new instance, a new builder, the default instance, the one parser of the class.
     */
    public static Object answer(int method, GeneratedMessageLite defaultInstance, Supplier<GeneratedMessageLite> newInstance, Object[] fieldNames) {
        switch (Strings.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(defaultInstance, "", fieldNames);
            case 3:
                return newInstance.get();
            case 4:
                return new GeneratedMessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                return parsers.computeIfAbsent(defaultInstance.getClass(), messageClass -> new DefaultInstanceBasedParser());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /** Registers the default instance of a message class. */
    public static void registerDefaultInstance(Class<?> messageClass, GeneratedMessageLite defaultInstance) {
        defaultInstances.put(messageClass, defaultInstance);
    }

    /** Parses data into a new instance of the default instance's class. */
    public static GeneratedMessageLite parseFrom(GeneratedMessageLite defaultInstance, ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return parse(defaultInstance, data.toByteArray());
    }

    /** A new builder for this message type. */
    public final Object newBuilderForType() {
        return dynamicMethod(NEW_BUILDER);
    }

    public final Parser getParserForType() {
        return (Parser) dynamicMethod(GET_PARSER);
    }

    /** The field number of each wire field, keyed by field, in message-info order. */
    public final Map<Field, Integer> wireFields() {
        Map<Field, Integer> fields = new java.util.LinkedHashMap<>();
        RawMessageInfo info = (RawMessageInfo) dynamicMethod(BUILD_MESSAGE_INFO);
        for (Object name : info.objects) {
            String fieldName = (String) name;
            // keySize_ is numbered by KEY_SIZE_FIELD_NUMBER.
            String constant = fieldName.substring(0, fieldName.length() - 1)
                    .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase() + "_FIELD_NUMBER";
            try {
                Field numberField = getClass().getField(constant);
                Field field = getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.put(field, numberField.getInt(null));
            } catch (NoSuchFieldException e) {
                // not a wire field
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    /** A new instance with the same field values (nested messages and bytes are shared). */
    public final GeneratedMessageLite copy() {
        GeneratedMessageLite result = (GeneratedMessageLite) dynamicMethod(NEW_MUTABLE_INSTANCE);
        try {
            for (Field field : getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(result, field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static GeneratedMessageLite parse(GeneratedMessageLite defaultInstance, byte[] data) throws InvalidProtocolBufferException {
        GeneratedMessageLite message = (GeneratedMessageLite) defaultInstance.dynamicMethod(NEW_MUTABLE_INSTANCE);
        Map<Field, Integer> fields = message.wireFields();
        int[] pos = {0};
        try {
            while (pos[0] < data.length) {
                long tag = readVarint(data, pos);
                int number = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                Field target = null;
                for (Map.Entry<Field, Integer> entry : fields.entrySet()) {
                    if (entry.getValue() == number) {
                        target = entry.getKey();
                    }
                }
                if (wireType == 0) {
                    long value = readVarint(data, pos);
                    if (target != null) {
                        Class<?> type = target.getType();
                        if (type == int.class) {
                            target.setInt(message, (int) value);
                        } else if (type == long.class) {
                            target.setLong(message, value);
                        } else if (type == boolean.class) {
                            target.setBoolean(message, value != 0);
                        }
                    }
                } else if (wireType == 2) {
                    int length = (int) readVarint(data, pos);
                    if (length < 0 || pos[0] + length > data.length) {
                        throw new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
                    }
                    if (target != null) {
                        Class<?> type = target.getType();
                        if (List.class.isAssignableFrom(type)) {
                            // A repeated field: each occurrence adds one element.
                            Class<?> elementType = (Class<?>) ((ParameterizedType) target.getGenericType())
                                    .getActualTypeArguments()[0];
                            List<Object> list = new ArrayList<>();
                            if (target.get(message) != null) {
                                list.addAll((List<?>) target.get(message));
                            }
                            list.add(readValue(elementType, data, pos[0], length));
                            target.set(message, list);
                        } else {
                            target.set(message, readValue(type, data, pos[0], length));
                        }
                    }
                    pos[0] += length;
                } else if (wireType == 1 || wireType == 5) {
                    pos[0] += wireType == 1 ? 8 : 4;
                } else {
                    throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (wire type " + wireType + ").");
                }
            }
            if (pos[0] > data.length) {
                throw new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<Field, Integer> entry : wireFields().entrySet()) {
                Object value = entry.getKey().get(this);
                int number = entry.getValue();
                // Zero, empty and unset values are left off the wire.
                if (value instanceof Integer || value instanceof Long || value instanceof Boolean) {
                    long n = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
                    if (n != 0) {
                        writeVarint(out, (long) number << 3);
                        writeVarint(out, n);
                    }
                    continue;
                }
                if (value instanceof List) {
                    for (Object element : (List<?>) value) {
                        byte[] bytes = bytesOf(element);
                        writeVarint(out, ((long) number << 3) | 2);
                        writeVarint(out, bytes.length);
                        out.write(bytes, 0, bytes.length);
                    }
                    continue;
                }
                byte[] bytes = bytesOf(value);
                if (bytes != null && (bytes.length != 0 || value instanceof GeneratedMessageLite)) {
                    writeVarint(out, ((long) number << 3) | 2);
                    writeVarint(out, bytes.length);
                    out.write(bytes, 0, bytes.length);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A length-delimited value of the given type: a string, a nested message or bytes. */
    public static Object readValue(Class<?> type, byte[] data, int offset, int length) throws InvalidProtocolBufferException {
        if (type == String.class) {
            return new String(data, offset, length, StandardCharsets.UTF_8);
        }
        if (GeneratedMessageLite.class.isAssignableFrom(type)) {
            byte[] nested = new byte[length];
            System.arraycopy(data, offset, nested, 0, length);
            return parse(defaultInstanceOf(type), nested);
        }
        return ByteString.copyFrom(data, offset, length);
    }

    public static byte[] bytesOf(Object value) {
        return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
                : value instanceof GeneratedMessageLite ? ((GeneratedMessageLite) value).toByteArray()
                : value instanceof ByteString ? ((ByteString) value).toByteArray() : null;
    }

    public static GeneratedMessageLite defaultInstanceOf(Class<?> messageClass) {
        try {
            // Loading the class runs its static block, which registers the default instance.
            Class.forName(messageClass.getName(), true, messageClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return defaultInstances.get(messageClass);
    }

    public static long readVarint(byte[] data, int[] pos) throws InvalidProtocolBufferException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
            }
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferException("CodedInputStream encountered a malformed varint.");
    }

    public static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
