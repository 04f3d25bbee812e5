/*
 * Callbacks a live-video list screen implements to show a dialog, end the refresh or load-more
 * state, and receive the videos to display.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.ecauction.models.LiveVideo;

import java.util.ArrayList;

public interface PopularLivesView {
    void showDialogFragment(DialogFragment dialogFragment);
    void onRefreshComplete();
    void onFinishLoadMore();
    void updateLivesVideo(ArrayList<LiveVideo> livesVideo);
}
