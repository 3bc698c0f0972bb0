package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public final NotificationConfig owner;
    public Object result;
    public int state;
    public int label;

    public SuspendContinuation(NotificationConfig config, ContinuationBase completion) {
        super(completion);
        this.owner = config;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return NotificationConfig.load(this.owner, this);
    }
}
