/*
 * The last step of the debounced seek stream: on the main thread it moves the player to the
 * requested absolute position in ms, or does nothing when there is no player.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class SeekVideoPositionAction implements Action1 {
    private ECEditVideoFragment fragment;

    SeekVideoPositionAction(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Object value) {
        Integer position = (Integer)value;
        if(this.fragment.mPlayer != null) {
            this.fragment.mPlayer.seekTo(position.intValue());
        }

    }
}
