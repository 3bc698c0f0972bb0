package unnamed;

/**
 * Entry to the window-metrics helpers; one shared instance.
 */
public final class DisplayHelpers {
    public static final DisplayHelpers instance = new DisplayHelpers();

    private DisplayHelpers() {
    }
}
