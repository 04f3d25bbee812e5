/*
 * Fetches view-also-view recommendations for one item: the constructor stores the item id, and
 * doInBackground passes it to the inherited client, returning that result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetViewAlsoViewRecommendationsTask extends YQLAsyncTask {
	private String itemId;
	@Override
	protected Object doInBackground(Object[] params) {
		return client.getViewAlsoViewRecommendations(itemId);
	}

	public GetViewAlsoViewRecommendationsTask(Handler mainThreadCallback, int messageID, String itemId) {
		super(mainThreadCallback, messageID);
		this.itemId = itemId;
	}
 
}
