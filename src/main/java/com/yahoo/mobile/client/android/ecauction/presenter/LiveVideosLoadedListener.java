/*
 * Applies a loaded LiveVideos result to a PopularLivesPresenter. A null or empty list marks the
 * store's data ready so paging stops; otherwise the list goes into the store and on to the view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.LiveVideos;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.functions.Action1;

public class LiveVideosLoadedListener implements Action1 {
    final PopularLivesPresenter presenter;

    public LiveVideosLoadedListener(final PopularLivesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final Object o) {
        LiveVideos liveVideos = (LiveVideos) o;
        if (liveVideos == null || ArrayUtils.isEmpty(liveVideos.getVideoList())) {
            //stop loading
            presenter.store.setDataReady(true);
            presenter.view.onFinishLoadMore();
        } else {
            // setLiveVideos replaces the stored list, unlike the presenter's own load-more path,
            // which appends.
            presenter.store.setLiveVideos(liveVideos.getVideoList());
            presenter.view.updateLivesVideo(presenter.store.getLiveVideos());
        }
        // Runs on both branches, so the refresh indicator ends even when nothing came back.
        presenter.view.onRefreshComplete();
    }
}
