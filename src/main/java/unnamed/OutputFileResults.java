package unnamed;

import android.net.Uri;

/**
 * Where a captured image was saved; savedUri is null when the output was not a content URI.
 */
public final class OutputFileResults {
    public final Uri savedUri;

    public OutputFileResults(Uri savedUri) {
        this.savedUri = savedUri;
    }
}
