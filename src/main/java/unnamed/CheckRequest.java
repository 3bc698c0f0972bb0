package unnamed;

/**
 * The request handed to {@link SuspendingRequestCheck#check}.
 */
public interface CheckRequest {
}
