package gardarel.stateside.noandr;

/**
 * A state machine: its current state and the one instance of each state class it manages.
 */
public interface Machine {
    /**
     * The state a machine starts in; it ignores every command.
     */
    ControlState START = new ControlState() {
        @Override
        public Object onCommand(Object command, CommandExecution execution) {
            return null;
        }

        @Override
        public String toString() {
            return "START";
        }
    };

    ControlState getCurrentState();

    boolean isDifferentState(ControlState controlState);

    <T extends ControlState> T managed(Class<T> controlStateClass);

    <T extends ControlState> T managed(T controlStateObject);
}
