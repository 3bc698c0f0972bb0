/*
 * Forwards item selections from an AdapterView to the wrapped SearchView through
 * SearchViewAccess.onItemSelected, passing only the position. A cleared selection is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SearchViewItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SearchView searchView;

    public SearchViewItemSelectedListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The view and id arguments are dropped; only the position reaches the search view.
        androidx.appcompat.widget.SearchViewAccess.onItemSelected(searchView, position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
