package unnamed;

/**
 * A flow that holds one current value and never repeats it; wrapping it to drop repeats is not
 * needed.
 */
public interface StateFlowBase extends Flow {
    Object getValue();
}
