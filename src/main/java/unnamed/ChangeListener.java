package unnamed;

import java.util.Map;

/**
 * Receives each new network snapshot (the map describeNetwork builds) when it differs from the last.
 */
public interface ChangeListener {
    void emit(Map snapshot);
}
