package unnamed;

/**
 * Shared by the camera APIs: the codec of their channels and the instance manager.
 */
public class ProxyRegistrar {
    public final InstanceManager instanceManager = new InstanceManager();
    private final MessageCodec codec;

    public ProxyRegistrar(MessageCodec codec) {
        this.codec = codec;
    }

    public MessageCodec getCodec() {
        return this.codec;
    }
}
