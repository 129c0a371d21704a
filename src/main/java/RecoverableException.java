/**
 * Checked exception base that IOFault and DecodeException extend.
 */
public class RecoverableException extends Exception {

    public RecoverableException(String message) {
        super(message);
    }
}
