package unnamed;

import android.media.CamcorderProfile;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A video quality: its value (the CamcorderProfile quality) and the sizes that give it, largest
 * first.
 */
public final class VideoQuality {
    public static final VideoQuality SD = new VideoQuality(CamcorderProfile.QUALITY_480P, "SD", Arrays.asList(new Size(720, 480), new Size(640, 480)));
    public static final VideoQuality HD = new VideoQuality(CamcorderProfile.QUALITY_720P, "HD", Collections.singletonList(new Size(1280, 720)));
    public static final VideoQuality FHD = new VideoQuality(CamcorderProfile.QUALITY_1080P, "FHD", Collections.singletonList(new Size(1920, 1080)));
    public static final VideoQuality UHD = new VideoQuality(CamcorderProfile.QUALITY_2160P, "UHD", Collections.singletonList(new Size(3840, 2160)));
    /** Every quality, largest first. */
    public static final List ALL = Collections.unmodifiableList(Arrays.asList(UHD, FHD, HD, SD));

    public final int id;
    public final String name;
    public final List sizes;

    public VideoQuality(int id, String name, List sizes) {
        this.id = id;
        this.name = name;
        this.sizes = sizes;
    }

    /** The value a provider knows this quality by; the same for every profile source. */
    public final int getValue(int source) {
        return id;
    }

    @Override
    public final String toString() {
        return name;
    }
}
