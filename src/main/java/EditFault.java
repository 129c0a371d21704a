/**
 * A checked exception that carries only a message; it isn't a RecoverableException.
 */
public class EditFault extends Exception {

    public EditFault(String message) {
        super(message);
    }
}
