/*
 * Turns state changes and command deliveries into CommandRunner tasks on one of two executors.
 * Commands whose class carries @Parallel go to a two-thread pool; all others go to a single thread
 * that runs them one at a time in submission order. The public entry points resolve the target
 * state, wrap any ResultHandler in a ResultRouter, and call scheduleCommand. When lifecycle
 * handling is on, the submission happens on the main thread; otherwise it runs at once under the
 * scheduler's lock. For command classes marked @CancelPrevious, the previous future of the same
 * class is cancelled before the new one is recorded.
 */
package gardarel.stateside.rt;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import gardarel.stateside.noandr.ASystem;
import gardarel.stateside.noandr.CancelPrevious;
import gardarel.stateside.noandr.Commands;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Parallel;

class SchedulerImpl implements AndroidScheduler, InternalScheduler {

    private final SchedulableMachine machine;
    private final ASystem system;
    final Handler handler;
    final Map<Class<?>, LinkedFuture> pendingFutures = new HashMap<>();
    final ExecutorService backgroundPool;
    final ExecutorService serialExecutor;

    /**
     * Every runner gets this feedback, so the start and finish hooks currently do nothing.
     */
    private final Feedback noopFeedback = new Feedback() {
        @Override
        public void onCommandFinished(CommandRunner<?> commandRunner) {
        }

        @Override
        public void onCommandStarted(CommandRunner<?> commandRunner) {
        }
    };

    /**
     * Pairs a new future with the earlier one for the same command class, so cancelling the newest
     * also reaches an older one that is still live. A finished or cancelled predecessor is
     * dropped, after which only the current future counts.
     */
    private static class LinkedFuture implements Future<Object> {
        private Future<?> previous;
        private final Future<Object> current;

        LinkedFuture(Future<?> previous, Future<Object> current) {
            this.previous = previous;
            this.current = current;

            clearFinishedPrevious();
        }

        private void clearFinishedPrevious() {
            if (previous != null && (previous.isCancelled() || previous.isDone())) {
                previous = null;
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            clearFinishedPrevious();

            // A missing predecessor counts as cancelled. If cancelling the predecessor fails, the
            // && short-circuits and the current future is not cancelled at all.
            boolean p = previous != null ? previous.cancel(mayInterruptIfRunning) : true;

            return p && current.cancel(mayInterruptIfRunning);
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return current.get();
        }

        @Override
        public boolean isCancelled() {
            clearFinishedPrevious();

            // With no live predecessor this reduces to current.isCancelled(). With a live one that
            // was not cancelled, the result is false even if the current future was cancelled.
            boolean p = previous != null ? previous.isCancelled() : true;
            boolean c = current.isCancelled();

            return p && c;
        }

        @Override
        public boolean isDone() {
            clearFinishedPrevious();

            // This is true only when both futures are done; for example, a current future that is
            // done with a predecessor still running gives false.
            boolean p = previous != null ? previous.isDone() : true;
            boolean c = current.isDone();

            return p && c;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return current.get(timeout, unit);
        }
    }

    interface Feedback {
        void onCommandFinished(CommandRunner<?> commandRunner);
        void onCommandStarted(CommandRunner<?> commandRunner);
    }


    SchedulerImpl(SchedulableMachine machine, ASystem system, boolean handleLifecycle) {
        // Pool threads are numbered from 1, which leaves the name ending in 0 to the serial
        // thread.
        this.backgroundPool = Executors.newFixedThreadPool(2, new ThreadFactory() {
            private int threadCount = 0;
            @Override public Thread newThread(Runnable r) {
                return new Thread(r, "Stateside-Background-" + ++threadCount);
            }
        });

        this.serialExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Stateside-Background-0");
            }
        });

        this.machine = machine;
        this.system = system;
        // Without lifecycle handling there is no main-thread handler, so scheduleCommand always
        // submits synchronously on the calling thread.
        this.handler = handleLifecycle ? new Handler(Looper.getMainLooper()) : null;
    }

    private void checkArguments(ControlState targetControlState, Object command) {
        Objects.requireNonNull(targetControlState, "Target ControlState object is null!");
        Objects.requireNonNull(command, "Command object is null!");
    }

    private <T> void scheduleCommand(final ControlState fromControlState, final ControlState targetControlState, final Object command, final ResultRouter<T> resultRouter) {
        checkArguments(targetControlState, command);

        String.format("Scheduling command [%s] on target control state [%s]", command, targetControlState);

        Runnable r = new Runnable() {

            @Override
            public void run() {
                Class<?> commandClass = command.getClass();
                Parallel parallelAnnotation = commandClass.getAnnotation(Parallel.class);
                CancelPrevious cancelPreviousAnnotation = commandClass.getAnnotation(CancelPrevious.class);

                // For example, two plain commands scheduled back to back run strictly one after
                // the other, while two @Parallel commands may run at the same time on the pool.
                ExecutorService executor = parallelAnnotation != null ? backgroundPool : serialExecutor;
                Future<Object> future = executor.submit(new CommandRunner<Object>(machine, SchedulerImpl.this, noopFeedback, system, fromControlState, targetControlState, command, (ResultRouter<Object>) resultRouter));
                if (cancelPreviousAnnotation != null) {
                    // The lookup is by the exact runtime class. cancel(false) keeps a queued
                    // predecessor from starting but lets one that is already running finish.
                    Future<?> previousFuture = pendingFutures.get(commandClass);
                    if (previousFuture!= null) {
                        previousFuture.cancel(false);
                    }
                    pendingFutures.put(commandClass, new LinkedFuture(previousFuture, future));
                }

            }
        };

        // From a background thread the submission is posted to the main looper, so it happens
        // after the post, in post order. On the main thread, or with no handler, it runs
        // immediately under the lock.
        if (handler != null && Thread.currentThread() != handler.getLooper().getThread()) {
            handler.post(r);
        } else {
            synchronized (this) {
                r.run();
            }
        }
    }

    @Override
    public <T> void schedule(ControlState fromControlState, ControlState targetControlState, Object command, ResultRouter<T> resultRouter) {
        scheduleCommand(fromControlState, targetControlState, command, resultRouter);
    }

    @Override
    public <T> void deliverCommand(Object command, ResultHandler<T> resultHandler) {
        // The target is the current state, so no transition happens unless another command changes
        // the state before this one runs.
        setStateDeliverCommand(machine.getCurrentState(), command, resultHandler);
    }

    @Override
    public void setState(Class<? extends ControlState> targetControlStateClass) {
        setState(machine.managed(targetControlStateClass));
    }

    @Override
    public <T> void setStateDeliverCommand(Class<? extends ControlState> targetControlStateClass, Object command, ResultHandler<T> resultHandler) {
        setStateDeliverCommand(machine.managed(targetControlStateClass), command, resultHandler);
    }

    @Override
    public void setState(ControlState targetControlState) {
        // setState delivers Commands.GENERIC with no router and no source state, so it is never
        // dropped as stale and reports nothing.
        scheduleCommand(null, targetControlState, Commands.GENERIC, null);
    }

    @Override
    public <T> void setStateDeliverCommand(ControlState targetControlState, Object command, ResultHandler<T> resultHandler) {
        // A null handler means no router, so the command's result, progress and exceptions go
        // nowhere.
        scheduleCommand(null, targetControlState, command, resultHandler == null ? null : new ResultRouter<T>(resultHandler));
    }
}
