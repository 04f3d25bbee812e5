/*
 * Fetches followed-item data for one of four purposes fixed at construction and merges it into the
 * shared FollowedItemsManager. doInBackground maps the purpose to a client call. onPostExecute
 * passes the result to the base class and, when it is non-null, appends items or listing ids to
 * the manager. The id purposes post a count-update event. The switch-account purpose then also
 * posts a page-refresh event. Unlike the favorite-seller task, the full-item and count purposes
 * post no event at all.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECWatchIdList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetFollowedItemsTask extends YQLAsyncTask<Void, Void, Object> {
    private static final String logTag = GetFollowedItemsTask.class.getSimpleName();

    private int offset = 0;

    private int limit = 20;

    /**
     * GetFollowedItemsId and GetFollowedItemsSwitchAccount fetch the same id list; only the
     * refresh event after it differs.
     */
    public static enum TaskPurpose {
        GetFollowedItems,
        GetFollowedItemsId,
        GetFollowedItemsSwitchAccount,
        GetFollowedItemsCount;
    }

    private final TaskPurpose purpose;

    /**
     * Constructor
     */
    public GetFollowedItemsTask(Handler handler, int taskId, TaskPurpose purpose, int offset, int limit) {
        super(handler, taskId);
        this.purpose = purpose;
        this.offset = offset;
        this.limit = limit;
    }

    public GetFollowedItemsTask(Handler handler, int taskId, TaskPurpose purpose) {
        this(handler, taskId, purpose, 0, 20);
    }

    public GetFollowedItemsTask(TaskPurpose purpose) {
        // Null handler, fixed task id, and paging of offset 0 and limit 20.
        this(null, -5566, purpose);
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Remains null for an unmatched or null purpose, which makes onPostExecute do nothing
        // beyond the base call.
        Object object = null;
        if (TaskPurpose.GetFollowedItems.equals(purpose)) {
            object = client.getFollowedItems(offset, limit);
        } else if (TaskPurpose.GetFollowedItemsId.equals(purpose) || TaskPurpose.GetFollowedItemsSwitchAccount.equals(purpose)) {
            object = client.getFollowedItemsId();
        } else if (TaskPurpose.GetFollowedItemsCount.equals(purpose)) {
            object = Integer.valueOf(client.getFollowedItemsCount());
        }
        return object;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            FollowedItemsManager manager = FollowedItemsManager.getInstance();
            if (TaskPurpose.GetFollowedItems.equals(purpose)) {
                manager.appendData((ArrayList) result);
            } else if (TaskPurpose.GetFollowedItemsId.equals(purpose) || TaskPurpose.GetFollowedItemsSwitchAccount.equals(purpose)) {
                manager.appendData((List) ((ECWatchIdList) result).getListingId());
                // Posted only after the ids are appended, so count listeners read the updated
                // manager.
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FOLLOWED_ITEMS_COUNT));
            }
            // Checked separately so the refresh event follows the count event for the
            // switch-account purpose.
            if (TaskPurpose.GetFollowedItemsSwitchAccount.equals(purpose)) {
                EventBus.getDefault().post(
                        new ECEventObject(ECEventObject.EcEventType.REFRESH_FOLLOWED_ITEMS_PAGE_AFTER_SWITCH_LOGIN));
            }
        }
    }

}
