package unnamed;

import java.util.function.Supplier;

/**
 * The host side of the camera plugin's QualitySelector API; provider gives the codec of its
 * channels.
 */
public class QualitySelectorProxy extends ProxyService {
    public final Supplier<MessageCodec> provider;

    public QualitySelectorProxy(ProxyRegistrar registrar) {
        super(registrar);
        this.provider = registrar::getCodec;
    }
}
