package unnamed;

import android.util.Size;

/**
 * Picks the resolution of a use case on the primary or the secondary camera.
 */
public interface ResolutionResolver {
    Size resolve(UseCase useCase, boolean primary);
}
