package unnamed;

/**
 * A video capture use case: the output it records to and the rotation of its frames.
 */
public final class VideoCapture {
    public final Object output;
    public volatile int targetRotation;

    private VideoCapture(Object output) {
        this.output = output;
    }

    public static VideoCapture withOutput(Object output) {
        return new VideoCapture(output);
    }

    public Object getOutput() {
        return this.output;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }
}
