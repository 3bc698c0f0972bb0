package unnamed;

/**
 * The result of an output task.
 */
public interface OutputResult {
}
