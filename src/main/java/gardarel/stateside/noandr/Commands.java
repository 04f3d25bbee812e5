package gardarel.stateside.noandr;

/**
 * Commands that carry no data of their own.
 */
public enum Commands {
    /** Sent to a state when it is only switched to. */
    GENERIC
}
