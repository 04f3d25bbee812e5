/*
 * A single callback that hands a screen the list of live rooms to display.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;

import java.util.ArrayList;

public interface MyLiveEventsFragmentView {
    void updateMyLiveEventItems(ArrayList<ECLiveRoom> data);
}
