package unnamed;

/**
 * Maps a stored preference value case (its ordinal) to the branch that reads it: 1 boolean,
 * 2 float, 3 double, 4 int, 5 long, 6 string, 7 string set, 8 bytes, 9 not set. The value
 * cases are ordered boolean, float, integer, long, string, string set, double, bytes, not set.
 */
public final class PreferenceValueBranches {
    public static final int[] BRANCH_BY_CASE = {1, 2, 4, 5, 6, 7, 3, 8, 9};

    private PreferenceValueBranches() {
    }
}
