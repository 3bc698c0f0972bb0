package unnamed;

import androidx.preference.Preference;

/**
 * Supplies the summary text a preference shows.
 */
public interface PreferenceSummary {
    CharSequence provideSummary(Preference preference);
}
