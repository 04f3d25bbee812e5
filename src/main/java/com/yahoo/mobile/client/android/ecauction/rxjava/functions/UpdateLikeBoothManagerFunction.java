/*
 * Rx mapping step that applies the outcome of a like or unlike request for a seller to
 * FavoriteSellersManager and then announces it on the EventBus. It reads "result", "seller_id" and
 * "is_like" from the incoming map and returns that same map, so later stages of the chain still
 * see it.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func1;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UpdateLikeBoothManagerFunction implements Func1 {
    @Override
    public Object call(Object o) {
        return updateLikeStatus((HashMap<String, Object>) o);
    }

    private static HashMap<String, Object> updateLikeStatus(HashMap<String, Object> parameters) {
        // Unboxing a missing "result" or "is_like" entry throws a NullPointerException.
        boolean likeSuccess = (Boolean) parameters.get("result");
        String sellerId = (String) parameters.get("seller_id");
        boolean isLike = (boolean) parameters.get("is_like");
        FavoriteSellersManager manager = FavoriteSellersManager.getInstance();
        // When the manager's data is not ready, it is cleared before this single change is
        // applied.
        if (!manager.isDataReady()) {
            manager.clearData();
        }

        // On success the requested change is stored; on failure a common error is shown and the
        // opposite state is stored, so a failed like removes the seller and a failed unlike adds
        // it back.
        if (likeSuccess) {
            if (isLike) {
                manager.addItem(sellerId);
                ToastUtils.showToast(ECAuctionApplication.getAppContext().getString(R.string.product_item_favorite_successful));
            }
            else {
                manager.removeItem(sellerId);
            }
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
            if (isLike) {
                manager.removeItem(sellerId);
            }
            else {
                manager.addItem(sellerId);
            }
        }

        // These events are posted whether or not the request succeeded; subscribers get the full
        // map and can read "result" themselves.
        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.BOOTH_LIKE_UPDATE, parameters));

        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_PAGE));

        // Posted for every like attempt, including failed ones.
        if (isLike) {
            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_ADD_FAVORITE_SELLER));
        }

        return parameters;
    }
}
