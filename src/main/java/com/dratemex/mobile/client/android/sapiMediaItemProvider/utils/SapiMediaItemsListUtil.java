package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SapiMediaItemsListUtil {

    public static final String TAG = "SapiMediaItemsListUtil";

    /**
     * Get List<String> of ID's of media items.
     *
     * @param sapiMediaItemList List of SAPI items to retrieve the UUIDs of.
     * @return List of UUIDS from the media items.
     */
    public static List<String> getUUidListFromSapiMediaItemsList(List<SapiMediaItem> sapiMediaItemList) {
        // Null or empty input yields an immutable empty list, so callers must not add to the
        // result.
        if (sapiMediaItemList == null || sapiMediaItemList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> uuidList = new ArrayList<>();
        for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
            // Items without an identifier are skipped, so the result can be shorter than the input
            // and keeps input order.
            if (sapiMediaItem.getMediaItemIdentifier() != null) {
                uuidList.add(sapiMediaItem.getMediaItemIdentifier().getId());
            }
        }
        return uuidList;
    }

    /**
     * Remove invalid SapiMediaItems with non 100 status codes
     */
    public static void removeInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItems) {
        if (sapiMediaItems != null && !sapiMediaItems.isEmpty()) {
            Iterator<SapiMediaItem> iterator = sapiMediaItems.iterator();
            while (iterator.hasNext()) {
                SapiMediaItem sapiMediaItem = iterator.next();
                // Only an exact "100" status survives; a null status is removed too. The list is
                // changed in place, so it must support removal.
                if (!"100".equals(sapiMediaItem.getStatusCode())) {
                    iterator.remove();
                }
            }
        }
    }
}
