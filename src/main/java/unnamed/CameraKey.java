/*
 * Immutable key that pairs a lifecycle owner's hash with a camera identifier and gives value
 * equality over both fields; a null identifier is rejected at construction.
 */
package unnamed;

public final class CameraKey {
    public final int lifecycleOwnerHash;
    public final CameraId cameraIdentifier;

    public CameraKey(int lifecycleOwnerHash, CameraId cameraId) {
        this.lifecycleOwnerHash = lifecycleOwnerHash;
        if (cameraId == null) {
            MatchContext.fail("Null cameraIdentifier");
            // If fail returns normally, throwing null raises a NullPointerException, so
            // construction never completes with a null identifier.
            throw null;
        }
        this.cameraIdentifier = cameraId;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CameraKey) {
            CameraKey cameraKey = (CameraKey) obj;
            if (this.lifecycleOwnerHash == cameraKey.lifecycleOwnerHash && this.cameraIdentifier.equals(cameraKey.cameraIdentifier)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the owner hash with the prime 1000003 before xoring in the identifier hash, so
        // both fields affect the hash as they do in equals.
        return ((this.lifecycleOwnerHash ^ 1000003) * 1000003) ^ this.cameraIdentifier.hashCode();
    }

    public final String toString() {
        return "Key{lifecycleOwnerHash=" + this.lifecycleOwnerHash + ", cameraIdentifier=" + this.cameraIdentifier + "}";
    }
}
