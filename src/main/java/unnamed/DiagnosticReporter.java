package unnamed;

/**
 * Receiver of errors to report.
 */
public interface DiagnosticReporter {
    void onError(Throwable error);
}
