/*
 * Shows or hides one bound View as a loading indicator; visibility calls made before bindView or
 * after unbindView are ignored.
 */
package com.jalderio.android.controller;

import android.view.View;

import com.jalderio.android.utils.jaldeRioUtils;

public class LoadingController{
	protected static final String logTag = jaldeRioUtils.getLogTag(LoadingController.class.getSimpleName());
	private static final boolean debugLogging = ControllerLogger.DEBUG;

	private View boundView;

	public void bindView(View view){
		boundView = view;
	}

	public void setLoadingVisibility(boolean isVisible){
		if(boundView == null) return;

		// Hiding uses GONE, so the view also gives up its layout space.
		boundView.setVisibility(isVisible?
				View.VISIBLE:View.GONE);
	}

	public void unbindView(){
		boundView = null;
	}
}
