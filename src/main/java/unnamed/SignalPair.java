/*
 * Holds two signals as a fixed pair behind the Signals interface.
 */
package unnamed;

public final class SignalPair implements Signals {
    public final Signal first;
    public final Signal second;

    public SignalPair(Signal first, Signal second) {
        this.first = first;
        this.second = second;
    }
}
