/*
 * Tracks at most one cart-list fetch task per TaskOwner. Starting a fetch for an owner cancels
 * that owner's previous task before storing the new one, and cleanAllTasks cancels every tracked
 * task and empties the map. Both methods are synchronized on the manager, so two threads never
 * change the map at the same time.
 */
package com.yahoo.mobile.client.android.ecstore.deputy;

import androidx.collection.SparseArrayCompat;

import com.yahoo.mobile.client.android.ecstore.models.Carts;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCartListTask;
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;

/**
 * 這是一個方便讓購物車任務可以在不同的類別使用的管理器
 */
public class GetCartListTaskManager {
    public enum TaskOwner {
        DELETE_CART, INSERT, DELETE, UPDATE,
    }

    /**
     * Sized to the number of owners, because each owner keeps exactly one slot, keyed by its
     * ordinal.
     */
    private final SparseArrayCompat<GetCartListTask> mTasks = new SparseArrayCompat<>(TaskOwner.values().length);

    /**
     * 用來清除所有購物車任務
     */
    public synchronized void cleanAllTasks() {
        for (int i = 0; i < mTasks.size(); i++) {
            AsyncTaskCompat<Void, Void, Carts> task = mTasks.valueAt(i);
            if (task != null) {
                task.cancel(true);
            }
        }
        mTasks.clear();
    }

    /**
     * 用來執行購物車任務的方法.執行時會把舊的任務照owner區分.
     */
    public synchronized void performGetCartListTask(TaskOwner owner) {
        final int taskId = owner.ordinal();
        AsyncTaskCompat<Void, Void, Carts> task = mTasks.get(taskId);
        if (task != null) {
            task.cancel(true);
        }
        task = new GetCartListTask(true, null);
        task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR);
        // Replaces the cancelled task in the owner's slot, so a later call or cleanAllTasks can
        // still reach the newest task.
        mTasks.put(taskId, (GetCartListTask) task);
    }
}
