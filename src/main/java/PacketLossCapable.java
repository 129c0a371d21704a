/**
 * Takes an audio flag, a video flag and a loss percentage.
 */
public interface PacketLossCapable {

    void setPacketLoss(boolean audio, boolean video, int percent);
}
