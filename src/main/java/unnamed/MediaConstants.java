/*
 * Shared static state: a mutable set of registered modules and a log tag.
 */
package unnamed;

import java.util.HashSet;

public abstract class MediaConstants {
    public static final HashSet registeredModules = new HashSet();

    public static String defaultLogTag = "media3.common";
}
