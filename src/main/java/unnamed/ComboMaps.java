/*
 * Gives each caller its own new, empty ComboMap to fill and build.
 */
package unnamed;

/**
 * Builders of ComboMap.
 */
public final class ComboMaps {
    private ComboMaps() {
    }

    public static ComboMap builder() {
        return new ComboMap();
    }
}
