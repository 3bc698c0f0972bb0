package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

/**
 * shared_preferences backend: the SharedPreferences file named by the call's options (the app's
 * default file when none) and the list encoder.
 */
public final class PreferencesProvider {
    public final Context context;
    public final JsonCodec codec;

    public PreferencesProvider(Context context, JsonCodec codec) {
        this.context = context;
        this.codec = codec;
    }

    public static SharedPreferences getPreferences(PreferencesProvider provider, SharedPreferencesPigeonOptions options) {
        String name = options != null ? options.fileName : null;
        if (name == null) {
            name = provider.context.getPackageName() + "_preferences";
        }
        return provider.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
