public interface Table {

    boolean isLooping();

    void finish();
}
