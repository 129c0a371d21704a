/**
 * Receives a decoded output unit together with a size value.
 */
public interface DeliveryTarget {

    void deliver(OutputUnit unit, int size);
}
