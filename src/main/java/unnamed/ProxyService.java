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
}
