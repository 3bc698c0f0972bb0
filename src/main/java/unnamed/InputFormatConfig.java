package unnamed;

/**
 * A config that names the image format of its input.
 */
public interface InputFormatConfig {
    int getInputFormat();
}
