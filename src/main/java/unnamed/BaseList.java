package unnamed;

import java.util.AbstractList;

/**
 * Base of the primitive-backed random-access lists (DoubleList).
 */
public abstract class BaseList extends AbstractList {
}
