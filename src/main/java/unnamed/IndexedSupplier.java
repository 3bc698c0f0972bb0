package unnamed;

import android.graphics.ImageFormat;

import kotlin.jvm.functions.Function0;

/**
 * Lazy values merged into one class, by kind; kind 7 is the list of sizes the camera of a
 * VideoProfileCache supports for video (PRIVATE format).
 */
public final class IndexedSupplier implements Function0 {
    public final int kind;
    public final Object owner;

    public IndexedSupplier(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default:
                return ((VideoProfileCache) owner).context.getSupportedOutputSizes(ImageFormat.PRIVATE);
        }
    }
}
