package unnamed;

/**
 * The reply a method channel hands its handler: each answer is encoded as an envelope and sent
 * back through the messenger.
 */
public final class ChannelReply implements Reply {
    public final MethodCodec codec;
    public final ReplyHandle reply;

    public ChannelReply(MethodCodec codec, ReplyHandle reply) {
        this.codec = codec;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.encodeSuccess(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply.reply(codec.encodeError(errorCode, errorMessage, errorDetails));
    }

    /** An unknown method is answered with no envelope at all. */
    @Override
    public void notImplemented() {
        reply.reply(null);
    }

    /** The answer to a permission request waiting for the activity's result. */
    public void complete(Object result) {
        success(result);
    }
}
