package unnamed;

import pro.dorsavo.dorsavo_app.NoticeJobService;

/**
 * Merged small callbacks by kind. Kind 9: whether the background check job was asked to stop.
 */
public final class TaggedCallback implements StopCondition {
    public final int kind;
    public final Object target;

    public TaggedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object get() {
        return Boolean.valueOf(((NoticeJobService) target).stopRequested);
    }
}
