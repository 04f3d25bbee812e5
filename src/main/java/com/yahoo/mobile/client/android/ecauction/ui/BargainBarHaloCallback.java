/*
 * Rx action that BargainBar subscribes to its halo interval. The tick count modulo 3 picks the
 * halo, so ticks 0, 1, 2, 3 start halos 1, 2, 3, 1. It needs the owner's three halo animations to
 * be non-null; BargainBar assigns them before subscribing.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import rx.functions.Action1;

// Starts the three halo animations in turn, one per tick.
class BargainBarHaloCallback implements Action1 {

    final BargainBar owner;
    
    BargainBarHaloCallback(BargainBar owner) {
        this.owner = owner;
    }
    
    @Override
    public void call(Object t) {
        // Observable.interval emits Long counts starting at 0, so this cast matches what the
        // interval sends.
        long timeStamp = (Long) t;
        switch ((int) (timeStamp % 3)) {
            case 0:
                owner.haloAnimation1.start();
                break;
            case 1:
                owner.haloAnimation2.start();
                break;
            case 2:
                owner.haloAnimation3.start();
                break;
        }
    }
}
