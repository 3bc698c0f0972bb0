package unnamed;

/**
 * Завершитель будущего результата: задаёт значение, ошибку или отмену связанного
 * {@link PendingFuture}.
 */
public final class CompleterFuture {
  /** Логический тег, выводится в сообщении при сборке мусора. */
  public Object tag;

  /** Обёртка над завершаемым будущим; {@code null} после завершения. */
  public FutureDelegate completer;

  /** Будущее отмены; {@code null} после завершения. */
  public CancellationFuture pending;

  /** Был ли вызван {@link #set}, {@link #setException} или {@link #cancel}. */
  public boolean done;

  /**
   * Завершить будущее значением.
   *
   * @return true, если значение установлено
   */
  public final boolean set(Object newValue) {
    // done is set even when completion fails, which stops finalize from touching pending.
    done = true;
    boolean result;
    FutureDelegate completerOnly = completer;
    if (completerOnly != null) {
      PendingFuture f = completerOnly.delegate;
      // Null is stored as the NULL sentinel so that the CAS from null can tell unset apart from
      // set to null.
      Object value = (newValue == null ? FutureState.NULL : newValue);
      // This succeeds only if no value is set yet, so a second set returns false.
      result = FutureState.ATOMIC_HELPER.casValue(f, null, value);
      if (result) {
        FutureState.complete(f);
      }
    } else {
      result = false;
    }
    // References are cleared only on success, which keeps finalize able to fail an unfinished
    // future.
    if (result) {
      tag = null;
      completer = null;
      pending = null;
    }
    return result;
  }

  /** Отменить будущее. */
  public final void cancel() {
    done = true;
    FutureDelegate completerOnly = completer;
    if (completerOnly != null && completerOnly.delegate.cancel(true)) {
      tag = null;
      completer = null;
      pending = null;
    }
  }

  /**
   * Завершить будущее ошибкой.
   *
   * @return true, если ошибка установлена
   */
  public final boolean setException(Throwable throwable) {
    done = true;
    FutureDelegate completerOnly = completer;
    boolean result = completerOnly != null && completerOnly.delegate.setException(throwable);
    if (result) {
      tag = null;
      completer = null;
      pending = null;
    }
    return result;
  }

  @Override
  public final void finalize() {
    FutureDelegate completerOnly = completer;
    if (completerOnly != null && !completerOnly.delegate.isDone()) {
      // An uncompleted future whose completer is collected fails with the tag in the message
      // instead of hanging forever.
      completerOnly.setException(
          new GarbageCollectedException(
              "The completer object was garbage collected - this future would otherwise"
                  + " never complete. The tag was: "
                  + tag, 1));
    }
    // pending is completed only if set, setException and cancel were never called.
    if (!done) {
      CancellationFuture pendingOnly = pending;
      if (pendingOnly != null) {
        pendingOnly.set(null);
      }
    }
  }
}
