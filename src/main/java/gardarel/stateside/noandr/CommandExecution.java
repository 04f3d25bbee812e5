package gardarel.stateside.noandr;

/**
 * The running of one command: what the state may do while it handles it.
 */
public interface CommandExecution {
    ASystem getSystem();

    void publishProgress(float progress);

    void requestTransitionTo(Class<? extends ControlState> controlStateClass);

    void requestTransitionTo(ControlState controlState);

    void requestTransitionTo(Class<? extends ControlState> controlStateClass, Object command);

    void requestTransitionTo(ControlState controlState, Object command);
}
