package unnamed;

/**
 * An error of a camera's state: code 1 max cameras in use, 2 camera in use, 3 other recoverable,
 * 4 stream config, 5 disabled, 6 fatal, 7 do not disturb mode.
 */
public final class CameraStateError {
    public final int code;

    public CameraStateError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "StateError{code=" + code + "}";
    }
}
