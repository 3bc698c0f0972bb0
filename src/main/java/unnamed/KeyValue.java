/*
 * A pair of object references fixed at construction, with equality and hashing that agree and
 * accept nulls, so pairs can be used as map keys or set members.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values side by side; equal when both parts are equal. toString gives "(first, second)".
 */
public final class KeyValue implements Serializable {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails this check too, so equals(null) is false.
        if (!(obj instanceof KeyValue)) {
            return false;
        }
        KeyValue other = (KeyValue) obj;
        // Objects.equals counts two nulls as equal, so (null, x) equals (null, x).
        return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
    }

    @Override
    public final int hashCode() {
        // Order matters: part hashes 2 and 5 give 2*31+5 = 67, while swapped they give 5*31+2 =
        // 157. A null part hashes to 0.
        return Objects.hashCode(this.first) * 31 + Objects.hashCode(this.second);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
