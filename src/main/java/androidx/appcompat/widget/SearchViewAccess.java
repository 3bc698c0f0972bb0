package androidx.appcompat.widget;

/**
 * Reaches SearchView's package-private selection handler from outside the package.
 */
public final class SearchViewAccess {
    private SearchViewAccess() {
    }

    /** Acts on the suggestion at the position as SearchView does for a selected row. */
    public static boolean onItemSelected(SearchView searchView, int position) {
        return searchView.onItemSelected(position);
    }
}
