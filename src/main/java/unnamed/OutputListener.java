package unnamed;

/**
 * Told once when a started camera output completes.
 */
public interface OutputListener {
    void onComplete(Object output);
}
