package unnamed;

/**
 * A processing stage that can be chained with another stage and reconfigured with a negotiator.
 */
public interface Transformer {
    Object process(Object obj, SuspendFunction function);

    ContextElement createSession(MediaFormatNegotiator mediaFormatNegotiator);

    Transformer chain(Transformer transformer);

    Transformer withOptions(MediaFormatNegotiator mediaFormatNegotiator);
}
