package unnamed;

import java.util.List;

/**
 * A camera device that capture sessions are created on.
 */
public interface oh {
    /** Starts a constrained high-speed session on the surfaces; false when it could not start. */
    boolean X(List surfaces, qo callback);
}
