package unnamed;

import java.nio.ByteBuffer;

/**
 * Writes encoded samples into a container, track by track.
 */
public interface Muxer {
    void writeSampleData(int trackIndex, ByteBuffer data, SampleInfo info) throws MuxerException;
}
