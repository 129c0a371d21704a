/**
 * Source that can export its contents as an array of Item objects.
 */
public interface ItemSource extends Source {

    Item[] toArray();
}
