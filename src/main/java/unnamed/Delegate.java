package unnamed;

/** What a DelegateHolder hands on. */
public interface Delegate {
}
