package unnamed;

import java.io.IOException;

/**
 * Buffered encoder of stored preferences messages (protobuf wire format) into an UncloseableOutputStream. Bytes stay
 * in the buffer until it is full or k() is called; d is the number of buffered bytes.
 */
public final class vq {
    public final UncloseableOutputStream output;
    public final byte[] buffer;
    public int d;

    public vq(UncloseableOutputStream output, int bufferSize) {
        this.output = output;
        this.buffer = new byte[bufferSize];
    }

    /** Writes the buffered bytes out. */
    public void k() {
        try {
            output.write(buffer, 0, d);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        d = 0;
    }

    public void writeRaw(byte[] bytes, int offset, int length) {
        if (length > buffer.length - d) {
            k();
            if (length > buffer.length) {
                try {
                    output.write(bytes, offset, length);
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                return;
            }
        }
        System.arraycopy(bytes, offset, buffer, d, length);
        d += length;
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
    public static byte[] encode(sb0 message) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        vq out = new vq(new UncloseableOutputStream(bytes), 256);
        message.b(out);
        out.k();
        return bytes.toByteArray();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
