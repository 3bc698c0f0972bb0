/*
 * Mutable holder with one public long timestamp field.
 */
package unnamed;

public final class TimestampHolder extends MutableHolder {
   public long timestampMillis;
}
