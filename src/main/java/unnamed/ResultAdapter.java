package unnamed;

public final class ResultAdapter
extends BaseAdapter {
    @Override
    public final ResultValue acquire(ResultSource source) {
        return source.acquireNext();
    }

    @Override
    public final void onDispose() {
    }

    /**
     * Attaches a CloseAction for resultValue to the processed result, run directly on the thread that completes it.
     */
    @Override
    public final void dispatchResult(ResultValue resultValue) {
        BaseService.addListener(this.process(resultValue), new CloseAction(9, resultValue), CollectionUtils.directExecutor());
    }
}
