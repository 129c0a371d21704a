/** A scene node with a look of its own. */
public abstract class Panel extends Container2 {
}
