package unnamed;

public final class TimestampHolder extends rg1 {
   public long timestampMillis;
}
