package com.yahoo.actorkit;

import java.util.concurrent.Future;

/**
 * A place where blocks of work run: at once in order (runAsync), after a delay (runAfter) or
 * while the caller waits (runSync).
 */
public interface IQueue {
	Future<Void> runAsync(Runnable block);

	Future<Void> runAfter(Runnable block, long delay);

	void runSync(Runnable block);
}
