/*
 * Declares the calls a live host profile screen must accept: host and follow updates, paging or
 * replacing its room list, menu item toggles, a login prompt, player and dialog navigation, and
 * loading, empty and refresh-complete signals.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;

import java.util.List;

public interface MyAuctionLiveProfileFragmentView {
    void showBoothPage(MyAuctionBoothFragment fragment);
    void updateECLiveHost(ECLiveHost newHost);
    void updateLiveHostFollowState(boolean isFollowing);
    /**
     * Takes a start offset along with the rooms to append, unlike refreshLiveRooms, which takes
     * only the list.
     */
    void appendLiveRooms(int offset, List<ECLiveRoom> liveRooms);
    void refreshLiveRooms(List<ECLiveRoom> liveRooms);
    void enableTutorialMenuItem(boolean enable);
    void enableEditorMenuItem(boolean enable);
    void enableOptionsMenu();
    void askUserLogin();
    void showLivePlayerFragment(ECLiveRoom liveRoom);
    void showFragment(ECModalDialogFragment fragment);
    void showTutorialHintDialog();
    void onNoRoomsLoaded();
    void onLoadingInitiated();
    void onRefreshComplete();
}
