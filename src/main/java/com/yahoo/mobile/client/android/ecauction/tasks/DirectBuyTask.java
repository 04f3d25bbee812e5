/*
 * Places a direct purchase of a listing in the background with the given quantity and shipping and
 * payment methods, and returns the client's response as the task result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class DirectBuyTask extends YQLAsyncTask{

	private String listingId;
	private int quantity;
	private String shippingMethod;
	private String paymentMethod;
	
	public DirectBuyTask(Handler targetHandler, int msgId, String listingId, int quantity, String shippingMethod, String paymentMethod) {
		super(targetHandler, msgId);
		this.listingId = listingId;
		this.quantity = quantity;
		this.shippingMethod = shippingMethod;
		this.paymentMethod = paymentMethod;
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The client takes quantity last, after the two methods, unlike the constructor.
		return client.directBuy(listingId, shippingMethod, paymentMethod, quantity);

	}
	

}
