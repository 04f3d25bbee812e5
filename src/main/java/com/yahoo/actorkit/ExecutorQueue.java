/*
 * Runs queue tasks on a thread-pool Executor rather than a dedicated thread, and schedules delayed
 * tasks on one daemon Timer shared by every instance. When that timer fires, it re-submits the
 * task through its owner's runAsync.
 */
package com.yahoo.actorkit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorQueue extends Queue {
	private static Timer timer = new Timer("ExecutorQueue Global Timer", true);
	Executor executor;

	public ExecutorQueue(String name, int max_threads) {
		super(name, null, true);
		// The bounded backlog holds 4 × max_threads tasks (64 for 16 threads); once it is full and
		// all threads are busy, execute rejects the task and onActive returns false.
		ArrayBlockingQueue<Runnable> q = new ArrayBlockingQueue<Runnable>(4 * max_threads);
		executor = new ThreadPoolExecutor(8, max_threads, 1000, TimeUnit.MILLISECONDS, q);
	}

	@Override
	synchronized protected boolean onActive(Task task) {
		try {
			executor.execute(task);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Future<Void> runAfter(Runnable block, long delay) {
		final Task t = block instanceof Task ? (Task)block : new Task(this, block);
		final Task captured = t;
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// Runs on the shared Timer thread and goes through the task's own owner, which may
				// not be this queue when a ready-made Task was passed in.
				captured.owner.runAsync(captured);
			}
		};
		t.setTimerTask(tt);
		timer.schedule(tt, delay);

		return t;
	}
	
	public ExecutorQueue(Executor executor, String name) {
		super(name, null, true);
		this.executor = executor;
	}
}
