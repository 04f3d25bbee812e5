/*
 * Runs the two callbacks of a PairAction in strict alternation: positive first, then negative,
 * then positive again.
 */
package com.jalderio.android.controller;

import com.jalderio.android.utils.jaldeRioUtils;

public class PairActionController {
	private static final String logTag = jaldeRioUtils.getLogTag(PairActionController.class.getSimpleName());
	private static final boolean debugLogging = ControllerLogger.DEBUG;

	private PairAction pairAction;
	/**
	 * Starts false, so a negative call before any positive one is ignored, and repeated positive
	 * calls run only once until a negative call follows.
	 */
	private boolean positiveExecuted = false;
	
	
	public PairActionController(PairAction pa){
		this.pairAction = pa;
	}

	public void executePositiveAction(){
		if(positiveExecuted) return;

		// With a null PairAction both execute methods return early and the flag never changes.
		if(pairAction == null) return;

		pairAction.positiveAction();
		positiveExecuted = true;
	}
	
	public void executeNegativeAction(){
		if(!positiveExecuted) return;
		
		if(pairAction == null) return;
		
		pairAction.negativeAction();
		positiveExecuted = false;
	}
	
	public static interface PairAction{
		public void positiveAction();
		public void negativeAction();
	}
}
