package unnamed;

/**
 * An image analyzer; pendingCount (guarded by lock) counts the images handed to analyze.
 */
public abstract class AnalysisHolder {
    public final Object lock = new Object();
    public int pendingCount;

    public abstract void analyze(ImageReaderSource source);
}
