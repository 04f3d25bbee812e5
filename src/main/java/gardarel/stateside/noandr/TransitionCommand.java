package gardarel.stateside.noandr;

/**
 * The command sent when a state asks for a transition without a command of its own; it names
 * the state that asked for it.
 */
public class TransitionCommand {
    private final ControlState fromState;

    public TransitionCommand(ControlState fromState) {
        this.fromState = fromState;
    }

    public ControlState getFromState() {
        return fromState;
    }

    @Override
    public String toString() {
        return "TransitionCommand from [" + fromState + "]";
    }
}
