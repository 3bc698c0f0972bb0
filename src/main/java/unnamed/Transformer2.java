package unnamed;

import java.io.IOException;

public interface Transformer2 {
    /**
     * Builds a result from the holder; reading may fail with IOException.
     */
    Object transform(StringHolder input) throws IOException;
}
