public class ControlPanelFactory {

    /** Mini: buttons; Basic: buttons and clock; Default: buttons, clock and progress bar. */
    public static ControlPanel create(String name, Player player) {
        if (name.equals("Mini")) {
            return new ControlPanel(player, false, false);
        } else if (name.equals("Basic")) {
            return new ControlPanel(player, true, false);
        } else if (name.equals("Default")) {
            return new ControlPanel(player, true, true);
        }
        return null;
    }
}
