package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class EncoderProfilesSupplier implements w90 {
    public final li camera;
    public final int mode;
    public final vl1 provider;

    public EncoderProfilesSupplier(li camera, int mode, vl1 provider) {
        this.camera = camera;
        this.mode = mode;
        this.provider = provider;
    }

    // Builds the video capabilities of the camera: validates its encoder profiles per quality,
    // falls back to a fixed quality list when none is supported and wraps the result.
    @Override
    public final Object h() {
        li cameraInfo = this.camera;
        int mode = this.mode;
        vl1 provider = this.provider;
        cameraInfo.getClass();
        int source;
        if (mode == 2) {
            source = 2;
        } else {
            source = 1;
        }
        provider.getClass();
        c10 profilesProvider = cameraInfo.x();
        profilesProvider.getClass();
        if (source == 2) {
            if (!cameraInfo.Q()) {
                profilesProvider = c10.a;
            }
        } else {
            LinkedHashMap capabilitiesByQuality = new LinkedHashMap<>();
            TreeMap qualityBySize = new TreeMap<>(new or(false));
            ha baseQuality = ha.e;
            ArrayList qualities = new ArrayList<>(ha.m);
            int size = qualities.size();
            int index = 0;
            while (index < size) {
                Object item = qualities.get(index);
                index++;
                ha quality = (ha) item;
                ap0.j("Currently only support ConstantQuality", quality instanceof ha);
                e10 profiles = profilesProvider.a(quality.a(source));
                if (profiles == null) {
                    continue;
                }
                profiles.toString();
                hn.k("CapabilitiesByQuality");
                ab validated;
                if (profiles.c().isEmpty()) {
                    validated = null;
                } else {
                    int defaultDuration = profiles.d();
                    int fileFormat = profiles.a();
                    List audioProfiles = profiles.b();
                    List videoProfiles = profiles.c();
                    ap0.e("Should contain at least one VideoProfile.", !videoProfiles.isEmpty());
                    t9 firstVideo = (t9) videoProfiles.get(0);
                    r9 firstAudio = !audioProfiles.isEmpty() ? (r9) audioProfiles.get(0) : null;
                    validated = new ab(defaultDuration, fileFormat, Collections.unmodifiableList(new ArrayList<>(audioProfiles)),
                            Collections.unmodifiableList(new ArrayList<>(videoProfiles)), firstAudio, firstVideo);
                }
                if (validated == null) {
                    hn.e0("CapabilitiesByQuality",
                            "EncoderProfiles of quality " + quality + " has no video validated profiles.");
                    continue;
                }
                qualityBySize.put(validated.f.a(), quality);
                capabilitiesByQuality.put(quality, validated);
            }
            if (capabilitiesByQuality.isEmpty()) {
                hn.n("CapabilitiesByQuality", "No supported EncoderProfiles");
            } else {
                ArrayDeque ordered = new ArrayDeque<>(capabilitiesByQuality.values());
                ab first = (ab) ordered.peekFirst();
                ab last = (ab) ordered.peekLast();
            }
            if (new ArrayList<>(capabilitiesByQuality.keySet()).isEmpty()) {
                hn.e0("EncoderProfilesResolver",
                        "Camera EncoderProfilesProvider doesn't contain any supported Quality.");
                List fallbackQualities = xq.G(new ha[]{ha.g, ha.f, ha.e});
                profilesProvider = new xw(cameraInfo, fallbackQualities, provider);
            }
            e11 quirks = ey.a;
            quirks.getClass();
            n01 validatedProvider = new n01(profilesProvider, quirks, cameraInfo, provider);
            lb wrapped = new lb(validatedProvider, quirks);
            Set ranges = cameraInfo.b();
            ranges.getClass();
            if (!ranges.isEmpty()) {
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    oz range = (oz) iterator.next();
                    if (range.a == 3 && range.b == 10) {
                        wrapped = new lb(wrapped, provider);
                        break;
                    }
                }
            }
            profilesProvider = new r01(wrapped, cameraInfo, quirks);
        }
        return new f10(profilesProvider, source, Objects.requireNonNull(cameraInfo.b()));
    }
}
