/*
 * Lazily creates one shared KeystoreCipher through double-checked locking. The volatile field lets
 * later calls return without locking, and the synchronized re-check makes sure only one instance
 * is built. Its key lock file sits at secure/key.lock under the app's files directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class KeyProvider {
    public static volatile KeystoreCipher instance = null;
    public static final AtomicBoolean started = new AtomicBoolean();

    public static KeystoreCipher getKeyManager(Context context) {
        KeystoreCipher cipher = instance;
        if (cipher != null) {
            return cipher;
        }
        synchronized (KeyProvider.class) {
            if (instance == null) {
                // Uses the application context when there is one, and otherwise falls back to the
                // context passed in.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                File dir = new File(appContext.getFilesDir(), "secure");
                instance = new KeystoreCipher(new KeyFileStore(new File(dir, "key.lock")), new KeyStorage(appContext));
            }
            cipher = instance;
        }
        return cipher;
    }
}
