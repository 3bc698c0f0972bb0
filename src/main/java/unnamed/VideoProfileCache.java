/*
 * Supplies an encoder profile set for each video quality id, building it on the first request and
 * caching it, including null for ids that cannot be served. For the matching quality it tries each
 * size in order. It keeps the first size that is in the supported list and that the H.264 codec
 * accepts, using a bitrate fixed by quality tier and clamped to the codec's range. That video spec
 * is paired with one fixed AAC audio spec in MPEG-4 output; getProfile and hasProfile both go
 * through findOrBuildProfile.
 */
package unnamed;

import android.media.EncoderProfiles;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.util.Size;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class VideoProfileCache implements EncoderProfilesProvider {
    public final CameraContext context;
    public final List formats;
    public final CodecSupport capabilities;
    /**
     * Read through getValue for each size check; the list comes from the supplier created in the
     * constructor.
     */
    public final LazyValue supportedSizes;
    /**
     * Maps a quality id to its built profile set. A stored null means no profile can be built for
     * that id.
     */
    public final LinkedHashMap cache;

    public VideoProfileCache(CameraContext context, List formats, CodecSupport capabilities) {
        context.getClass();
        capabilities.getClass();
        this.context = context;
        this.formats = formats;
        this.capabilities = capabilities;
        IndexedSupplier sizesSupplier = new IndexedSupplier(7, this);
        this.supportedSizes = new LazyValue(sizesSupplier);
        this.cache = new LinkedHashMap();
    }

    public final EncoderProfileSet findOrBuildProfile(int qualityId) {
        Integer key = Integer.valueOf(qualityId);
        // containsKey is needed because nulls are cached too, and get alone cannot tell a cached
        // null from a missing entry.
        if (cache.containsKey(key)) {
            return (EncoderProfileSet) cache.get(qualityId);
        }
        Iterator it = this.formats.iterator();
        Object next = null;
        while (true) {
            if (!it.hasNext()) {
                // Reset so that running off the end means no match, instead of leaving the last
                // quality that was checked.
                next = null;
                break;
            }
            next = it.next();
            VideoQuality quality = (VideoQuality) next;
            quality.getClass();
            if (quality.id == qualityId) {
                break;
            }
        }
        VideoQuality matchedQuality = next instanceof VideoQuality ? (VideoQuality) next : null;
        VideoProfileSpec videoSpec = null;
        if (matchedQuality != null) {
            for (Size size : (List<Size>) matchedQuality.sizes) {
                LazyValue sizes = this.supportedSizes;
                // Sizes not in the supported list are skipped before any bitrate or codec work is
                // done.
                if (((List) sizes.getValue()).contains(size)) {
                    int width = size.getWidth();
                    int height = size.getHeight();
                    int bitrate;
                    // Bitrate by tier: UHD 40 Mbps, FHD 10 Mbps, HD 4 Mbps, SD 2 Mbps.
                    if (matchedQuality.equals(VideoQuality.UHD)) {
                        bitrate = 40000000;
                    } else if (matchedQuality.equals(VideoQuality.FHD)) {
                        bitrate = 10000000;
                    } else if (matchedQuality.equals(VideoQuality.HD)) {
                        bitrate = 4000000;
                    } else if (matchedQuality.equals(VideoQuality.SD)) {
                        bitrate = 2000000;
                    } else {
                        // Throws before caching, so an unknown quality is looked up again on
                        // every call.
                        ThrowHelper.failUnsupported(matchedQuality, "Undefined bitrate for quality: ");
                        return null;
                    }
                    VideoProfileSpec candidate = buildVideoFormat(this, width, height, bitrate);
                    VideoCodecCaps codecCaps = CodecSupport.forMimeType("video/avc");
                    // If there is no AVC codec info, or the codec rejects this size, the size is
                    // dropped and the loop tries the next one.
                    if (codecCaps == null || !codecCaps.isSizeSupported(width, height)) {
                        candidate = null;
                    } else {
                        Integer clampedBitrate = (Integer) codecCaps.bitrateRange().clamp(bitrate);
                        // When the codec's range changes the bitrate, the spec is rebuilt with the
                        // clamped value. For example, an FHD request for 10000000 under an 8000000
                        // upper bound becomes 8000000.
                        if (clampedBitrate == null || clampedBitrate.intValue() != bitrate) {
                            candidate = buildVideoFormat(this, width, height, clampedBitrate);
                        }
                    }
                    if (candidate != null) {
                        videoSpec = candidate;
                        break;
                    }
                }
            }
        }
        // With a video spec, the set holds MPEG-4 output, one AAC audio spec and that single video
        // spec. With no size qualifying, it is null.
        StaticProfileSet profileSet = videoSpec != null ? StaticProfileSet.of(60, MediaRecorder.OutputFormat.MPEG_4, CollectionUtils.singletonListOf(new AudioProfileSpec(MediaRecorder.AudioEncoder.AAC, "audio/mp4a-latm", 96000, 44100, 1, MediaCodecInfo.CodecProfileLevel.AACObjectLC)), CollectionUtils.singletonListOf(videoSpec)) : null;
        // Nulls are cached as well, so an unsupported id is not built again.
        cache.put(Integer.valueOf(qualityId), profileSet);
        return profileSet;
    }

    /**
     * Only width, height and bitrate vary; the H.264 encoder, YUV 4:2:0 and HDR_NONE are fixed for
     * every spec.
     */
    public static VideoProfileSpec buildVideoFormat(VideoProfileCache cache, int width, int height, int bitrate) {
        return new VideoProfileSpec(MediaRecorder.VideoEncoder.H264, "video/avc", bitrate, 30, width, height, -1, 8, EncoderProfiles.VideoProfile.YUV_420, EncoderProfiles.VideoProfile.HDR_NONE);
    }

    @Override // unnamed.EncoderProfilesProvider
    public final EncoderProfileSet getProfile(int qualityId) {
        return findOrBuildProfile(qualityId);
    }

    @Override // unnamed.EncoderProfilesProvider
    public final boolean hasProfile(int qualityId) {
        // Builds and caches the profile if needed, so the first hasProfile call for an id does the
        // full work.
        return findOrBuildProfile(qualityId) != null;
    }
}
