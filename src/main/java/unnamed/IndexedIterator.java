/*
 * Iterates an ArraySource (variant 0) or a ListSource (variant 1) by index, from 0 up to the size
 * read at construction, and does not support removal.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator
implements Iterator {
    public final int variant;
    public final Object source;
    public int index;
    /**
     * The size is fixed at construction, so later changes to the source's size are not seen by
     * hasNext or next.
     */
    public final int size;

    public IndexedIterator(ListSource source) {
        this.variant = 1;
        this.source = source;
        this.index = 0;
        this.size = source.size();
    }

    @Override
    public final boolean hasNext() {
        switch (this.variant) {
            case 0:
                return this.index < this.size;
            default:
                return this.index < this.size;
        }
    }

    @Override
    public final Object next() {
        switch (variant) {
            case 0: {
                int n = this.index;
                // Past the end, next throws NoSuchElementException and does not advance the index.
                if (n >= size) {
                    throw new NoSuchElementException();
                }
                this.index = n + 1;
                return ((ArraySource) source).get(n);
            }
            default: {
                int n = this.index;
                if (n >= size) {
                    throw new NoSuchElementException();
                }
                this.index = n + 1;
                return ((ListSource) source).get(n);
            }
        }
    }

    @Override
    public final void remove() {
        // Both variants refuse removal with UnsupportedOperationException.
        switch (this.variant) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public IndexedIterator(ArraySource source) {
        this.variant = 0;
        this.source = source;
        this.index = 0;
        this.size = source.size();
    }
}
