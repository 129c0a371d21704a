public class DoubleRef extends Element {

    public double value;
}
