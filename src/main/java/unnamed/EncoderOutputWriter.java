/*
 * Writes one encoded output buffer to the owner's muxer. It requires the owner's encoder state to
 * be started, copies the buffer's timestamp and size, keeps only the key-frame and end-of-stream
 * flags, and passes them as a SampleInfo. A MuxerException is logged and the task yields null
 * instead of Unit.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;

import kotlin.Unit;

public final class EncoderOutputWriter implements Producer {

    public final int bufferIndex;
    public final ByteBuffer byteBuffer;
    public final MediaCodec.BufferInfo info;
    public final MuxingEncoder owner;

    public EncoderOutputWriter(MuxingEncoder owner, int bufferIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        this.owner = owner;
        this.bufferIndex = bufferIndex;
        this.byteBuffer = byteBuffer;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        EncoderState state = (EncoderState) owner.state;
        state.getClass();
        // Samples may only be written once the encoder state reports started.
        CommonUtils.checkState(state.started);

        try {
            Muxer muxer = (Muxer) state.muxer;
            info.getClass();
            long ts = info.presentationTimeUs;
            int size = info.size;
            int flags = info.flags;
            HashMap map = FrameFlags.flagMap;
            // Only key-frame and end-of-stream bits survive, so flags KEY_FRAME|CODEC_CONFIG (1|2
            // = 3) become 1, and KEY_FRAME|END_OF_STREAM (1|4 = 5) stays 5.
            int mediaFlags = (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;

            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                mediaFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }

            muxer.writeSampleData(bufferIndex, byteBuffer, new SampleInfo(ts, size, mediaFlags));
            return Unit.INSTANCE;
        } catch (MuxerException e) {
            FailureLogger.logError(e);
            return null;
        }
    }
}
