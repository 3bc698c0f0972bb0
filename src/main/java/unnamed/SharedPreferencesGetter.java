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

    public final int kind;
    public final PreferencesProvider provider;
    public final SharedPreferencesPigeonOptions options;
    public final String key;

    public SharedPreferencesGetter(PreferencesProvider preferencesProvider, SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions, String str, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.provider = preferencesProvider;
        this.options = sharedPreferencesPigeonOptions;
        this.key = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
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
    public final Object invokeSuspend(Object obj) {
        Long lValueOf;
        int i = this.kind;
        String str = this.key;
        SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions = this.options;
        PreferencesProvider preferencesProvider = this.provider;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                // The default of true is never returned, because the key is known to exist.
                return preferences.contains(str) ? Boolean.valueOf(preferences.getBoolean(str, true)) : null;
            case 1:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences2 = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                // Doubles are stored as encoded strings and decoded through the provider's codec.
                Double dValueOf = preferences2.contains(str) ? (Double) ListCodec.decode(preferences2.getString(str, ""), (JsonCodec) preferencesProvider.codec) : null;
                if (dValueOf != null) {
                    return dValueOf;
                }
                return null;
            case 2:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences3 = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                if (preferences3.contains(str)) {
                    try {
                        lValueOf = Long.valueOf(preferences3.getLong(str, 0L));
                    } catch (ClassCastException unused) {
                        lValueOf = Long.valueOf(preferences3.getInt(str, 0));
                    }
                } else {
                    lValueOf = null;
                }
                return lValueOf;
            case 3:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences4 = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                if (!preferences4.contains(str)) {
                    return null;
                }
                String string = preferences4.getString(str, "");
                string.getClass();
                // Only a value with the list prefix that lacks the "!" variant is decoded here.
                // The "!" form is reported by the encoding check instead.
                if (KotlinStringOps.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false) && !KotlinStringOps.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    List decoded = (List) ListCodec.decode(preferences4.getString(str, ""), (JsonCodec) preferencesProvider.codec);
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
                return null;
            case 4:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences5 = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                // The empty default is never returned, because the key is known to exist.
                return preferences5.contains(str) ? preferences5.getString(str, "") : null;
            default:
                ResultKt.throwOnFailure(obj);
                SharedPreferences preferences6 = PreferencesProvider.getPreferences(preferencesProvider, sharedPreferencesPigeonOptions);
                if (!preferences6.contains(str)) {
                    return null;
                }
                String string2 = preferences6.getString(str, "");
                string2.getClass();
                // The "!" check must come first: those values also start with the plain prefix and
                // would otherwise be reported as PLATFORM_ENCODED.
                if (KotlinStringOps.startsWith(string2, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                    // Only this case passes the raw string back, so the caller can decode it.
                    return new StringListResult(string2, StringListLookupResultType.JSON_ENCODED);
                }
                if (KotlinStringOps.startsWith(string2, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false)) {
                    return new StringListResult(null, StringListLookupResultType.PLATFORM_ENCODED);
                }
                // A present value without either prefix is reported rather than returned as null.
                return new StringListResult(null, StringListLookupResultType.UNEXPECTED_STRING);
        }
    }
}
