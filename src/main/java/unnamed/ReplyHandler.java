package unnamed;

/**
 * The answer to one message of a message channel, given as a decoded value.
 */
public interface ReplyHandler {
    void handleReply(Object reply);

    /** The same answer under the name the message handlers use. */
    default void reply(Object reply) {
        handleReply(reply);
    }
}
