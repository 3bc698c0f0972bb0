package unnamed;

public abstract class BaseService {
    /**
     * Throws for a parallelism below 1.
     */
    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
