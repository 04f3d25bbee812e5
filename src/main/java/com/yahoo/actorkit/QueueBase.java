package com.yahoo.actorkit;

/**
 * Root of all queues: a named queue that may run its work on another queue, its target.
 */
public abstract class QueueBase implements IQueue {
	final String name;
	protected final QueueBase target;

	QueueBase(String name, QueueBase target) {
		this.name = name;
		this.target = target;
	}

	public String getName() {
		return name;
	}

	/**
	 * Called by a task of this queue once it has run (or was skipped because it was cancelled).
	 */
	abstract void taskFinished(Task task);
}
