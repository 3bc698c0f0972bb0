package unnamed;

/**
 * The event loop of each thread, made on first use.
 */
public final class EventLoopHolder {
    private EventLoopHolder() {
    }

    public static final ThreadLocal<EventLoop> threadLocal = new ThreadLocal<>();

    public static EventLoop getEventLoop() {
        EventLoop eventLoop = threadLocal.get();
        if (eventLoop == null) {
            eventLoop = new EventLoop(Thread.currentThread());
            threadLocal.set(eventLoop);
        }
        return eventLoop;
    }
}
