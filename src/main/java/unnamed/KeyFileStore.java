/*
 * getKey and deleteKey work on one fixed keystore alias. Both hold the class monitor, and getKey
 * also holds an exclusive lock on lockFile while it looks the key up and, if needed, generates it.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES-ключ шифрования в Android Keystore. Создаётся при первом запросе; файловая блокировка
 * {@link #lockFile} не даёт процессу приложения и процессу демона создать два ключа сразу.
 */
public final class KeyFileStore {
    /**
     * Shared by getKey and deleteKey, so a deleted key is replaced under the same name.
     */
    public static final String ALIAS = "dorsavo_secure_key";

    public final File lockFile;

    public KeyFileStore(File lockFile) {
        this.lockFile = lockFile;
    }

    /** Ключ из Keystore; если его нет, создаётся AES-256 для GCM без паддинга. */
    public SecretKey getKey() throws GeneralSecurityException {
        // FileLock guards only against other processes: a second overlapping lock from this JVM
        // throws OverlappingFileLockException, so threads of one process are serialized by this
        // class monitor.
        synchronized (KeyFileStore.class) {
            // The parent directory is created first so that opening with "rw" can create the lock
            // file.
            File dir = this.lockFile.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (RandomAccessFile raf = new RandomAccessFile(this.lockFile, "rw");
                 FileLock lock = raf.getChannel().lock()) {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore needs load(null) before use and takes no stream or password.
                ks.load(null);
                KeyStore.Entry entry = ks.getEntry(ALIAS, null);
                // A missing entry, or one that is not a secret key, falls through to generating a
                // new key under the same alias.
                if (entry instanceof KeyStore.SecretKeyEntry) {
                    return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                }
                KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                gen.init(new KeyGenParameterSpec.Builder(ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build());
                // Returns a handle to a key that stays inside the keystore.
                return gen.generateKey();
            } catch (IOException e) {
                // Lock file failures are wrapped so that callers handle only
                // GeneralSecurityException.
                throw new GeneralSecurityException("key.lock: " + e.getMessage(), e);
            }
        }
    }

    /** Удаляет ключ из Keystore (отозванный ключ); следующий getKey создаст новый. */
    public void deleteKey(SecretKey key) {
        synchronized (KeyFileStore.class) {
            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                ks.deleteEntry(ALIAS);
            } catch (GeneralSecurityException | IOException | RuntimeException e) {
                // Only the exception class name is logged; the failure is not rethrown.
                Logger.warn("keystore delete failed: " + e.getClass().getSimpleName());
            }
        }
    }
}
