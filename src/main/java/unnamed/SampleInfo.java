package unnamed;

/**
 * Time, size and flags (1 key frame, 4 end of stream) of one encoded sample.
 */
public final class SampleInfo {
    public final long presentationTimeUs;
    public final int size;
    public final int flags;

    public SampleInfo(long presentationTimeUs, int size, int flags) {
        this.presentationTimeUs = presentationTimeUs;
        this.size = size;
        this.flags = flags;
    }
}
