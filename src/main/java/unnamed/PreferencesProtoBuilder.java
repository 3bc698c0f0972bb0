package unnamed;

/**
 * Builder of a stored preferences message (PreferenceMap, PreferenceValue or PreferenceStringSet). The setters work on instance after copyOnWrite();
 * build() hands instance out, and a later copyOnWrite() goes on with a copy so the built message stays unchanged.
 */
public final class PreferencesProtoBuilder {
    public Object instance;
    private boolean built;

    public PreferencesProtoBuilder(Object message) {
        this.instance = message;
    }

    public void copyOnWrite() {
        if (built) {
            Object message = instance;
            if (message instanceof PreferenceValue) {
                instance = new PreferenceValue((PreferenceValue) message);
            } else if (message instanceof PreferenceStringSet) {
                instance = new PreferenceStringSet((PreferenceStringSet) message);
            } else {
                instance = new PreferenceMap((PreferenceMap) message);
            }
            built = false;
        }
    }

    public Object build() {
        built = true;
        return instance;
    }
}
