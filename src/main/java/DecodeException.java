/**
 * A RecoverableException subtype that Queue.add declares for malformed object descriptor units.
 */
public class DecodeException extends RecoverableException {

    public DecodeException(String message) {
        super(message);
    }
}
