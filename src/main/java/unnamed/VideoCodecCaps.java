/*
 * Answers size and bitrate questions about one video encoder by passing them straight to its
 * platform capabilities.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Range;

/**
 * What a video encoder accepts.
 */
public final class VideoCodecCaps {
    public final MediaCodecInfo.VideoCapabilities capabilities;

    public VideoCodecCaps(MediaCodecInfo.VideoCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public final boolean isSizeSupported(int width, int height) {
        return capabilities.isSizeSupported(width, height);
    }

    /**
     * The supported bitrate range as the platform reports it.
     */
    public final Range bitrateRange() {
        return capabilities.getBitrateRange();
    }
}
