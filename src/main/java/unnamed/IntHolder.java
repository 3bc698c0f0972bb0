package unnamed;

/** Holds one int. */
public class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
