/*
 * Fetches favorite-seller data for one of four purposes fixed at construction and merges the
 * result into the shared FavoriteSellersManager. doInBackground picks the client call from the
 * purpose and returns its raw result. onPostExecute first hands the result to the base class.
 * Then, for a non-null result, it appends sellers or seller ids to the manager and posts a
 * cache-update event on the default EventBus. The after-sign-in purpose also posts a page-refresh
 * event, sent after the cache event so listeners see the updated cache first.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECFavoriteSellerIdList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Async task for getting fovorite seller list
 */
public class GetFavoriteSellersTask extends YQLAsyncTask<Void, Void, Object> {

    private static final String logTag = GetFavoriteSellersTask.class.getSimpleName();

    /**
     * Paging window for getFavoriteSellers, read only by the GetFavoriteSellers purpose; the
     * shorter constructors pass 0 and 20, i.e. the first 20 sellers.
     */
    private int offset = 0;

    private int limit = 20;

    /**
     * The two id purposes make the same client call and differ only in the extra refresh event.
     * GetFavoriteSellersCount yields an Integer that is not appended to the manager but still
     * triggers the cache-update event.
     */
    public static enum TaskPurpose {
        GetFavoriteSellers,
        GetFavoriteSellersId,
        GetFavoriteSellersIdAfterSignIn,
        GetFavoriteSellersCount;
    }

    private TaskPurpose purpose;

    /**
     * Constructor
     */
    public GetFavoriteSellersTask(Handler handler, int taskId, TaskPurpose purpose, int offset, int limit) {
        super(handler, taskId);
        this.purpose = purpose;
        this.offset = offset;
        this.limit = limit;
    }

    public GetFavoriteSellersTask(Handler handler, int taskId, TaskPurpose purpose) {
        this(handler, taskId, purpose, 0, 20);
    }

    public GetFavoriteSellersTask(TaskPurpose purpose) {
        // Uses a null handler, a fixed task id and the default 0/20 paging.
        this(null, -5566, purpose);
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Stays null when no branch matches, e.g. a null purpose, so onPostExecute then skips all
        // manager and event work.
        Object object = null;
        if (TaskPurpose.GetFavoriteSellers.equals(purpose)) {
            object = client.getFavoriteSellers(offset, limit);
        } else if (TaskPurpose.GetFavoriteSellersId.equals(purpose) || TaskPurpose.GetFavoriteSellersIdAfterSignIn.equals(purpose)) {
            object = client.getFavoriteSellersId();
        } else if (TaskPurpose.GetFavoriteSellersCount.equals(purpose)) {
            object = Integer.valueOf(client.getFavoriteSellerCount());
        }
        return object;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            FavoriteSellersManager manager = FavoriteSellersManager.getInstance();
            if (TaskPurpose.GetFavoriteSellers.equals(purpose)) {
                // The raw cast requires the seller result to be an ArrayList; any other type
                // throws ClassCastException here.
                manager.appendData((ArrayList) result);
            } else if (TaskPurpose.GetFavoriteSellersId.equals(purpose) || TaskPurpose.GetFavoriteSellersIdAfterSignIn.equals(purpose)) {
                // For id purposes only the ecid list is appended, not full seller records.
                manager.appendData((List) ((ECFavoriteSellerIdList) result).getEcid());
            }
            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_CACHE));
            if (TaskPurpose.GetFavoriteSellersIdAfterSignIn.equals(purpose)) {
                EventBus.getDefault().post(
                        new ECEventObject(ECEventObject.EcEventType.REFRESH_FAVORITE_SELLERS_PAGE_AFTER_SWITCH_LOGIN));
            }
        }

    }

}
