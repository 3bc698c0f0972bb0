package unnamed;

/**
 * The step a core task has reached. The task updates it as it goes, so a timeout names the step
 * that was running.
 */
public final class StringHolder {
    public volatile String value;
}
