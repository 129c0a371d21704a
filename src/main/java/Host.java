/** What an audio player is to its view. */
public abstract class Host {
}
