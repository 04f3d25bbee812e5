/*
 * Fetches one page of bargains for a buyer or seller view, optionally narrowed by listing, filter
 * status and counterpart ECID. The two shorter constructors fill in defaults and end in the full
 * one. doInBackground passes all its fields straight to the client.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;

public class FetchBargainListTask extends YQLAsyncTask {

	private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;
	private final ECBargainHelper.FilterStatus filterStatus;
	private final String listingId;
	private final boolean sortAscending;
	private final int pageSize;
	private final int page;
	/**
	 * Holds the empty string, not null, when a shorter constructor is used.
	 */
	private final String dealWithEcId;

	/**
	 * Constructor
	 */
	public FetchBargainListTask(Handler targetHandler,
	                            int msgId,
								ECBargainHelper.FilterStatus filterStatus,
	                            String listingId,
	                            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
	                            boolean sortAscending,
								String dealWithEcId,
	                            int pageSize,
	                            int page) {
		super(targetHandler, msgId);
		// All fields are final, so the request cannot change after construction.
		this.page = page;
		this.pageSize = pageSize;
		this.viewType = viewType;
		this.filterStatus = filterStatus;
		this.listingId = listingId;
		this.sortAscending = sortAscending;
		this.dealWithEcId = dealWithEcId;
	}

	/**
	 * Constructor (without DealWithECId)
	 */
	public FetchBargainListTask(Handler targetHandler,
	                            int msgId,
								ECBargainHelper.FilterStatus filterStatus,
	                            String listingId,
	                            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
	                            boolean sortAscending,
	                            int pageSize,
	                            int page) {
		// Defaults dealWithEcId to the empty string.
		this(targetHandler,msgId, filterStatus, listingId, viewType, sortAscending, "", pageSize, page);
	}


	/**
	 * Constructor (without DealWithECId & sortAscending)
	 */
	public FetchBargainListTask(Handler targetHandler,
	                            int msgId,
								ECBargainHelper.FilterStatus filterStatus,
	                            String listingId,
	                            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
	                            int pageSize,
	                            int page) {
		// Also defaults sortAscending to true.
		this(targetHandler,msgId, filterStatus, listingId, viewType, true, "", pageSize, page);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The argument order differs from the constructor's: viewType comes first, listingId comes
		// before filterStatus, and page comes last after pageSize.
		return client.getBargainList( viewType,
		                                          listingId,
												  filterStatus,
		                                          sortAscending,
				                                  dealWithEcId,
		                                          pageSize,
		                                          page);
	}

}
