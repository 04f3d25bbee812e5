/*
 * Wraps a mutable count of unseen messages so the data status manager can track it under its own
 * list type.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity;

public class NotSeenMessageCount implements IDataStatusIdentity {
    private int mValue;

    public NotSeenMessageCount(int value) {
        mValue = value;
    }

    @NonNull
    @Override
    public String getDataStatusId() {
        // Every instance returns the class's simple name, so all instances report the same id.
        return NotSeenMessageCount.class.getSimpleName();
    }

    @NonNull
    @Override
    public ECDataStatusManager.CollectionListType getCollectionListType() {
        return ECDataStatusManager.CollectionListType.NOT_SEEN_MESSAGE_COUNT;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
