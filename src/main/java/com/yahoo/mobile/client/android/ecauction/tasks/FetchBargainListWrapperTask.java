/*
 * Runs the same bargain-list fetch as FetchBargainListTask. It wraps the ECBargains result in a
 * DataModelWrapper along with the listing id and counterpart ECID of the request.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;

public class FetchBargainListWrapperTask extends YQLAsyncTask {

	private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;
	private final ECBargainHelper.FilterStatus filterStatus;
	private final String listingId;
	private final boolean sortAscending;
	private final int pageSize;
	private final int page;
	/**
	 * There is only one constructor, so the caller must give dealWithEcId and sortAscending. A
	 * null dealWithEcId is passed on unchanged.
	 */
	private final String dealWithEcId;

    /**
     * Constructor
     */
	public FetchBargainListWrapperTask(Handler targetHandler,
	                                   int msgId,
									   ECBargainHelper.FilterStatus filterStatus,
	                                   String listingId,
	                                   ECConstants.MY_AUCTION_VIEW_TYPE viewType,
	                                   boolean sortAscending,
									   String dealWithEcId,
	                                   int pageSize,
	                                   int page) {
		super(targetHandler, msgId);
		this.page = page;
		this.pageSize = pageSize;
		this.viewType = viewType;
		this.filterStatus = filterStatus;
		this.listingId = listingId;
		this.sortAscending = sortAscending;
		this.dealWithEcId = dealWithEcId;
	}


	@Override
	protected Object doInBackground(Object[] params) {
		// The client call takes listingId before filterStatus, the reverse of the constructor's
		// order.
		ECBargains result = client.getBargainList( viewType,
		                                          listingId,
												  filterStatus,
		                                          sortAscending,
				                                   dealWithEcId,
		                                          pageSize,
		                                          page);
		// The wrapper is built even if the client returns null, so arg_listingid and
		// arg_dealwith_ecid always carry the request values.
		DataModelWrapper wrapper = new DataModelWrapper<ECBargains>(result);
		wrapper.addParameter("arg_listingid", listingId);
		wrapper.addParameter("arg_dealwith_ecid", dealWithEcId);
		return wrapper;
	}

}
