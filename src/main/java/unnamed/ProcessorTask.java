package unnamed;

/**
 * A surface request handed to a processor.
 */
public final class ProcessorTask {
    public final SessionProcessor processor;
    public final SurfaceRequest request;

    public ProcessorTask(SessionProcessor processor, SurfaceRequest request) {
        this.processor = processor;
        this.request = request;
    }
}
