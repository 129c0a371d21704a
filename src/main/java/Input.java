public interface Input {
}
