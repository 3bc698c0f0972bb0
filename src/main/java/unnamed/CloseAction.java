package unnamed;

/**
 * Future callbacks merged into one class, by kind; kind 9 closes its image once the analysis is
 * over, whatever its outcome.
 */
public final class CloseAction implements FutureCallback {
    public final int kind;
    public final Object target;

    public CloseAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        ((ResultValue) target).close();
    }

    @Override
    public final void onFailure(Throwable failure) {
        ((ResultValue) target).close();
    }
}
