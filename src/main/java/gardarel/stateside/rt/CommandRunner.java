/*
 * Runs one scheduled command against a target control state on an executor thread, and is itself
 * the CommandExecution handed to the state's onCommand. call drops the command if the machine has
 * already left the expected source state, then switches the machine to the target state if needed,
 * invokes onCommand, and routes the result or exception to the ResultRouter. Feedback callbacks
 * bracket the command. During onCommand the state may call requestTransitionTo, which schedules a
 * follow-up through the InternalScheduler. If that follow-up carries a command equal to this one,
 * this run posts no result, and the router travels with the follow-up instead.
 */
package gardarel.stateside.rt;

import java.util.concurrent.Callable;

import gardarel.stateside.noandr.ASystem;
import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.TransitionCommand;

class CommandRunner<T> implements Callable<T>, CommandExecution {
    private final SchedulableMachine machine;
    private final ControlState fromState, toState;
    private final Object command;
    /**
     * Set only when a requested transition re-delivers a command equal to this one; it suppresses
     * posting this run's result.
     */
    private boolean transitionRequested;
    private final ASystem system;
    private final ResultRouter<T> router;

    private InternalScheduler scheduler;
    private final SchedulerImpl.Feedback feedback;

    CommandRunner(SchedulableMachine machine, InternalScheduler scheduler, SchedulerImpl.Feedback feedback, ASystem system, ControlState fromState, ControlState toState, Object command, ResultRouter<T> router) {
        this.machine = machine;
        this.feedback = feedback;
        this.scheduler = scheduler;
        this.system = system;
        this.fromState = fromState;
        this.toState = toState;
        this.command = command;
        this.router = router;
    }

    @Override
    public T call() throws Exception {
        // A null fromState disables the check, as with setState and deliverCommand. Otherwise, if
        // another command already moved the machine away from fromState, this follow-up is stale
        // and is dropped with a null result.
        if (fromState != null && machine.isDifferentState(fromState)) {
            String.format("Machine was already transitioned to control state [%s], cancelling transition from [%s] to [%s] and command [%s]",
                    machine.getCurrentState(), fromState, toState, command);
            return null;
        }

        if (machine.getCurrentState() == null) {
            String.format("Current control state is null, not delivering command [%s]", command);
            return null;
        }

        T value = null;

        // The machine is switched only when the target differs, because setCurrentState fires exit
        // and enter hooks; delivering to the current state therefore does not re-enter it.
        if (machine.isDifferentState(toState)) {
            ControlState currentControlState = machine.getCurrentState(); // to be able to log (won't be null here)
            ControlState newControlState = toState;
            machine.setCurrentState(newControlState);

            String.format("Machine was transitioned from control state [%s] to [%s]", currentControlState, newControlState);
        }

        // Started is signalled before the try, so the finished callback in finally fires only for
        // commands that actually started.
        feedback.onCommandStarted(this);

        try {
            try {
                // The cast to T is unchecked and erased, so a wrong result type surfaces later,
                // when the handler consumes it.
                value = (T) toState.onCommand(command, this);
            } catch (Exception exception) {
                if (exception instanceof ClassCastException) {
                    String message = "ClassCastException, a possible cause is an unexpected command type, actual command type is " + command.getClass().getName();
                }
                // The exception is posted to the main thread and also rethrown, so the executor's
                // Future completes exceptionally as well.
                if (router != null) {
                    router.postException(exception);
                }
                throw exception;
            }

            // When a transition re-delivered this command, the router went with the follow-up,
            // which posts its own result; posting here would deliver twice.
            if (router != null && !transitionRequested) {
                router.postResult(value);
            }

            return value;
        } finally {
            feedback.onCommandFinished(this);
        }
    }

    @Override
    public ASystem getSystem() {
        return system;
    }

    @Override
    public void publishProgress(float progress) {
        if (router != null) {
            router.postProgress(progress);
        }
    }

    @Override
    public void requestTransitionTo(Class<? extends ControlState> controlStateClass) {
        // managed returns the machine's single instance for the class, creating it on first use.
        requestTransitionTo(machine.managed(controlStateClass));
    }

    @Override
    public void requestTransitionTo(ControlState controlState) {
        requestTransitionTo(controlState, null);
    }

    @Override
    public void requestTransitionTo(Class<? extends ControlState> controlStateClass, Object command) {
        requestTransitionTo(machine.managed(controlStateClass), command);
    }

    @Override
    public void requestTransitionTo(ControlState controlState, Object command) {
        // Without an explicit command, a TransitionCommand built from the current target state is
        // sent and no router is passed, so the caller's handler hears nothing from a plain
        // transition.
        Object commandToUse = command == null ? new TransitionCommand(toState) : command;
        ResultRouter routerToUse = command == null ? null : router;
        if (commandToUse.equals(this.command)) {
            this.transitionRequested = true;
        }
        // The current target is passed as the source state, so if the machine has moved elsewhere
        // by the time the follow-up runs, it is dropped.
        scheduler.schedule(toState, controlState, commandToUse, routerToUse);
    }
}
