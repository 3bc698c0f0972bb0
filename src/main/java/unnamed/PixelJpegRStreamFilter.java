/*
 * Stream configuration map that hides ImageFormat.JPEG_R while the quirk registry holds
 * PixelJpegRSupportedQuirk. In that case size queries for JPEG_R return null, its duration is 0
 * and the format list leaves it out. The quirk is looked up again on every call instead of being
 * cached. Without the quirk, every call passes straight to the parent.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.PixelJpegRSupportedQuirk;

import java.util.ArrayList;

/**
 * A {@link StreamConfigMap} that hides the JPEG-R format while {@link PixelJpegRSupportedQuirk} is present.
 */
public final class PixelJpegRStreamFilter extends StreamConfigMap {

    public static boolean hasPixelJpegRQuirk() {
        return (QuirkRegistry.getQuirks().get(PixelJpegRSupportedQuirk.class) != null);
    }

    @Override
    public final Size[] getOutputSizes(final int format) {
        if (format == ImageFormat.JPEG_R && hasPixelJpegRQuirk()) {
            return null;
        }

        return super.getOutputSizes(format);
    }

    @Override
    public final Integer[] getOutputFormats() {
        Integer[] formats = super.getOutputFormats();
        if (!hasPixelJpegRQuirk()) {
            return formats;
        }

        // A null list from the parent is passed back as null, not as an empty array.
        if (formats == null) {
            return null;
        }

        ArrayList<Integer> filtered = new ArrayList<>();
        for (final int format : formats) {
            if (format != ImageFormat.JPEG_R) {
                filtered.add(format);
            }
        }

        // The remaining formats keep the parent's order.
        return filtered.toArray(new Integer[0]);
    }

    @Override
    public final long getOutputDuration(final int format, final Size size) {
        if (format == ImageFormat.JPEG_R && hasPixelJpegRQuirk()) {
            return 0L;
        }

        return super.getOutputDuration(format, size);
    }

    @Override
    public final Size[] getHighResolutionOutputSizes(final int format) {
        if (format == ImageFormat.JPEG_R && hasPixelJpegRQuirk()) {
            return null;
        }

        return super.getHighResolutionOutputSizes(format);
    }

    /**
     * Passes variant and streamMap to the parent unchanged.
     */
    public PixelJpegRStreamFilter(int variant, Object streamMap) {
        super(variant, streamMap);
    }
}
