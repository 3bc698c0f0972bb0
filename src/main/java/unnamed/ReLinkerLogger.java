package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Logger of the native library loader.
 */
public class ReLinkerLogger {
    /** Formats the message with the arguments and logs it. */
    public void log(String format, Object[] args) {
        Log.d("ReLinker", String.format(Locale.US, format, args));
    }
}
