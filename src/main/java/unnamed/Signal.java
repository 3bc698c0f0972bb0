package unnamed;

/** One of the two signals a SignalPair holds. */
public interface Signal {
}
