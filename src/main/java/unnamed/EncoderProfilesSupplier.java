/*
 * Produces a CameraVideoCapabilities for one camera and picks the profile source from mode. For
 * source 2, the camera's own encoder-profile provider is used as is, or an empty one when the
 * camera reports no codec profiles. For source 1, each known quality is checked for a profile set
 * with at least one video profile. If no quality passes, a provider limited to FHD, HD and SD
 * takes over. The result is then wrapped in quirk, adjustment and capability layers.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class EncoderProfilesSupplier implements ValueSupplier {
    public final CameraInfoInternal camera;
    public final int mode;
    public final VideoEncoderFinder provider;

    public EncoderProfilesSupplier(CameraInfoInternal camera, int mode, VideoEncoderFinder provider) {
        this.camera = camera;
        this.mode = mode;
        this.provider = provider;
    }

    // Builds the video capabilities of the camera: validates its encoder profiles per quality,
    // falls back to a fixed quality list when none is supported and wraps the result.
    @Override
    public final Object get() {
        CameraInfoInternal cameraInfo = this.camera;
        cameraInfo.getClass();
        int source;
        // Only mode 2 selects source 2; any other value, such as 0 or 1, selects source 1.
        if (mode == 2) {
            source = 2;
        } else {
            source = 1;
        }
        provider.getClass();
        EncoderProfilesProvider profilesProvider = cameraInfo.getEncoderProfilesProvider();
        profilesProvider.getClass();
        // Source 2 skips the validation loop and every wrapping layer below.
        if (source == 2) {
            if (!cameraInfo.hasCodecProfiles()) {
                profilesProvider = EncoderProfilesProvider.EMPTY;
            }
        } else {
            LinkedHashMap capabilitiesByQuality = new LinkedHashMap<>();
            TreeMap qualityBySize = new TreeMap<>(new SizeAreaComparator(false));
            VideoQuality baseQuality = VideoQuality.SD;
            // Iterates a copy of VideoQuality.ALL, so entries in capabilitiesByQuality keep the
            // order of that list.
            ArrayList qualities = new ArrayList<>(VideoQuality.ALL);
            int size = qualities.size();
            int index = 0;
            while (index < size) {
                Object item = qualities.get(index);
                index++;
                VideoQuality quality = (VideoQuality) item;
                ArgumentPreconditions.checkArgument("Currently only support ConstantQuality", quality instanceof VideoQuality);
                // The profile key depends on the source as well as the quality. A quality with no
                // profile set is skipped without logging.
                EncoderProfileSet profiles = profilesProvider.getProfile(quality.getValue(source));
                if (profiles == null) {
                    continue;
                }
                profiles.toString();
                CameraLogger.isDebugEnabled("CapabilitiesByQuality");
                ValidatedProfileSet validated;
                // A set with no video profiles counts as unsupported. Otherwise both lists are
                // copied into unmodifiable lists, and the first video profile and the first audio
                // profile (null when there is none) become the defaults.
                if (profiles.getVideoProfiles().isEmpty()) {
                    validated = null;
                } else {
                    int defaultDuration = profiles.getDefaultDurationSeconds();
                    int fileFormat = profiles.getRecommendedFileFormat();
                    List audioProfiles = profiles.getAudioProfiles();
                    List videoProfiles = profiles.getVideoProfiles();
                    ArgumentPreconditions.checkArgument("Should contain at least one VideoProfile.", !videoProfiles.isEmpty());
                    VideoProfileSpec firstVideo = (VideoProfileSpec) videoProfiles.get(0);
                    AudioProfileSpec firstAudio = !audioProfiles.isEmpty() ? (AudioProfileSpec) audioProfiles.get(0) : null;
                    validated = new ValidatedProfileSet(defaultDuration, fileFormat, Collections.unmodifiableList(new ArrayList<>(audioProfiles)),
                            Collections.unmodifiableList(new ArrayList<>(videoProfiles)), firstAudio, firstVideo);
                }
                if (validated == null) {
                    CameraLogger.warn("CapabilitiesByQuality",
                            "EncoderProfiles of quality " + quality + " has no video validated profiles.");
                    continue;
                }
                qualityBySize.put(validated.defaultVideo.getResolution(), quality);
                capabilitiesByQuality.put(quality, validated);
            }
            if (capabilitiesByQuality.isEmpty()) {
                CameraLogger.debug("CapabilitiesByQuality", "No supported EncoderProfiles");
            } else {
                ArrayDeque ordered = new ArrayDeque<>(capabilitiesByQuality.values());
                ValidatedProfileSet first = (ValidatedProfileSet) ordered.peekFirst();
                ValidatedProfileSet last = (ValidatedProfileSet) ordered.peekLast();
            }
            // Reached when every quality was skipped, for example when every lookup returned null
            // or every set had no video profiles.
            if (new ArrayList<>(capabilitiesByQuality.keySet()).isEmpty()) {
                CameraLogger.warn("EncoderProfilesResolver",
                        "Camera EncoderProfilesProvider doesn't contain any supported Quality.");
                // The fallback order is FHD, HD, SD. The provider read from the camera is replaced
                // here, not wrapped.
                List fallbackQualities = ListUtils.listOf(new VideoQuality[]{VideoQuality.FHD, VideoQuality.HD, VideoQuality.SD});
                profilesProvider = new QualityLimitedProfilesProvider(cameraInfo, fallbackQualities, provider);
            }
            Map quirks = QuirkRegistry.getQuirks();
            quirks.getClass();
            // The quirks come from the global registry and are shared by both adjustment layers
            // and by the final provider.
            QuirkValidatedProfilesProvider validatedProvider = new QuirkValidatedProfilesProvider(profilesProvider, quirks, cameraInfo, provider);
            AdjustedProfilesProvider wrapped = new AdjustedProfilesProvider(validatedProvider, quirks);
            Set ranges = cameraInfo.getSupportedDynamicRanges();
            ranges.getClass();
            // Adds one more AdjustedProfilesProvider layer, built with the encoder finder, when
            // any supported range has encoding 3 and bit depth 10. The break keeps it to one extra
            // layer even if several ranges match.
            if (!ranges.isEmpty()) {
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    DynamicRange range = (DynamicRange) iterator.next();
                    if (range.encoding == 3 && range.bitDepth == 10) {
                        wrapped = new AdjustedProfilesProvider(wrapped, provider);
                        break;
                    }
                }
            }
            profilesProvider = new VideoCapabilitiesProvider(wrapped, cameraInfo, quirks);
        }
        // requireNonNull throws NullPointerException if the camera returns a null range set on
        // this second read.
        return new CameraVideoCapabilities(profilesProvider, source, Objects.requireNonNull(cameraInfo.getSupportedDynamicRanges()));
    }
}
