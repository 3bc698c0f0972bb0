/*
 * Records one started camera output: its frame number, timestamp, output sequence and number, and
 * the listener that receives the result. complete delivers a result at most once, guarded by an
 * atomic flag. equals, hashCode and toString cover the six constructor values.
 */
package unnamed;

public final class StartedOutput {
    public final boolean isOutOfOrder;
    public final long cameraFrameNumber;
    public final long cameraTimestamp;
    public final long cameraOutputSequence;
    public final long cameraOutputNumber;
    public final OutputListener outputListener;
    /**
     * Excluded from equals and hashCode, so a completed output and an uncompleted output with the
     * same values compare equal.
     */
    public final AtomicFlag completionFlag = Flows.newFlag(false);

    public StartedOutput(boolean isOutOfOrder, long cameraFrameNumber, long cameraTimestamp, long cameraOutputSequence, long cameraOutputNumber, OutputListener outputListener) {
        // A null listener throws NullPointerException before any field is assigned.
        outputListener.getClass();
        this.isOutOfOrder = isOutOfOrder;
        this.cameraFrameNumber = cameraFrameNumber;
        this.cameraTimestamp = cameraTimestamp;
        this.cameraOutputSequence = cameraOutputSequence;
        this.cameraOutputNumber = cameraOutputNumber;
        this.outputListener = outputListener;
    }

    /**
     * Completion is one-shot: the first call passes result to the listener, and any later call throws
     * IllegalStateException naming the output sequence, the frame number and the given frame.
     */
    public final void complete(long frame, Object result) {
        if (this.completionFlag.trySet()) {
            this.outputListener.onComplete(result);
            return;
        }
        // For output sequence 3 and frame 7 the message reads "Output 3 at <formatted frame
        // number> for 7 was completed multiple times!".
        String frameNumber = FrameNumber.format(this.cameraFrameNumber);
        String message = "Output " + this.cameraOutputSequence + " at " + frameNumber + " for " + frame + " was completed multiple times!";
        throw new IllegalStateException(message);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof StartedOutput) {
                StartedOutput startedOutput = (StartedOutput) obj;
                if (this.isOutOfOrder == startedOutput.isOutOfOrder && this.cameraFrameNumber == startedOutput.cameraFrameNumber && this.cameraTimestamp == startedOutput.cameraTimestamp && this.cameraOutputSequence == startedOutput.cameraOutputSequence && this.cameraOutputNumber == startedOutput.cameraOutputNumber && CollectionUtils.areEqual(this.outputListener, startedOutput.outputListener)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the fields in equals order: isOutOfOrder first, then the frame
        // number, timestamp, sequence, output number and finally the listener.
        return this.outputListener.hashCode() + ((Long.hashCode(this.cameraOutputNumber) + ((Long.hashCode(this.cameraOutputSequence) + ((Long.hashCode(this.cameraTimestamp) + ((Long.hashCode(this.cameraFrameNumber) + (Boolean.hashCode(this.isOutOfOrder) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StartedOutput(isOutOfOrder=");
        sb.append(this.isOutOfOrder);
        sb.append(", cameraFrameNumber=");
        sb.append(FrameNumber.format(this.cameraFrameNumber));
        sb.append(", cameraTimestamp=");
        // The timestamp is printed raw inside a CameraTimestamp(value=...) wrapper, while the
        // frame number goes through FrameNumber.format.
        sb.append("CameraTimestamp(value=" + this.cameraTimestamp + ")");
        sb.append(", cameraOutputSequence=");
        sb.append(this.cameraOutputSequence);
        sb.append(", cameraOutputNumber=");
        sb.append(this.cameraOutputNumber);
        sb.append(", outputListener=");
        sb.append(this.outputListener);
        sb.append(")");
        return sb.toString();
    }
}
