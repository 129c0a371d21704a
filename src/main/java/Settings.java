/** Scene stream config, from its decoder specific info. */
public class Settings {

    public int idBits;
    public boolean labelsEnabled;

    public Settings(byte[] info) {
        throw new UnsupportedOperationException("issue 4");
    }
}
