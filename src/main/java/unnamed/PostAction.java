package unnamed;

import kotlin.Unit;

/**
 * Completion action chained to a request's channel: kind 7 finishes a dropped request's channel,
 * kind 8 finishes the channel of a close request that a later one replaced.
 */
public final class PostAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                ((RequestChannel) this.target).finish(Unit.INSTANCE);
                return;
            default:
                ((RequestCloseById) this.target).requests.finish(Unit.INSTANCE);
        }
    }
}
