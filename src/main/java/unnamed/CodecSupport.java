package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * The video encoders of the device.
 */
public final class CodecSupport {

    /** The capabilities of the first encoder of the media type, null when there is none. */
    public static VideoCodecCaps forMimeType(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.VideoCapabilities capabilities = info.getCapabilitiesForType(type).getVideoCapabilities();
                    return capabilities != null ? new VideoCodecCaps(capabilities) : null;
                }
            }
        }
        return null;
    }
}
