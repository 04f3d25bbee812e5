/*
 * Counts the reachability data provider's refresh completion under the shared counter lock. The
 * task's onAllDone is queued on its owner when the count reaches exactly ten.
 */
package com.yahoo.uda.yi13n.impl;

import com.yahoo.uda.yi13n.internal.Callback;

class ReachabilityCallback implements Callback.ForceRefreshCallback {

	final ForceRefreshTask task;

	ReachabilityCallback(ForceRefreshTask task) {
		this.task = task;
	}

	@Override
	public void onCompleted(int code) {
		Logger.d(YI13NImpl.TAG, "Callback from reachability data provider triggered");
		 synchronized (task.counter) {
			task.counter[0]++;
			if (task.counter[0] == 10) {
				task.owner.runAsync(task.onAllDone);
			}  
		 }
	}	
}
