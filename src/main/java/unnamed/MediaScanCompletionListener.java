/*
 * Receives media-scan completion and hands the final path to the request's owner. In mode 0 the
 * scanned path goes straight through; otherwise it first passes through an optional resize driven
 * by the owner's pending scan settings.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanCompletionListener
implements MediaScannerConnection.OnScanCompletedListener {
    public final ScanRequest request;

    public MediaScanCompletionListener(ScanRequest request) {
        this.request = request;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        int mode = request.mode;
        ScanOwner owner = request.owner;
        switch (mode) {
            case 0:
                owner.complete(path);
                break;
            default: {
                ScanInfo info;
                // The pending settings are read under the owner's lock. With none pending, the
                // scanned path is completed unchanged.
                synchronized (owner.pendingLock) {
                    ValueHolder pending = owner.pending;
                    if (pending != null) {
                        info = (ScanInfo) pending.value;
                    } else {
                        info = null;
                    }
                }
                if (info != null) {
                    // Replace the scanned file with its resized copy when one was written.
                    String resizedPath = owner.resizer.resizeIfNeeded(path, info.maxWidth, info.maxHeight, (int) info.quality);
                    // The original file is deleted only when a different path comes back. A null
                    // result completes with null and keeps the original file.
                    if (resizedPath != null && !resizedPath.equals(path)) {
                        new File(path).delete();
                    }
                    owner.complete(resizedPath);
                    break;
                }
                owner.complete(path);
                break;
            }
        }
    }
}
