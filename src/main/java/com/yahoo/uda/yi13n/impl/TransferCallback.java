/*
 * Records the transfer manager's response code on the task's impl as the last transfer code, then
 * counts the completion toward ten. The request code is ignored.
 */
package com.yahoo.uda.yi13n.impl;

import com.yahoo.uda.yi13n.internal.Callback;

class TransferCallback implements Callback.TMForceRefreshCallback {
	final ForceRefreshTask task;
	TransferCallback(ForceRefreshTask task) {
		this.task = task;
	}

	@Override
	public void onCompleted(int requestCode, int responseCode) {
		Logger.d(YI13NImpl.TAG, "Callback from transfer manager triggered");
		 YI13NImpl.setLastTransferCode(task.impl, responseCode); 
		 synchronized (task.counter) {
			 task.counter[0]++;
			 if (task.counter[0] == 10) {
				 task.owner.runAsync(task.onAllDone);
			 }  
		 }
	}
	
}
