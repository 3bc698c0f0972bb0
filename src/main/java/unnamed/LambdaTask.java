package unnamed;

import android.media.MediaFormat;

/**
 * Merged small lambdas by kind. Kind 10: the output config of an encoder, giving its MediaFormat.
 */
public final class LambdaTask {
    public final int kind;
    public final Object value;

    public LambdaTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public MediaFormat getMediaFormat() {
        return (MediaFormat) value;
    }
}
