/**
 * A RecoverableException that Decoder and Element throw for bad or truncated scene data.
 */
public class IOFault extends RecoverableException {

    public IOFault(String message) {
        super(message);
    }
}
