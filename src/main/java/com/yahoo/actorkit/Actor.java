package com.yahoo.actorkit;

/**
 * An object with its own serial queue: every block it posts runs alone, one after another, on
 * the queue it was made with, so its state needs no locks.
 */
public class Actor extends Queue {
	public Actor(String name, QueueBase queue) {
		super(name, queue, false);
	}

	/**
	 * A queue that runs on this actor but holds its work until resume() is called, for work that
	 * needs data that is not there yet.
	 */
	protected DeferredQueue createDeferredQueue(String name) {
		return new DeferredQueue(name, this);
	}

	public static class DeferredQueue extends Queue {
		DeferredQueue(String name, QueueBase parent) {
			super(name, parent, false);
			suspend();
		}

		public void resume() {
			resumeQueue();
		}
	}
}
