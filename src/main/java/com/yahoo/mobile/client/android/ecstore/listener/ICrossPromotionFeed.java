/*
 * Read-only view of a cross-promotion feed item, giving its title, picture, duration, sample store
 * icons and participant count.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import java.util.List;

public interface ICrossPromotionFeed {
    String getPromotionTitle();

    String getPromotionActPic();

    String getPromotionDuration();

    List<String> getSampleStoresIconUrl();

    /**
     * 檢查參與該活動的商店數量
     */
    int getParticipatedCount();
}
