package unnamed;

import java.io.IOException;

/**
 * Buffered encoder of stored preferences messages (protobuf wire format) into an UncloseableOutputStream. Bytes stay
 * in the buffer until it is full or flush() is called; position is the number of buffered bytes.
 */
public final class CodedOutputStream {
    public final UncloseableOutputStream output;
    public final byte[] buffer;
    public int position;

    public CodedOutputStream(UncloseableOutputStream output, int bufferSize) {
        this.output = output;
        this.buffer = new byte[bufferSize];
    }

    /** Writes the buffered bytes out. */
    public void flush() {
        try {
            output.write(buffer, 0, position);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        position = 0;
    }

    public void writeRaw(byte[] bytes, int offset, int length) {
        if (length > buffer.length - position) {
            flush();
            if (length > buffer.length) {
                try {
                    output.write(bytes, offset, length);
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                return;
            }
        }
        System.arraycopy(bytes, offset, buffer, position, length);
        position += length;
    }

    public void writeVarint(long value) {
        byte[] bytes = new byte[10];
        int n = 0;
        while ((value & ~0x7FL) != 0) {
            bytes[n++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        bytes[n++] = (byte) value;
        writeRaw(bytes, 0, n);
    }

    public void writeTag(int field, int wireType) {
        writeVarint((field << 3) | wireType);
    }

    public void writeFixed32(int value) {
        writeRaw(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, 0, 4);
    }

    public void writeFixed64(long value) {
        writeFixed32((int) value);
        writeFixed32((int) (value >> 32));
    }

    /** A length-delimited field: tag, length, bytes. */
    public void writeBytes(int field, byte[] bytes) {
        writeTag(field, 2);
        writeVarint(bytes.length);
        writeRaw(bytes, 0, bytes.length);
    }

    /** The encoding of message, for nesting it in another one. */
    public static byte[] encode(PreferencesMessage message) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        CodedOutputStream out = new CodedOutputStream(new UncloseableOutputStream(bytes), 256);
        message.writeTo(out);
        out.flush();
        return bytes.toByteArray();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
