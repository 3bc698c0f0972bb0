package unnamed;

/**
 * A processing stage between an input source and an output target.
 */
public interface OutputStage {
    void start();

    void stop();

    void close();

    void setInput(InputSource input);

    void setOutput(OutputTarget output);

    int getType();
}
