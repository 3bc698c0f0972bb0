package unnamed;

/**
 * Which network a snapshot describes: the default one, the physical one under a VPN, or none.
 */
public enum NetworkSource {
    DEFAULT,
    PHYSICAL,
    NONE
}
