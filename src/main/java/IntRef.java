public class IntRef extends Element {

    public int value;
}
