package unnamed;

/**
 * The host side of one camera API of the Flutter camera plugin; registrar holds the codec of its
 * channels and the instances Dart refers to by id.
 */
public class ProxyService {
    public final ProxyRegistrar registrar;

    public ProxyService(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }

    /** Focus-metering flag of a metering mode: AF 1, AE 2, AWB 4. */
    public static int modeFlags(AutoMode mode) {
        switch (mode) {
            case AF:
                return FocusRequestBuilder.FLAG_AF;
            case AE:
                return FocusRequestBuilder.FLAG_AE;
            default:
                return FocusRequestBuilder.FLAG_AWB;
        }
    }
}
