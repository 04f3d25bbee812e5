/*
 * Runs the buyer-role check of the ECAuctionClient singleton off the main thread. ECAsyncTask then
 * sends the result to the handler under the given message id.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

/**
 * Checks the user's buyer role.
 */
public class BuyerRoleCheckTask extends ECAsyncTask {

	public BuyerRoleCheckTask(Handler targetHandler, int msgId) {
		super(targetHandler, msgId);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return ECAuctionClient.getInstance().buyerRoleCheck();
	}

}
