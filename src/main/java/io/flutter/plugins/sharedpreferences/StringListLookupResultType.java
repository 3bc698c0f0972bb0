package io.flutter.plugins.sharedpreferences;

/**
 * How a stored string list was found encoded.
 */
public enum StringListLookupResultType {
    JSON_ENCODED,
    PLATFORM_ENCODED,
    UNEXPECTED_STRING
}
