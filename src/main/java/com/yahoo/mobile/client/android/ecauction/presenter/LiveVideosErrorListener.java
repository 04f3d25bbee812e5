/*
 * Ends a failed live-video load for a PopularLivesPresenter: marks the store's data ready so
 * paging stops, then tells the view that both load-more and refresh are finished.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

public class LiveVideosErrorListener implements Action1 {
    final PopularLivesPresenter presenter;

    public LiveVideosErrorListener(PopularLivesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final Object throwable) {
        Throwable error = (Throwable) throwable;
        String logTag = PopularLivesPresenter.tag;
        error.toString();
        presenter.store.setDataReady(true);
        presenter.view.onFinishLoadMore();
        presenter.view.onRefreshComplete();
    }
}
