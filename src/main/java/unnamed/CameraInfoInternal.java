package unnamed;

/**
 * What a camera is: its id, sensor orientation (degrees) and lens facing, its encoder profiles
 * (whether its codecs give them too) and its dynamic ranges (DynamicRange; SDR 8-bit unless set).
 */
public class CameraInfoInternal {
    public final String cameraId;
    public final int sensorOrientation;
    public final int lensFacing;
    public EncoderProfilesProvider encoderProfilesProvider = EncoderProfilesProvider.EMPTY;
    public boolean codecProfiles;
    public java.util.Set supportedDynamicRanges = java.util.Collections.singleton(new DynamicRange(1, 8));

    public CameraInfoInternal(String cameraId, int sensorOrientation, int lensFacing) {
        this.cameraId = cameraId;
        this.sensorOrientation = sensorOrientation;
        this.lensFacing = lensFacing;
    }

    public String getCameraId() {
        return cameraId;
    }

    public EncoderProfilesProvider getEncoderProfilesProvider() {
        return encoderProfilesProvider;
    }

    public boolean hasCodecProfiles() {
        return codecProfiles;
    }

    public java.util.Set getSupportedDynamicRanges() {
        return supportedDynamicRanges;
    }

    public CameraInfoInternal getInfo() {
        return this;
    }

    /**
     * The rotation of the sensor image for a display rotation (Surface.ROTATION_*): back cameras
     * turn against it, front cameras with it.
     */
    public int getSensorRotationDegrees(int relativeRotation) {
        int degrees = SizeUtils.getRotationDegrees(relativeRotation * 90);
        if (lensFacing == android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK) {
            return SizeUtils.normalizeDegrees(sensorOrientation - degrees);
        }
        return SizeUtils.normalizeDegrees(sensorOrientation + degrees);
    }

    /** The info this one wraps; a plain camera info is its own implementation. */
    public CameraInfoInternal getImplementation() {
        return this;
    }
}
