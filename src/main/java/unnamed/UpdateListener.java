package unnamed;

/**
 * Told each update.
 */
public interface UpdateListener {
    void onUpdate(Update update);
}
