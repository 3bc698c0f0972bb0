package io.flutter.plugins.sharedpreferences;

/**
 * Options sent with each shared_preferences call: the preferences file to use, or the default
 * file when null.
 */
public final class SharedPreferencesPigeonOptions {
    public final String fileName;

    public SharedPreferencesPigeonOptions(String fileName) {
        this.fileName = fileName;
    }
}
