package unnamed;

/**
 * Receives what an encoder produces: its output format, then the encoded data.
 */
public interface EncoderCallback {
    void onOutputConfigUpdate(LambdaTask outputConfig);

    void onEncodedData(EncodedData data);
}
