package unnamed;

import android.content.Context;

/**
 * Получатель сообщений KeystoreCipher о значениях, записанных без шифрования: предупреждение
 * уходит в журнал демона.
 */
public final class KeyStorage {
    public final Context context;

    public KeyStorage(Context context) {
        this.context = context;
    }

    public void accept(String message) {
        DaemonLogger.logWarning(this.context, message);
    }
}
