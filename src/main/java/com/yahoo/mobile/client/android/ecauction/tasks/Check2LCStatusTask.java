/*
 * Fetches the 2LC status check in the background and wraps it in a DataModelWrapper, together with
 * the Bundle given at construction.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Bundle;
import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.EC2LCCheck;

public class Check2LCStatusTask extends YQLAsyncTask {

	private Bundle args = null;
	public Check2LCStatusTask(Handler targetHandler, int msgId, Bundle data) {
		super(targetHandler, msgId);
		args = data;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		EC2LCCheck result = client.get2LCStatusCheck();
		DataModelWrapper wrap = new DataModelWrapper<EC2LCCheck>(result);
		// The Bundle, which may be null, is stored unchanged under key_post_args.
		wrap.addParameter("key_post_args", args);
		return wrap;
	}

}
