/*
 * Opens a bargain on one listing from a BargainPostObject. The listing id, quantity, message and
 * price are copied at construction and sent through the client in the background.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.BargainPostObject;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainListing;

import java.util.ArrayList;
import java.util.List;

public class CreateBargainTask extends YQLAsyncTask {

	private String message;
	private String price;
	private List<ECBargainListing> listings = null;
	
	public CreateBargainTask(Handler targetHandler, int msgId, BargainPostObject bpo) {
		super(targetHandler, msgId);

		// The listing goes into a one-element list. Its quantity comes from the post object
		// instead of being fixed at 1.
		this.listings = new ArrayList<ECBargainListing>();
		ECBargainListing e = new ECBargainListing();
		e.setId(bpo.getListingId());
		e.setQuantity(bpo.getQuantity());
		this.listings.add(e);
		this.message = bpo.getMessage();
		this.price = bpo.getPrice();

	}

	@Override
	protected Object doInBackground(Object[] params) {

		// The list, message and price are all read only from the fields set in the constructor.
		return client.createBargain(listings
				                                      , message, price);

	}
	

}
