/*
 * Contract for a response source that accepts a listener and reports its state, timestamp and
 * size.
 */
package unnamed;

public interface ResponseSource {
    void setListener(StateListener listener);
    SourceState getState();
    long getTimestamp();
    int getSize();
}
