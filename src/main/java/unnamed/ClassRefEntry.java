package unnamed;

import java.util.HashMap;

/**
 * A class known by its full name; cache holds one entry per name (see VpnCoreHelper.getInstance).
 */
public final class ClassRefEntry {
    public static final HashMap cache = new HashMap();

    public final String fullName;
    public final ClassReference reference;

    public ClassRefEntry(String fullName, ClassReference reference) {
        this.fullName = fullName;
        this.reference = reference;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
