package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns method calls and their answers (envelopes) into bytes and back.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    /** Throws IllegalArgumentException when the bytes hold no method call. */
    MethodCall decodeMethodCall(ByteBuffer methodCall);

    /** The success envelope around result. */
    ByteBuffer encodeSuccess(Object result);

    /** The error envelope: code, message, details. */
    ByteBuffer encodeError(String code, String errorMessage, Object errorDetails);

    /** The error envelope for a handler that threw: code "error", no details, the stack trace. */
    ByteBuffer encodeErrorWithStacktrace(String errorMessage, String errorDetails);

    /** Returns the result of a success envelope; an error envelope is thrown as FlutterException. */
    Object decodeEnvelope(ByteBuffer envelope);
}
