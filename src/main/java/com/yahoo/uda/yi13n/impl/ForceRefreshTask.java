/*
 * Runs one force refresh across ten components on the YI13NImpl actor queue, or joins a refresh
 * that is already running. The caller's callback goes into the impl's shared callbacks list; if
 * the list then holds more than one entry, the task returns and the running refresh notifies it.
 * Otherwise each component gets its own callback object sharing this task's counter. The tenth
 * completion posts onAllDone to the owner.
 */
package com.yahoo.uda.yi13n.impl;

import com.yahoo.uda.yi13n.YI13N;

import java.util.ArrayList;

class ForceRefreshTask implements Runnable {
	final YI13NImpl impl;
	final YI13N.CompletionCallback callback;
	/**
	 * One-element array that is both the count of finished components and the lock all ten
	 * callbacks synchronize on. Each refresh request gets its own array.
	 */
	final int[] counter;
	final YI13NImpl owner;
	final Runnable onAllDone;

	ForceRefreshTask(YI13NImpl impl, YI13N.CompletionCallback callback, int[] counter, YI13NImpl owner, Runnable onAllDone) {
		this.impl = impl;
		this.callback = callback;
		this.counter = counter;
		this.owner = owner;
		this.onAllDone = onAllDone;
	}

	@Override
	public void run() {
		if (YI13NImpl.getCallbacks(impl) == null) {
			YI13NImpl.setCallbacks(impl, new ArrayList<YI13N.CompletionCallback>());
		}

		// A null callback is never recorded, so it does not mark a refresh as running, and a later
		// request can start another full refresh.
		if (callback != null) {
			YI13NImpl.getCallbacks(impl).add(callback);
		}

		// A refresh is already running; its completion will notify this callback too
		if (YI13NImpl.getCallbacks(impl).size() > 1) {
			return;
		}

		// Each of the ten callbacks counts up; the tenth one runs onAllDone
		YI13NImpl.getLifeCycleDataProvider(impl).forceRefresh(new LifeCycleCallback(this));
		YI13NImpl.getDeviceDataProvider(impl).forceRefresh(new DeviceCallback(this));
		YI13NImpl.getAppDataProvider(impl).forceRefresh(new AppCallback(this));
		YI13NImpl.getReachabilityDataProvider(impl).forceRefresh(new ReachabilityCallback(this));
		YI13NImpl.getVNodeDataProvider(impl).forceRefresh(new VNodeCallback(this));
		YI13NImpl.getUploader(impl).forceRefresh(new UploaderCallback(this));
		YI13NImpl.getTransferManager(impl).forceRefresh(new TransferCallback(this));
		YI13NImpl.getLocationDataProvider(impl).forceRefresh(new LocationCallback(this));
		YI13NImpl.getBCookieProvider(impl).refresh(new BCookieCallback(this));
		YI13NImpl.getLogDirect(impl).forceRefresh(new LogDirectCallback(this));
	}
}
