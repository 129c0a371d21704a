/**
 * Something that binds itself to an Engine when attach is called.
 */
public interface Drawable {

    void attach(Engine engine);
}
