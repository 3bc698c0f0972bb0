/*
 * Groups three values in the order first, second, third; all three are set once in the
 * constructor.
 */
package unnamed;

/**
 * Three values held together.
 */
public final class ValueTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
