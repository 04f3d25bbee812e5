package com.yahoo.mobile.client.android.ecshopping.datamanager;

import org.jetbrains.annotations.Nullable;

/**
 * Provide edit functionality for data collection (Adapter), so to trigger the data collection
 * notifying view mechanism.
 *
 * @param <T> Base class of the data object
 */
public interface DataCollectionEditor<T> {
    /**
     * Insert item to data collection
     *
     * @param dataObject item to be inserted
     * @return if success
     */
    boolean insertDataItem(T dataObject);

    /**
     * Remove item from the data collection
     *
     * @param dataObject The object to be removed from data collection
     * @return removed object, null if nothing has been removed
     */
    @Nullable
    T removeDataItem(T dataObject);
}
