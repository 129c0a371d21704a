public class ControlPanelFactory {

    public static ControlPanel create(String name, Player player) {
        throw new UnsupportedOperationException("issue 7");
    }
}
