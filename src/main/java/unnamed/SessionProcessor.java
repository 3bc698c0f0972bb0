package unnamed;

/**
 * Takes the output surface of a stream, with the task of the request it serves.
 */
public final class SessionProcessor {
    public OutputSurface surface;
    public ProcessorTask task;

    public final void submit(OutputSurface outputSurface, ProcessorTask processorTask) throws CameraException {
        if (outputSurface.closed) {
            throw new CameraException("Surface is closed.");
        }
        this.surface = outputSurface;
        this.task = processorTask;
    }

    public final void close() {
        surface = null;
        task = null;
    }
}
