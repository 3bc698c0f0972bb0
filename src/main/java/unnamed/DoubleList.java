/*
 * Abstract random-access list backed by a public double array; subclasses supply appending and
 * removal by index.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class DoubleList extends BaseList implements RandomAccess {
    public double[] values;

    public abstract void appendValue(double value);

    public abstract void removeAt(int index);
}
