/*
 * Reads one preference key as a coroutine, with kind choosing the value type: 0 boolean, 1 double,
 * 2 long, 3 string list, 4 string, and any other kind reports how a list is stored. invoke runs
 * invokeSuspend at once on a fresh copy that create builds with the same provider, options and
 * key. No branch suspends, so each call finishes with its value. A missing key gives null, or for
 * the list-storage lookup a null result. The preferences come from the provider for the given
 * options on every call.
 */
package unnamed;

import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;
import io.flutter.plugins.sharedpreferences.StringListLookupResultType;
import io.flutter.plugins.sharedpreferences.StringListResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SharedPreferencesGetter extends CoroutineBase implements SuspendFunction {

    /**
     * Chooses which read invokeSuspend performs; create treats any value above 4 as 5, and both
     * fall into the default branch.
     */
    public final int kind;
    public final PreferencesProvider provider;
    public final SharedPreferencesPigeonOptions options;
    public final String key;

    public SharedPreferencesGetter(PreferencesProvider provider, SharedPreferencesPigeonOptions options, String key, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.provider = provider;
        this.options = options;
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 0);
            case 1:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 1);
            case 2:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 2);
            case 3:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 3);
            case 4:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 4);
            default:
                return new SharedPreferencesGetter(this.provider, this.options, this.key, continuation, 5);
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        switch (this.kind) {
            case 0:
                // Runs on a fresh instance rather than this one, with Unit passed as the first
                // resume result.
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SharedPreferencesGetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Long storedLong;
        // No branch returns the suspension marker, so every call completes without suspending.
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (this.kind) {
            case 0:
                // Rethrows if the incoming result holds a failure.
                ResultKt.throwOnFailure(result);
                SharedPreferences preferences = PreferencesProvider.getPreferences(provider, options);
                // The contains check makes a missing key return null; the default of true is never
                // the answer for a stored key.
                return preferences.contains(key) ? Boolean.valueOf(preferences.getBoolean(key, true)) : null;
            case 1:
                ResultKt.throwOnFailure(result);
                SharedPreferences doublePreferences = PreferencesProvider.getPreferences(provider, options);
                // Doubles are stored as strings and decoded with the provider's codec, then cast
                // to Double.
                Double storedDouble = doublePreferences.contains(key) ? (Double) ListCodec.decode(doublePreferences.getString(key, ""), provider.codec) : null;
                if (storedDouble != null) {
                    return storedDouble;
                }
                return null;
            case 2:
                ResultKt.throwOnFailure(result);
                SharedPreferences longPreferences = PreferencesProvider.getPreferences(provider, options);
                if (longPreferences.contains(key)) {
                    try {
                        // A value stored as an int makes getLong throw ClassCastException; the
                        // fallback reads the int and widens it, so a stored 42 comes back as 42L.
                        storedLong = Long.valueOf(longPreferences.getLong(key, 0L));
                    } catch (ClassCastException unused) {
                        storedLong = Long.valueOf(longPreferences.getInt(key, 0));
                    }
                } else {
                    storedLong = null;
                }
                return storedLong;
            case 3:
                ResultKt.throwOnFailure(result);
                SharedPreferences listPreferences = PreferencesProvider.getPreferences(provider, options);
                if (!listPreferences.contains(key)) {
                    return null;
                }
                String storedList = listPreferences.getString(key, "");
                storedList.getClass();
                // Decodes only strings that start with the list prefix but not the prefix followed
                // by '!'; the '!' form is the one the last branch reports as JSON_ENCODED.
                if (KotlinStringOps.startsWith(storedList, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false) && !KotlinStringOps.startsWith(storedList, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    // Reads the string again and decodes it with the provider's codec.
                    List decoded = (List) ListCodec.decode(listPreferences.getString(key, ""), provider.codec);
                    if (decoded != null) {
                        // keep only the String entries of the decoded list
                        ArrayList strings = new ArrayList<>();
                        for (Object item : decoded) {
                            if (item instanceof String) {
                                strings.add(item);
                            }
                        }
                        return strings;
                    }
                }
                // Reached when the prefix does not match or the codec returns null.
                return null;
            case 4:
                ResultKt.throwOnFailure(result);
                SharedPreferences stringPreferences = PreferencesProvider.getPreferences(provider, options);
                // A missing key gives null; the empty default never applies to a stored key.
                return stringPreferences.contains(key) ? stringPreferences.getString(key, "") : null;
            default:
                ResultKt.throwOnFailure(result);
                SharedPreferences encodedListPreferences = PreferencesProvider.getPreferences(provider, options);
                if (!encodedListPreferences.contains(key)) {
                    return null;
                }
                String stored = encodedListPreferences.getString(key, "");
                stored.getClass();
                // This check must come before the plain-prefix check, because every string
                // starting with the prefix plus '!' also starts with the bare prefix.
                if (KotlinStringOps.startsWith(stored, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    // The JSON form returns the stored string itself.
                    return new StringListResult(stored, StringListLookupResultType.JSON_ENCODED);
                }
                if (KotlinStringOps.startsWith(stored, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false)) {
                    // The platform form returns no string, only its type.
                    return new StringListResult(null, StringListLookupResultType.PLATFORM_ENCODED);
                }
                // Any other stored string is reported as unexpected.
                return new StringListResult(null, StringListLookupResultType.UNEXPECTED_STRING);
        }
    }
}
