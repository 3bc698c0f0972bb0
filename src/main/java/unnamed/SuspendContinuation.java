package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public final ConfigLoader owner;
    public Object result;
    public int state;
    public int label;

    public SuspendContinuation(ConfigLoader config, BaseContinuation completion) {
        super(completion);
        this.owner = config;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ConfigLoader.load(this.owner, this);
    }
}
