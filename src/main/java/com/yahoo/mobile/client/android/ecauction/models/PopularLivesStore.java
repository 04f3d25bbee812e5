/*
 * Pages through live videos. Each request first gets a token from LiveAccountManager, then asks
 * ApiClient for the page the counter points to. The page counter moves when the observable is
 * built, not when a response arrives. Loaded videos are added through appendLiveVideos or replaced
 * through setLiveVideos.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;

import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;

public class PopularLivesStore {
    private int mPage = 1;
    /**
     * Changed only by setDataReady; fetching and appending leave it as is.
     */
    private boolean mIsDataReady = false;
    private ArrayList<LiveVideo> mLiveVideos;

    /**
     * An init call always loads page 1 and resets the counter to page 2; other calls use the counter,
     * then advance it.
     */
    public Observable<LiveVideos> getLiveVideos(boolean init) {
        int currentPage;

        if (init) {
            currentPage = 1;
            mPage = 2;
        } else {
            currentPage = mPage;
            mPage += 1;
        }

       // The request uses the page chosen at call time; mPage is not read again when the token
       // arrives.
       final int page = currentPage;
        return LiveAccountManager.INSTANCE.getStrassToken().
                flatMap(new Func1<String, Observable<LiveVideos>>() {
                    @Override
                    public Observable<LiveVideos> call(String token) {
                        return ApiClient.getInstance().getLiveVideos(token,
                                page);
                    }
                });
    }

    public boolean isDataReady() {
        return mIsDataReady;
    }

    public void setDataReady(boolean isDataReady) {
        mIsDataReady = isDataReady;
    }

    public void appendLiveVideos(ArrayList<LiveVideo> liveVideos) {
        // A null page is ignored. The first non-null page is kept by reference and later pages are
        // appended to that same list, so the caller's first list grows too.
        if (liveVideos == null) return;
        if (mLiveVideos == null) {
            mLiveVideos = liveVideos;
        } else {
            mLiveVideos.addAll(liveVideos);
        }
    }

    public void setLiveVideos(ArrayList<LiveVideo> liveVideos) {
        mLiveVideos = liveVideos;
    }

    public ArrayList<LiveVideo> getLiveVideos() {
        return mLiveVideos;
    }
}
