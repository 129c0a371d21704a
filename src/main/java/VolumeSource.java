/**
 * Read-only source of a volume level and a mute state.
 */
public interface VolumeSource {
    float getVolume();

    boolean isMuted();
}
