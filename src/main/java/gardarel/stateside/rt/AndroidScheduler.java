package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;

/**
 * Switches the machine between states and delivers commands to them, off the calling thread.
 */
public interface AndroidScheduler {
    <T> void deliverCommand(Object command, ResultHandler<T> resultHandler);

    void setState(Class<? extends ControlState> targetControlStateClass);

    void setState(ControlState targetControlState);

    <T> void setStateDeliverCommand(Class<? extends ControlState> targetControlStateClass, Object command, ResultHandler<T> resultHandler);

    <T> void setStateDeliverCommand(ControlState targetControlState, Object command, ResultHandler<T> resultHandler);
}
