package unnamed;

/**
 * Callback of a camera-plugin call to Dart. result is Unit on success or a kotlin Result.Failure
 * holding the ServiceException.
 */
public interface PigeonReply {
    void complete(Object result);
}
