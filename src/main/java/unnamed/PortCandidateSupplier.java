package unnamed;

import java.util.function.IntSupplier;

/**
 * Random local port candidates, from 20000 to 59999 (above the ports that services usually take,
 * below the ephemeral range).
 */
public final class PortCandidateSupplier implements IntSupplier {
    @Override
    public int getAsInt() {
        return 20000 + ProxyConfigUtils.random.nextInt(40000);
    }
}
