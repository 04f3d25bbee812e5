package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECSnapup;

import org.jetbrains.annotations.Nullable;

/**
 * 當 SnapupRefreshingView 計時結束時，通知 renderer 更新現有的 snapup 檔
 */
public interface OnSnapupRefreshingListener {

    /**
     * The next snapup may be null.
     */
    void onSnapupRefreshing(@Nullable ECSnapup storeNextSnapup);
}
