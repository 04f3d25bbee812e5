/*
 * Makes QueueImpl's runAfter, runAsync and runSync available through IQueue, passing each call
 * straight to the superclass; the package-private constructor means only this package can create
 * queues.
 */
package com.yahoo.actorkit;

import java.util.concurrent.Future;

public class Queue extends QueueImpl implements IQueue {
	Queue(String name, QueueBase parent, boolean within) {
		super(name, parent, within);
	}

	@Override
	public Future<Void> runAfter(Runnable block, long delay) {
		return super.runAfter(block, delay);
	}

	@Override
	public Future<Void> runAsync(Runnable block) {
		return super.runAsync(block);
	}

	@Override
	public void runSync(Runnable block) {
		super.runSync(block);
	}
}
