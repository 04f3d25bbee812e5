/*
 * Follows or unfollows a product through the client in the background and keeps the returned
 * ECFollowedItem for onPostExecute. On failure it drops the product from FollowedItemsManager and
 * resets the optional view's animation and selection. If an activity was given and errors came
 * back, it also passes them to ErrorHandleUtils. On success it records or removes the product,
 * shows a toast and posts count, page and finish events on the EventBus.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddRemoveFollowedItemsTask extends YQLAsyncTask {
	public String productId;
	public boolean isAdd = false;
	private boolean showToast = true;
	public boolean updatePage = true;
	/**
	 * Held weakly so a pending task does not keep the activity alive. get() may return null once
	 * the activity has been collected.
	 */
	private WeakReference<ECAuctionActivity> activityRef = null;
	private View view = null;
	private ECFollowedItem followedItem = null;

	public AddRemoveFollowedItemsTask(Handler targetHandler, int msgId,
									  String productId, boolean isAdd) {
		super(targetHandler, msgId);
		this.productId = productId;
		this.isAdd = isAdd;
	}

	/**
	 * Delegates with no activity and no view, so a failure skips the view reset and the error
	 * handling.
	 */
	public AddRemoveFollowedItemsTask(String productId, boolean isAdd) {
		this(productId, isAdd, null, null);
	}
	/**
	 * Sets no handler or message id, unlike the first constructor. The superclass's no-argument
	 * constructor runs implicitly.
	 */
	public AddRemoveFollowedItemsTask(String productId, boolean isAdd, ECAuctionActivity activity,View view) {
		this.productId = productId;
		this.isAdd = isAdd;
		if(activity != null){
			this.activityRef = new WeakReference<>(activity);
		}
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (isAdd) {
			followedItem = client.addFollowedItem(productId);
		} else {
			followedItem = client.removeFollowedItem(productId);
		}

		// Yields false when the client returns null or an item with errors, and true otherwise.
		// followedItem stays set so onPostExecute can read its error list.
		return (followedItem == null || followedItem.hasErrors() == true) ? false
		       : true;
	}

	@Override
	public void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);


		List<ECError> errorList= null;
		FollowedItemsManager followedItemsManager = FollowedItemsManager.getInstance();
		// If the manager reports its data as not ready, it is cleared first, on success and
		// failure alike.
		if (!followedItemsManager.isDataReady()) {
			// clear last data
			followedItemsManager.clearData();
		}

		if (!success) {
			// The error list is null when the client returned nothing, and a null list skips
			// ErrorHandleUtils below.
			errorList= followedItem == null ? null : followedItem.getError();
			StringBuilder sb = new StringBuilder();
			sb.append("FollowedItemsTask fail; productId=");
			sb.append(productId);
			sb.append(", mIsAdd=");
			sb.append(isAdd);
			sb.append(", errorCode=");
			sb.append(errorList);
			// A failed add and a failed remove both drop the product from the local manager.
			followedItemsManager.removeItem(productId);

			// Stops any running animation and unselects the view passed in.
			if(view != null){
				view.clearAnimation();
				view.setSelected(false);
			}
			if(errorList!=null && activityRef != null){
				ErrorHandleUtils.errorHandling(errorList,activityRef.get(),"AddRemoveFollowedItemsTask");
			}
		}else{
			// The manager update sits inside this branch, so it also depends on the app context
			// being non-null.
			if (showToast) {
				// show toast after success.
				Context context = ECAuctionApplication.getAppContext();
				if (context != null) {
					if (isAdd) {
						followedItemsManager.setItem(productId, isAdd);
						ToastUtils.showToast(context.getString(R.string.product_item_follow_successful));
					} else {
						followedItemsManager.removeItem(productId);
						ToastUtils.showToast(context.getString(R.string.product_item_unfollow_successful));
					}
				}
			}
			// The count event goes out on every success. The page event goes out only while
			// updatePage is true, and the finish event only for adds.
			EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FOLLOWED_ITEMS_COUNT));
			if (updatePage) {

				EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FOLLOWED_ITEMS_PAGE));
			}
			if (isAdd) {
				EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_ADD_FOLLOWED_ITEM));
			}
		}


	}
}
