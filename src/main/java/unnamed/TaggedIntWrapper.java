/*
 * IntHolder subclass that adds nothing and passes its int to the parent constructor.
 */
package unnamed;

public final class TaggedIntWrapper extends IntHolder {
    public TaggedIntWrapper(int value) {
        super(value);
    }
}
