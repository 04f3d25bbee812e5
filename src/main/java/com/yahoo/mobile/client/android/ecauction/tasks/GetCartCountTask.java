/*
 * Fetches the cart count, stores it in the cart manager and posts a completion event on the
 * EventBus.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.datamanager.ECCartManager;
import com.yahoo.mobile.client.android.ecauction.models.ECCartCount;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;

import org.greenrobot.eventbus.EventBus;

public class GetCartCountTask extends YQLAsyncTask {

    @Override
    protected Object doInBackground(Object... params) {
        return client.getCartCount();
    }

    @Override
    public void onPostExecute(Object result) {
        ECCartCount cart = (ECCartCount) result;
        // A null count from a failed request is stored as well, replacing the previous value
        // before the event is posted.
        ECCartManager.getInstance().setCartCount(cart);
        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_GET_CART_COUNT_TASK));
    }

    public GetCartCountTask() {
    }

    public GetCartCountTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
