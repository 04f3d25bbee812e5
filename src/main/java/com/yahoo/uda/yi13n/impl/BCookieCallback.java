/*
 * Counts the cookie provider's refresh completion toward the shared total under the counter's
 * lock. The result code and provider are ignored, and reaching ten posts onAllDone to the owner.
 */
package com.yahoo.uda.yi13n.impl;

import com.yahoo.data.bcookieprovider.BCookieProvider;

class BCookieCallback implements BCookieProvider.CompletionCallback {
	final ForceRefreshTask task;

	BCookieCallback(ForceRefreshTask task) {
		this.task = task;
	}

	@Override
	public void onCompleted(int code, BCookieProvider bCookieProvider) {
		Logger.d(YI13NImpl.TAG, "Callback from bcookie provider triggered");
		 synchronized (task.counter) {
			task.counter[0]++;
			 if (task.counter[0] == 10) {
				 task.owner.runAsync(task.onAllDone);
			 }  
		 }
	}

}
