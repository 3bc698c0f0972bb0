package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream preferences are written to: writes go to the underlying stream, close does not
 * close it (the store closes its file itself).
 */
public final class UncloseableOutputStream extends OutputStream {
    public final OutputStream out;

    public UncloseableOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }
}
