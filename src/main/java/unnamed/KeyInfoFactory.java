package unnamed;

public abstract class KeyInfoFactory {
    /** The summary of a keyset, stored in the clear beside the encrypted keyset. */
    public static KeysetSummary create(KeysetProto keyset) {
        KeysetSummary info = new KeysetSummary();
        KeysetSummary.setPrimaryKeyId(info, keyset.getPrimaryKeyId());
        return info;
    }
}
