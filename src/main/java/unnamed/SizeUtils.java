package unnamed;

import android.util.Size;

/**
 * Rotation and size arithmetic.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /** Degrees brought within 0..359. */
    public static int normalizeDegrees(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    /** A rotation in degrees, brought within 0..359. */
    public static int getRotationDegrees(int rotation) {
        return normalizeDegrees(rotation);
    }

    /** Whether the rotation turns the image on its side (90 or 270 degrees). */
    public static boolean isSideways(int rotationDegrees) {
        int degrees = normalizeDegrees(rotationDegrees);
        return degrees == 90 || degrees == 270;
    }

    /** The size with width and height swapped when the rotation turns it on its side. */
    public static Size rotateSize(int rotationDegrees, Size size) {
        return isSideways(rotationDegrees) ? new Size(size.getHeight(), size.getWidth()) : size;
    }
}
