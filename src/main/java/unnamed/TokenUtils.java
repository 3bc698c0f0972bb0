package unnamed;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Одноразовый токен запуска приложения из плитки, виджета или ярлыка: хранится в
 * dorsavo_launch_token (token, issuedAt); MainActivity принимает его 120 с один раз.
 */
public final class TokenUtils {
    private TokenUtils() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Новый токен (32 hex-символа), записанный с текущим временем; прежний заменяется. */
    public static String issueLaunchToken(Context context) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        String token = sb.toString();
        context.getSharedPreferences("dorsavo_launch_token", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putLong("issuedAt", System.currentTimeMillis())
                .commit();
        return token;
    }
}
