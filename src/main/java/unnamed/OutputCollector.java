package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bounded output of a process: keeps the last limit bytes in a ring buffer; totalLength counts
 * every byte read, so totalLength &gt; buffer length means the head was dropped.
 */
public final class OutputCollector {
    public final Object buffer;
    public long totalLength;

    public OutputCollector(int limit) {
        this.buffer = new byte[Math.max(0, limit)];
    }

    /** Reads the stream to its end. */
    public void readFrom(InputStream in) throws IOException {
        byte[] ring = (byte[]) this.buffer;
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            for (int i = 0; i < n && ring.length > 0; i++) {
                ring[(int) ((this.totalLength + i) % ring.length)] = chunk[i];
            }
            this.totalLength += n;
        }
    }

    /** The kept bytes, oldest first. */
    public byte[] content() {
        byte[] ring = (byte[]) this.buffer;
        int size = (int) Math.min(this.totalLength, ring.length);
        byte[] out = new byte[size];
        int start = (int) ((this.totalLength - size) % Math.max(1, ring.length));
        for (int i = 0; i < size; i++) {
            out[i] = ring[(start + i) % ring.length];
        }
        return out;
    }
}
