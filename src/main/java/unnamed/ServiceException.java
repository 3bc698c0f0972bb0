package unnamed;

/**
 * An error of the camera plugin's channels, sent to Dart as [code, message, details].
 */
public class ServiceException extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ServiceException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
