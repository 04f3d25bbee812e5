package com.yahoo.actorkit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * The scheduling behind every queue. A queue "within" runs its tasks side by side (onActive hands
 * each one out as soon as it is posted); any other queue runs them one after another, each on its
 * target queue, so a task never overlaps the one before it. A suspended queue keeps its tasks
 * until it is resumed.
 */
public class QueueImpl extends QueueBase {
	private static final Timer timer = new Timer("QueueImpl Global Timer", true);
	/** The queues whose tasks are running on the current thread, innermost last. */
	private static final ThreadLocal<ArrayList<QueueBase>> current = new ThreadLocal<ArrayList<QueueBase>>() {
		@Override
		protected ArrayList<QueueBase> initialValue() {
			return new ArrayList<QueueBase>();
		}
	};

	private final boolean within;
	private final LinkedList<Task> pending = new LinkedList<Task>();
	private int running;
	private boolean suspended;

	QueueImpl(String name, QueueBase target, boolean within) {
		super(name, target);
		this.within = within;
	}

	static void enter(QueueBase queue) {
		current.get().add(queue);
	}

	static void leave() {
		ArrayList<QueueBase> stack = current.get();
		stack.remove(stack.size() - 1);
	}

	/**
	 * True while the current thread runs a task of this queue (or of a queue running on it).
	 */
	protected boolean isCurrent() {
		return current.get().contains(this);
	}

	@Override
	public Future<Void> runAsync(Runnable block) {
		Task task = block instanceof Task ? (Task) block : new Task(this, block);
		synchronized (this) {
			pending.add(task);
		}
		pump();
		return task;
	}

	@Override
	public Future<Void> runAfter(Runnable block, long delay) {
		final Task task = block instanceof Task ? (Task) block : new Task(this, block);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				task.owner.runAsync(task);
			}
		};
		task.setTimerTask(timerTask);
		timer.schedule(timerTask, Math.max(0, delay));
		return task;
	}

	/**
	 * Runs the block on this queue and returns once it has run. Called from a task of this queue
	 * it runs at once, since waiting for the queue would wait for itself.
	 */
	@Override
	public void runSync(Runnable block) {
		if (isCurrent()) {
			block.run();
			return;
		}
		Task task = new Task(this, block);
		if (tryClaim()) {
			// The queue and the serial queues it runs on are idle: the block runs right here on
			// the caller's thread, which keeps the order and frees no pool thread to wait for it.
			runClaimed(task);
			return;
		}
		runAsync(task);
		task.await();
	}

	/**
	 * Takes this serial queue, and the serial queues it runs on, for the current thread if none
	 * of them has work running or waiting.
	 */
	private boolean tryClaim() {
		synchronized (this) {
			if (within || suspended || running > 0 || !pending.isEmpty()) {
				return false;
			}
			running++;
		}
		QueueImpl serialTarget = serialTarget();
		if (serialTarget != null && !serialTarget.tryClaim()) {
			taskFinished(null);
			return false;
		}
		return true;
	}

	private QueueImpl serialTarget() {
		if (target instanceof QueueImpl && !((QueueImpl) target).within) {
			return (QueueImpl) target;
		}
		return null;
	}

	private void runClaimed(Task task) {
		ArrayList<QueueImpl> targets = new ArrayList<QueueImpl>();
		for (QueueImpl q = serialTarget(); q != null; q = q.serialTarget()) {
			targets.add(0, q);
		}
		for (QueueImpl q : targets) {
			enter(q);
		}
		try {
			// Task.run hands this queue back when it is done.
			task.run();
		} finally {
			for (int i = targets.size() - 1; i >= 0; i--) {
				leave();
				targets.get(i).taskFinished(null);
			}
		}
	}

	/**
	 * Hands a task that may run now to where it runs: the target queue, or a thread of its own for
	 * a queue without target. Returns false if the task could not be taken; it stays pending then
	 * and is handed out again once another task has finished.
	 */
	protected boolean onActive(final Task task) {
		Runnable step = new Runnable() {
			@Override
			public void run() {
				task.run();
			}
		};
		if (target != null) {
			target.runAsync(step);
		} else {
			new Thread(step, name).start();
		}
		return true;
	}

	synchronized void suspend() {
		suspended = true;
	}

	void resumeQueue() {
		synchronized (this) {
			suspended = false;
		}
		pump();
	}

	@Override
	void taskFinished(Task task) {
		synchronized (this) {
			running--;
		}
		pump();
	}

	private void pump() {
		while (true) {
			Task next;
			synchronized (this) {
				if (suspended || pending.isEmpty() || (!within && running > 0)) {
					return;
				}
				next = pending.removeFirst();
				running++;
			}
			if (!onActive(next)) {
				synchronized (this) {
					running--;
					pending.addFirst(next);
				}
				return;
			}
		}
	}
}
