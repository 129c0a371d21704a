/**
 * Wraps one integer menu index; Container.activate stores the chosen entry.
 */
public class MenuEntry {

    public int index;

    public MenuEntry(int index) {
        this.index = index;
    }
}
