/** What an audio player plays. */
public class Content {
}
