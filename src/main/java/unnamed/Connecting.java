package unnamed;

/**
 * VPN запускается без приложения: короткое уведомление «подключение».
 */
public final class Connecting implements QuickActionResult {
    public static final Connecting INSTANCE = new Connecting();

    private Connecting() {
    }

    @Override
    public String toString() {
        return "Connecting";
    }
}
