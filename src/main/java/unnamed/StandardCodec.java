/*
 * Turns values into direct little-endian byte buffers and back. writeValue and readValue recurse
 * through lists and maps, and every public encode or decode method wraps them in a message, a
 * method call or a result envelope. A round trip keeps each value, except where a type widens:
 * Short and Byte decode as Integer, Float as Double, any CharSequence as String, any List as
 * ArrayList and any Map as HashMap. Each decoder rejects input that has bytes left over after the
 * expected values.
 */
package unnamed;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard binary codec, for plain messages and for method calls with their envelopes. Each
 * value is a type byte and its data, little-endian: null 0, true 1, false 2, int 3, long 4, big
 * integer 5 (hex text), double 6, String 7 (UTF-8), byte[] 8, int[] 9, long[] 10, double[] 11,
 * List 12, Map 13, float[] 14. Sizes take one byte below 254, else 254 and a 16-bit size, else
 * 255 and a 32-bit size. Doubles and the number arrays start at a multiple of their width.
 */
public final class StandardCodec implements MessageCodec, MethodCodec {
    public static final StandardCodec INSTANCE = new StandardCodec(0);
    public final int kind;

    public StandardCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message encodes to a null buffer rather than to the one-byte null value, and
        // decodeMessage maps a null buffer back to null.
        if (message == null) {
            return null;
        }
        ExposedByteStream stream = new ExposedByteStream();
        writeValue(stream, message);
        return toBuffer(stream);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer buffer = reader(message);
        Object value = readValue(buffer);
        // Bytes left after one complete value mean the buffer did not hold exactly one message.
        if (buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /** Method call: the method name, then the arguments. */
    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // The two values sit back to back with no envelope flag; decodeMethodCall reads them in
        // the same order.
        ExposedByteStream stream = new ExposedByteStream();
        writeValue(stream, methodCall.method);
        writeValue(stream, methodCall.arguments);
        return toBuffer(stream);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        ByteBuffer buffer = reader(methodCall);
        Object method = readValue(buffer);
        Object arguments = readValue(buffer);
        // The name must decode as a String, and the two values must use up the whole buffer.
        if (method instanceof String && !buffer.hasRemaining()) {
            return new MethodCall((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    /** Success envelope: byte 0, then the result. */
    @Override
    public ByteBuffer encodeSuccess(Object result) {
        ExposedByteStream stream = new ExposedByteStream();
        stream.write(0);
        writeValue(stream, result);
        return toBuffer(stream);
    }

    /** Error envelope: byte 1, then code, message and details. */
    @Override
    public ByteBuffer encodeError(String code, String errorMessage, Object errorDetails) {
        ExposedByteStream stream = new ExposedByteStream();
        stream.write(1);
        writeValue(stream, code);
        writeValue(stream, errorMessage);
        writeValue(stream, errorDetails);
        return toBuffer(stream);
    }

    /** Error envelope with a fourth value, the stack trace. */
    @Override
    public ByteBuffer encodeErrorWithStacktrace(String errorMessage, String errorDetails) {
        // The code is always "error" and the details slot is null; the stack trace goes in a
        // fourth value after them.
        ExposedByteStream stream = new ExposedByteStream();
        stream.write(1);
        writeValue(stream, "error");
        writeValue(stream, errorMessage);
        writeValue(stream, null);
        writeValue(stream, errorDetails);
        return toBuffer(stream);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer buffer = reader(envelope);
        // Flag 0 is a success and 1 an error; any other flag, or leftover bytes, falls through to
        // the corruption error.
        byte flag = buffer.get();
        switch (flag) {
            case 0: {
                Object result = readValue(buffer);
                if (!buffer.hasRemaining()) {
                    return result;
                }
                break;
            }
            case 1: {
                Object code = readValue(buffer);
                Object message = readValue(buffer);
                Object details = readValue(buffer);
                // A well-formed error envelope is thrown as FlutterException, not returned. The
                // code must be a String, the message a String or null, and the details can be
                // anything.
                if (code instanceof String && (message == null || message instanceof String)
                        && !buffer.hasRemaining()) {
                    throw new FlutterException((String) code, (String) message, details);
                }
                break;
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    /** A read-only view from position 0, so the caller's buffer keeps its position. */
    private static ByteBuffer reader(ByteBuffer message) {
        // duplicate shares the bytes but has its own position and byte order, so reading from the
        // caller's current position leaves the caller's position and order untouched.
        ByteBuffer buffer = message.duplicate();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    private static ByteBuffer toBuffer(ExposedByteStream stream) {
        // A direct buffer of exactly the written length; flip sets the limit to that length and
        // the position to 0, so the receiver reads from the start.
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.getBuffer(), 0, stream.size());
        buffer.flip();
        return buffer;
    }

    private static void writeSize(ExposedByteStream stream, int value) {
        // For example, 200 takes one byte; 300 becomes 254, 0x2C, 0x01; 70000 becomes 255 followed
        // by four little-endian bytes.
        if (value < 254) {
            stream.write(value);
        } else if (value <= 0xffff) {
            stream.write(254);
            stream.write(value);
            stream.write(value >>> 8);
        } else {
            stream.write(255);
            writeInt(stream, value);
        }
    }

    private static void writeInt(ExposedByteStream stream, int value) {
        // Low byte first: 0x12345678 is written as 78 56 34 12.
        stream.write(value);
        stream.write(value >>> 8);
        stream.write(value >>> 16);
        stream.write(value >>> 24);
    }

    private static void writeLong(ExposedByteStream stream, long value) {
        for (int shift = 0; shift < 64; shift += 8) {
            stream.write((int) (value >>> shift));
        }
    }

    private static void writeAlignment(ExposedByteStream stream, int alignment) {
        // Padding counts from the start of the stream: at size 5 with alignment 8, three zero
        // bytes bring it to 8, and an aligned stream gets none.
        int mod = stream.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                stream.write(0);
            }
        }
    }

    private static void writeBytes(ExposedByteStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    /** Writes one value; an unsupported type throws IllegalArgumentException. */
    private static void writeValue(ExposedByteStream stream, Object value) {
        if (value == null || value.equals(null)) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Number) {
            // Short and Byte are widened to a 32-bit int, so they decode as Integer.
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                stream.write(3);
                writeInt(stream, ((Number) value).intValue());
            } else if (value instanceof Long) {
                stream.write(4);
                writeLong(stream, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                stream.write(6);
                // Float is widened to double under type 6. The padding comes after the type byte,
                // so the eight value bytes start on a multiple of 8, as readAlignment expects.
                writeAlignment(stream, 8);
                writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
            } else if (value instanceof BigInteger) {
                stream.write(5);
                // Stored as hex text, with a minus sign when negative: 255 becomes "ff" and -255
                // becomes "-ff".
                writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException("Unsupported Number type: " + value.getClass());
            }
        } else if (value instanceof CharSequence) {
            stream.write(7);
            // The size is the UTF-8 byte count, not the char count: "é" is one char but two bytes.
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            stream.write(9);
            // The size comes before the padding, to match readValue, which reads the size and then
            // aligns.
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (int n : array) {
                writeInt(stream, n);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            stream.write(10);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (long n : array) {
                writeLong(stream, n);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            stream.write(11);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (double d : array) {
                writeLong(stream, Double.doubleToLongBits(d));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(12);
            writeSize(stream, list.size());
            for (Object element : list) {
                // Each element carries its own type byte, so a list may mix types and nest.
                writeValue(stream, element);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(13);
            writeSize(stream, map.size());
            // Keys and values alternate in the map's iteration order; decoding into a HashMap does
            // not keep that order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            stream.write(14);
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (float f : array) {
                writeInt(stream, Float.floatToIntBits(f));
            }
        } else {
            // Any other type, such as a Set, is rejected.
            throw new IllegalArgumentException(
                    "Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // Masking makes the first byte unsigned. A 254 is followed by an unsigned 16-bit size read
        // through getChar, and a 255 by a 32-bit one; the bytes FE 2C 01 give 300.
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getChar();
        }
        return buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        // get throws BufferUnderflowException when fewer bytes remain than the size says.
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        // The position counts from the buffer's index 0, so the padding matches the writer's only
        // when the encoded data began there.
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    /** Reads one value; an unknown type byte throws IllegalArgumentException. */
    private static Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // Type codes run from 0 to 14, so the signed byte needs no masking.
        byte type = buffer.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 5:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case 6:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 9: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                // The int view starts at the current position and takes the buffer's little-endian
                // order, but it does not move the buffer's position, so the position is advanced
                // by hand past the array.
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + array.length * 4);
                return array;
            }
            case 10: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + array.length * 8);
                return array;
            }
            case 11: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + array.length * 8);
                return array;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            case 14: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + array.length * 4);
                return array;
            }
            default:
                // An unknown type byte, such as 15, means the data is not in this format.
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
