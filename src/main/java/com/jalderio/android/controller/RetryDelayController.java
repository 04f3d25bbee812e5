package com.jalderio.android.controller;

import android.os.Handler;

import com.jalderio.android.utils.jaldeRioUtils;

public class RetryDelayController {
	protected static final String logTag = jaldeRioUtils.getLogTag(RetryDelayController.class.getSimpleName());
	private static final boolean debugLogging = ControllerLogger.DEBUG;

	private boolean exponentialBackoff = false;


	/**
	 * Base delay before a retry; with exponential backoff enabled it is
	 * doubled for every retry already made
	 */
	private long baseRetryInterval = 1000;
	/**
	 * Retries scheduled or run since the last stop(); canRetry compares it against maxRetryCount.
	 */
	private int retryCount = 0;
	private int maxRetryCount = 10;

	/* Objects Used for Retry */
	private Handler retryHandler = new Handler();
	/**
	 * Posted through retryHandler, which is bound to the looper of the thread that constructed
	 * this controller, so retry() runs on that thread.
	 */
	private Runnable retryRunnable = new Runnable(){
		@Override
		public void run() {
			mRetriableObject.retry();
		}
	};
	public final Retriable mRetriableObject;

	public RetryDelayController(Retriable retriableObject){
		mRetriableObject = retriableObject;
	}

	/**
	 * Checks whether the object is able to retry or not. Generally,
	 * this is determined by the retry count and the maximum count
	 * @return whether it can be retried
	 */
	public boolean canRetry(){
		return retryCount < maxRetryCount;
	}

	public void enableExponentialBackoff(boolean enabled){
		exponentialBackoff = enabled;
	}

	/**
	 * Invoke the retry action
	 * @return whether the retry has been carried out
	 */
	public boolean retry(){
		if(!canRetry()){
			return false;
		}

		long delay;
		if(exponentialBackoff){
			// Example: base 1000 and retryCount 3 gives 1000 * 8 = 8000 ms.
			delay = baseRetryInterval * (int)Math.pow(2, retryCount);
		}else{
			delay = baseRetryInterval;
		}

		/* Clear previous retry */
		retryHandler.removeCallbacks(retryRunnable);

		/* Prepare for next retry */
		retryHandler.postDelayed(retryRunnable, delay);
		// Incremented after the delay is computed, so the first retry waits exactly the base
		// interval.
		retryCount++;

		if(debugLogging){
			String message = "retry object:"+mRetriableObject+
					", mRetryCount:"+retryCount+", delay:"+delay;
		}

		return true;
	}

	/**
	 * Reset the controller. It will clear the current retry action and
	 * set the retry count to zero.
	 */
	public void stop(){
		/* Clear previous retry */
		retryHandler.removeCallbacks(retryRunnable);

		/* Reset the retry count */
		retryCount = 0;
	}

	/**
	 * Retry the action immediately
	 * @return true if it has been retry the action; otherwise, false
	 */
	public boolean retryImmediately(){
		if(!canRetry()){
			return false;
		}

		// Counts toward the limit like a delayed retry. Any pending delayed retry is cancelled so
		// only this one runs.
		retryCount++;

		/* Clear previous retry */
		retryHandler.removeCallbacks(retryRunnable);

		/* Retry */
		mRetriableObject.retry();

		return true;
	}

	public void setBaseRetryInterval(long interval){
		baseRetryInterval = interval;
	}

	public void setMaxCount(int retryMaxCount){
		maxRetryCount = retryMaxCount;
	}
}
