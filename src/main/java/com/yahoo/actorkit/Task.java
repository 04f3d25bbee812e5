/*
 * Runs one posted block at most once and lets other threads wait for it, cancel it or ask about
 * it. A task goes from PENDING to RUNNING to DONE, or from PENDING to CANCELLED. Each change
 * happens under the object's lock and is followed by notifyAll, which wakes the waiting get and
 * await calls. run claims the PENDING state, runs the block between QueueImpl.enter and leave, and
 * keeps any throwable for get to rethrow inside an ExecutionException. It reports back to the
 * owner through taskFinished after every run, including one that skipped a cancelled block.
 */
package com.yahoo.actorkit;

import android.util.Log;

import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One block of work of a queue. It is also the Future handed back to whoever posted it.
 */
public class Task implements Runnable, Future<Void> {
	private static final String TAG = "actorkit";
	private static final int PENDING = 0;
	private static final int RUNNING = 1;
	private static final int DONE = 2;
	private static final int CANCELLED = 3;

	final QueueBase owner;
	private final Runnable block;
	private int state = PENDING;
	private Throwable failure;
	private TimerTask timerTask;

	public Task(QueueBase owner, Runnable block) {
		this.owner = owner;
		this.block = block;
	}

	/**
	 * The timer task that will post this task once its delay has passed; cancel stops it too.
	 */
	synchronized void setTimerTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		boolean go;
		synchronized (this) {
			// Claiming the state under the lock lets a cancel that arrives first win, so the block
			// is skipped; once the task is RUNNING, cancel returns false.
			go = state == PENDING;
			if (go) {
				state = RUNNING;
			}
		}
		try {
			if (go) {
				QueueImpl.enter(owner);
				try {
					block.run();
				} finally {
					// leave is in finally so it always pairs with enter, even when the block
					// throws.
					QueueImpl.leave();
				}
			}
		} catch (Throwable t) {
			// Errors are caught as well as exceptions, then logged and kept, so the queue's thread
			// goes on; get rethrows the kept throwable.
			Log.e(TAG, "Task on queue " + owner.getName() + " failed", t);
			synchronized (this) {
				failure = t;
			}
		} finally {
			synchronized (this) {
				// A cancelled task stays CANCELLED; only a run that really started is marked DONE.
				if (state == RUNNING) {
					state = DONE;
				}
				notifyAll();
			}
			// Also reached for cancelled tasks, after the waiters have been woken.
			owner.taskFinished(this);
		}
	}

	@Override
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		// Only a pending task can be cancelled; a running or finished one returns false.
		if (state != PENDING) {
			return false;
		}
		state = CANCELLED;
		// Cancelling the timer also keeps a delayed task from being posted at all.
		if (timerTask != null) {
			timerTask.cancel();
		}
		notifyAll();
		return true;
	}

	@Override
	public synchronized boolean isCancelled() {
		return state == CANCELLED;
	}

	@Override
	public synchronized boolean isDone() {
		return state == DONE || state == CANCELLED;
	}

	/**
	 * Waits until the task has run or was cancelled, ignoring interrupts.
	 */
	synchronized void await() {
		boolean interrupted = false;
		while (state == PENDING || state == RUNNING) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		// The interrupt flag is set again so the caller still sees the interrupt once the wait is
		// over.
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public synchronized Void get() throws InterruptedException, ExecutionException {
		while (state == PENDING || state == RUNNING) {
			wait();
		}
		return result();
	}

	@Override
	public synchronized Void get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		// The deadline is in wall-clock ms: get(2, SECONDS) waits until 2000 ms after the call,
		// and what is left is worked out again after each wakeup because wait can return early.
		long end = System.currentTimeMillis() + unit.toMillis(timeout);
		while (state == PENDING || state == RUNNING) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new TimeoutException();
			}
			wait(left);
		}
		return result();
	}

	private Void result() throws ExecutionException {
		if (state == CANCELLED) {
			throw new CancellationException();
		}
		if (failure != null) {
			throw new ExecutionException(failure);
		}
		return null;
	}
}
