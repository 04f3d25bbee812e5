package gardarel.stateside.noandr;

/**
 * A state of a machine. Commands delivered while the state is current are handled here; the
 * returned value goes to the result handler of the command.
 */
public interface ControlState {
    Object onCommand(Object command, CommandExecution execution);
}
