public interface Target {
}
