package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

/**
 * Checks whether the given seller is a favorite seller.
 */
public class CheckFavoriteSellerTask extends YQLAsyncTask {

	private String sellerId;

	public CheckFavoriteSellerTask(Handler targetHandler, int msgId, String sellerId) {
		super(targetHandler, msgId);
		this.sellerId = sellerId;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The returned value is delivered to the handler as it is.
		return client.isFavoriteSeller(sellerId);
	}

}
