/*
 * Builds ten sample live rooms when constructed and hands out that list as is. Each room's name,
 * theme image address, view count and like count come from its position, and the counts are drawn
 * at random.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class MyLiveEventsStore {
    private static final String TAG = MyLiveEventsStore.class.getSimpleName();

    private ArrayList<ECLiveRoom> mLiveRooms;

    private static final String MOCK_THEME_URL_FORMAT = "https://randomuser.me/api/portraits/%s/%d.jpg";

    public MyLiveEventsStore() {
        createMockData();
    }

    private void createMockData() {
        int totalCnt = 10;

        mLiveRooms = new ArrayList<>(totalCnt);

        for (int i = 0; i < totalCnt; i++) {
            // The theme image is the room's first image and the viewer count its live page views.
            ECLiveImages themeImages = new ECLiveImages(
                    Collections.singletonList(new ECAuctionImage(getMockThemeImageUrl(i), 0, 0, false)));
            LiveStats liveStats = new LiveStats(getMockViewsCount(i), null, null, null, null, null, null);
            ECLiveRoom liveRoom = new ECLiveRoom(null, null, "2016/10/31 22:00", null, null, null, null,
                    getMockLikesCount(i), null, null, null, null, themeImages, liveStats, null, null, null, null,
                    null, null, null);
            liveRoom.setName(getMockEventName(i));

            mLiveRooms.add(liveRoom);
        }
    }

    public ArrayList<ECLiveRoom> getLiveRooms() {
        return mLiveRooms;
    }

    private int getMockViewsCount(int order) {
        // Creates a new Random seeded with the current time on each call. The bound grows with
        // position, so room 0 gets 0 to 99,999 views and room 9 gets 0 to 999,999.
        Random viewsCountRandom = new Random(System.currentTimeMillis());
        return viewsCountRandom.nextInt((order + 1) * 100000);
    }

    private int getMockLikesCount(int order) {
        // Takes half of a separate draw with the same bound. If both Randoms get the same
        // millisecond seed the draws match, and likes are then exactly half the views, rounded
        // down.
        return getMockViewsCount(order) / 2;
    }

    private String getMockThemeImageUrl(int order) {
        // Even positions use the "men" segment and odd ones "women", and the position itself is
        // the picture number.
        String gender = (order % 2 == 0) ? "men" : "women";
        return String.format(Locale.getDefault(), MOCK_THEME_URL_FORMAT, gender, order);
    }

    private String getMockEventName(int order) {
        // The number doubles with each position, so rooms 0 to 9 are numbered 1, 2, 4 and so on up
        // to 512.
        return "Mock Event #" + (1 << order);
    }
}
