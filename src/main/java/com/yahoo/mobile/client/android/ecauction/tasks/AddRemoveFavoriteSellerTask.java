/*
 * Adds or removes one favorite seller, or adds a list of sellers, through the inherited client on
 * a background thread. For adds, a success toast appears as the task starts. When it finishes, it
 * posts a BOOTH_LIKE_UPDATE event. On success it then records the change in the
 * FavoriteSellersManager singleton and posts page and finish events. The Boolean result also goes
 * to the superclass's onPostExecute.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddRemoveFavoriteSellerTask extends YQLAsyncTask {
	private boolean isAdd = false;
	private String sellerId;
	private List<String> sellerIds;
	private boolean showToast = true;
	/**
	 * Set this to false before execution to skip the UPDATE_FAVORITE_SELLERS_PAGE event after a
	 * successful change.
	 */
	public boolean updatePage = true;

	public AddRemoveFavoriteSellerTask(Handler targetHandler, int msgId,
			String sellerId, boolean isAdd) {
		super(targetHandler, msgId);
		this.isAdd = isAdd;
		this.sellerId = sellerId;
	}

	/**
	 * The list form always adds. sellerId stays null, so doInBackground takes the list branch and
	 * onPostExecute records each listed id.
	 */
	public AddRemoveFavoriteSellerTask(Handler targetHandler, int msgId,
									   List<String> sellerIds) {
		super(targetHandler, msgId);
		this.isAdd = true;
		this.sellerIds = sellerIds;
	}

	/**
	 * Takes no handler and the invalid message id. The EventBus posts in onPostExecute still
	 * happen.
	 */
	public AddRemoveFavoriteSellerTask(String sellerId, boolean isAdd) {
		this(null, INVALID_MSG_ID, sellerId, isAdd);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The add toast appears when the task starts, before the server answers. Removals show no
		// toast here.
		if (showToast) {
			Context context = ECAuctionApplication.getAppContext();
			if (context != null) {
				if (isAdd) {
					ToastUtils.showToast(context.getString(R.string.product_item_favorite_successful));
				}

			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		boolean isSuccess = false;
		// A non-empty sellerId takes priority over the list. Removal has only a single-id form.
		if (isAdd) {
			if (!TextUtils.isEmpty(sellerId)) {
				isSuccess = client.addFavoriteSeller(sellerId);
			} else {
				isSuccess = client.addFavoriteSeller(sellerIds);
			}
		} else {
			isSuccess = client.removeFavoriteSeller(sellerId);
		}

		return isSuccess;
	}

	@Override
	public void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);

		// This event is posted before success is checked, so it also goes out for failed requests.
		// Its result entry is true in both cases, and seller_id is null after a list add.
		Map<String, Object> data = new HashMap<>();
		data.put("result", true);
		data.put("seller_id", sellerId);
		data.put("is_like", isAdd);

		EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.BOOTH_LIKE_UPDATE, data));
		if (!success) {
			StringBuilder sb = new StringBuilder();
			sb.append("AddRemoveFavoriteSellerTask fail; ");
			sb.append(String.format("[%s %s]",
			                        (isAdd ? "add" : "remove"), sellerId));
		} else {
			FavoriteSellersManager general = FavoriteSellersManager.getInstance();
			// If the manager reports its data as not ready, that data is cleared before the change
			// is recorded.
			if (!general.isDataReady()) {
				// clear last data
				general.clearData();
			}

			// After a list add, sellerId is null, so each listed seller is recorded instead.
			if (TextUtils.isEmpty(sellerId) && sellerIds != null) {
				for (String id : sellerIds) {
					general.setItem(id, isAdd);
				}
			} else {
				general.setItem(sellerId, isAdd);
			}
			if (updatePage) {
				EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_PAGE));
			}
			// The finish event is posted only for adds, and only after the manager has been
			// updated.
			if (isAdd) {
				EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_ADD_FAVORITE_SELLER));
			}
		}
	}
}
