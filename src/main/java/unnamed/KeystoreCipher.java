package unnamed;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Шифрование значений ключом из {@link KeyFileStore}:
 * <ul>
 *   <li>AES/GCM/NoPadding, AAD — переданное имя, поэтому шифртекст не расшифровывается под другим именем;
 *   <li>при {@link KeyPermanentlyInvalidatedException} в цепочке причин ключ удаляется;
 *   <li>если шифрование недоступно, значение записывается как есть, а сообщение уходит в {@link #errorReporter}.
 * </ul>
 * Формат шифртекста: 4 байта magic {@link #MAGIC} + 12-байтный IV GCM + шифртекст с тегом.
 * Строки хранятся hex-строкой с префиксом {@code csb1:}.
 */
public final class KeystoreCipher {

    public final KeyFileStore keyManager;
    /** Получатель сообщений о записи без шифрования. */
    public final KeyStorage errorReporter;

    public KeystoreCipher(KeyFileStore keyManager, KeyStorage errorReporter) {
        super();
        this.keyManager = keyManager;
        this.errorReporter = errorReporter;
    }

    /**
     * Шифрует {@code plain} ключом {@code key} с AAD = {@code aad}: 4-байтный {@link #MAGIC} +
     * 12-байтный IV GCM + шифртекст с тегом.
     */
    public static byte[] encrypt(SecretKey key, byte[] plain, String aad) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the provider generates a fresh one for every encryption.
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = c.getIV();
        // The layout reserves exactly 12 bytes for the IV at offsets 4 to 15, so any other length
        // cannot be stored.
        if (iv == null || iv.length != 12) {
            Logger.warn("unexpected GCM IV length");
            return null;
        }
        // The name is bound as AAD, so decrypting under a different name fails the tag check.
        c.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
        byte[] ct = c.doFinal(plain);
        // Example: 5 plain bytes give 21 ciphertext bytes including the 16-byte tag, so the output
        // is 4 + 12 + 21 = 37 bytes.
        byte[] out = new byte[4 + 12 + ct.length];
        System.arraycopy(MAGIC, 0, out, 0, 4);
        System.arraycopy(iv, 0, out, 4, 12);
        System.arraycopy(ct, 0, out, 16, ct.length);
        return out;
    }

    /** Расшифровывает байты с заголовком {@link #MAGIC}; байты без него возвращаются как есть с кодом 2. */
    public CryptoResult decrypt(String aad, byte[] src) {
        final KeyFileStore keys = this.keyManager;
        if (src == null) {
            return new CryptoResult(1, null);
        }
        // Input shorter than 4 bytes counts as unencrypted and is returned unchanged with code 2.
        boolean hasMagic = src.length >= 4;
        for (int i = 0; hasMagic && i < 4; i++) {
            hasMagic = src[i] == KeystoreCipher.MAGIC[i];
        }
        if (!hasMagic) {
            return new CryptoResult(2, src);
        }
        final byte[] payload = src;
        // 32 bytes is the minimum: 4 magic bytes, a 12-byte IV and a 16-byte tag, even for empty
        // plaintext.
        if (payload.length < 4 + 12 + 16) {
            return new CryptoResult(3, null); // отрезанный шифртекст
        }
        // The key is declared outside the try so the catch can delete the same key that failed.
        SecretKey key = null;
        try {
            key = keys.getKey();
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from bytes 4 to 15 of the payload, and the tag is 128 bits.
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, payload, 4, 12));
            c.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            return new CryptoResult(1, c.doFinal(payload, 4 + 12, payload.length - 4 - 12));
        } catch (AEADBadTagException tampered) {
            // Тег не сошёлся: данные повреждены или не тот AAD/ключ; ключ не удаляем.
            return new CryptoResult(3, null);
        } catch (GeneralSecurityException | RuntimeException e) {
            // Ищем в цепочке причин перманентно отозванный ключ.
            Throwable cause = e;
            // The invalidation can come wrapped in other exceptions, so the whole cause chain is
            // checked. Other errors keep the key and return code 4.
            while (cause != null) {
                if (cause instanceof KeyPermanentlyInvalidatedException) {
                    keys.deleteKey(key);
                    return new CryptoResult(3, null);
                }
                cause = cause.getCause();
            }
            return new CryptoResult(4, null);
        }
    }

    /**
     * Расшифровывает строку в обёртке {@code csb1:<hex>} через {@link #decrypt}; строка без префикса
     * возвращается байтами с кодом 2.
     */
    public CryptoResult decryptString(String value, String aad) {
        if (value == null) {
            return new CryptoResult(1, null);
        }
        if (!value.startsWith("csb1:")) {
            return new CryptoResult(2, value.getBytes(StandardCharsets.UTF_8));
        }
        String hex = value.substring("csb1:".length());
        byte[] bytes = null;
        // An odd length or a non-hex character leaves bytes null, which is then reported as code
        // 3.
        if (hex.length() % 2 == 0) {
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                int hi = Character.digit(hex.charAt(i * 2), 16);
                int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
                if (hi < 0 || lo < 0) { bytes = null; break; }
                bytes[i] = (byte) ((hi << 4) | lo);
            }
        }
        // The csb1 prefix promises ciphertext, so missing magic here is an error (code 3) rather
        // than pass-through (code 2) as in decrypt.
        boolean hasMagic = bytes != null && bytes.length >= 4;
        for (int i = 0; hasMagic && i < 4; i++) {
            hasMagic = bytes[i] == KeystoreCipher.MAGIC[i];
        }
        if (!hasMagic) {
            // Повреждённая обёртка: считаем ошибкой расшифровки
            return new CryptoResult(3, null);
        }
        return decrypt(aad, bytes);
    }

    /**
     * Шифрует байты через {@link #encrypt}; при перманентно отозванном ключе удаляет его и шифрует новым.
     * Остальные ошибки пробрасываются как {@link GeneralSecurityException}.
     */
    public byte[] encryptBytes(String aad, byte[] src) throws GeneralSecurityException {
        final KeyFileStore keys = this.keyManager;
        SecretKey key = null;
        try {
            key = keys.getKey();
            return encrypt(key, src, aad);
        } catch (GeneralSecurityException | RuntimeException e) {
            Throwable cause = e;
            while (cause != null) {
                if (cause instanceof KeyPermanentlyInvalidatedException) {
                    keys.deleteKey(key);
                    // Only one retry with a newly obtained key is made. A failure inside this call
                    // is not caught and propagates.
                    return encrypt(keys.getKey(), src, aad);
                }
                cause = cause.getCause();
            }
            throw (e instanceof GeneralSecurityException)
                    ? (GeneralSecurityException) e : new GeneralSecurityException(e);
        }
    }

    /**
     * Шифрует как {@link #encryptBytes}, но при ошибке шифрования возвращает исходные байты
     * и сообщает об этом через {@link #errorReporter}.
     */
    public byte[] encryptOrPassthrough(String aad, byte[] plain) {
        try {
            return encryptBytes(aad, plain);
        } catch (GeneralSecurityException | RuntimeException e) {
            String message = aad + " записан без шифрования: Keystore недоступен ("
                    + e.getClass().getSimpleName() + ")";
            errorReporter.accept(message);
            return plain;
        }
    }

    /**
     * Шифрует строку {@code s} с AAD {@code aad} в обёртку {@code csb1:<hex>};
     * если шифрование не удалось, возвращает {@code s}.
     */
    public String encryptString(String s, String aad) {
        if (s == null) {
            return null;
        }
        byte[] payload = s.getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = encryptOrPassthrough(aad, payload);
        // This is a reference comparison: on failure encryptOrPassthrough returns the same array
        // it was given.
        if (encrypted == payload) {
            // шифрование не удалось, значение хранится как есть
            return s;
        }
        StringBuilder sb = new StringBuilder("csb1:");
        // Example: 37 encrypted bytes give 74 hex characters, or 79 characters with the prefix.
        char[] chars = new char[encrypted.length * 2];
        for (int i = 0; i < encrypted.length; i++) {
            // The 0xff mask stops negative bytes from sign-extending into the index.
            int b = encrypted[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[(b >> 4) & 0xf];
            chars[i * 2 + 1] = HEX_DIGITS[b & 0xf];
        }
        sb.append(chars);
        return sb.toString();
    }

    public static final byte[] MAGIC = new byte[]{'C', 'S', 'B', 1};

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
