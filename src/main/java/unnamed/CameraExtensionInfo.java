/*
 * Holds a camera id, an extension mode number and the platform's CameraExtensionCharacteristics,
 * and returns the characteristics from unwrap. At construction it sets up four lazy values, each
 * backed by an ExtensionInfoLoader given this instance and an index from 0 to 3. Only the index 2
 * value is kept, as postviewAvailable.
 */
package unnamed;

import android.hardware.camera2.CameraExtensionCharacteristics;

import java.util.LinkedHashMap;

import kotlin.LazyThreadSafetyMode;

@SuppressWarnings("NewApi")
public final class CameraExtensionInfo implements UnwrappableInfo, CameraMetadataSource {
    public final String cameraId;
    public final int mode;

    public final CameraExtensionCharacteristics characteristics;

    /**
     * Built from ExtensionInfoLoader index 2 in PUBLICATION mode, under which Kotlin's lazy may
     * run the loader more than once when threads race but publishes a single result.
     */
    public final LazyValue postviewAvailable;

    /**
     * Returns the extension characteristics when asked for their class, otherwise null.
     */
    @Override
    public final Object unwrap(ClassReference key) {
        // The key is matched with equals against a new ClassReferences.of result, so this depends
        // on ClassReference equality and not on identity.
        if (key.equals(ClassReferences.of(CameraExtensionCharacteristics.class))) {
            return characteristics;
        }
        return null;
    }

    public CameraExtensionInfo(String cameraId, int mode, CameraExtensionCharacteristics characteristics) {
        // Makes a null cameraId fail with NullPointerException before any field is assigned.
        cameraId.getClass();
        this.cameraId = cameraId;
        this.mode = mode;
        this.characteristics = characteristics;

        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();

        ConfigReader.lazyOf(LazyThreadSafetyMode.PUBLICATION,
                new ExtensionInfoLoader(this, 0));
        ConfigReader.lazyOf(LazyThreadSafetyMode.PUBLICATION,
                new ExtensionInfoLoader(this, 1));
        postviewAvailable = ConfigReader.lazyOf(LazyThreadSafetyMode.PUBLICATION,
                new ExtensionInfoLoader(this, 2));
        ConfigReader.lazyOf(LazyThreadSafetyMode.PUBLICATION,
                new ExtensionInfoLoader(this, 3));
    }
}
