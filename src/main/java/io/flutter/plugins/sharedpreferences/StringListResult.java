package io.flutter.plugins.sharedpreferences;

/**
 * A string-list lookup: the raw JSON-encoded value (only for JSON_ENCODED) and how it was found.
 */
public final class StringListResult {
    public final String jsonEncodedValue;
    public final StringListLookupResultType type;

    public StringListResult(String jsonEncodedValue, StringListLookupResultType type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }
}
