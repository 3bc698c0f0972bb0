package unnamed;

/**
 * Runs after a release: kind 9 (repository, camera) drops a closed camera and settles the
 * repository's deinit completer once none is left; kind 11 (shutdown, completer) finishes a
 * shutdown with null.
 */
public final class ReleaseCallback implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ReleaseCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                CameraRepository repository = (CameraRepository) first;
                synchronized (repository.lock) {
                    repository.released.remove(second);
                    if (repository.released.isEmpty()) {
                        CompleterFuture deinit = repository.deinitFuture;
                        repository.deinitFuture = null;
                        repository.shutdownFuture = null;
                        if (deinit != null) {
                            deinit.set(null);
                        }
                    }
                }
                return;
            }
            default:
                ((CompleterFuture) second).set(null);
                return;
        }
    }
}
