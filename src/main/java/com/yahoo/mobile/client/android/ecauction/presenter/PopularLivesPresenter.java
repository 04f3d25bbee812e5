/*
 * Presents the popular live-videos list. Paging runs through startLoadMoreItems, which appends
 * each batch to the store and pushes the whole list to the view. An empty batch or an error sets
 * the store's data-ready flag, which isDataReady reports so paging stops. Selecting a video opens
 * a viewer dialog, and the start-live button opens the post dialog. The package listener classes
 * reach store, view and tag directly.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.PopularLivesAdapter;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePlayerForViewerForViewerFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment;
import com.yahoo.mobile.client.android.ecauction.models.LiveVideo;
import com.yahoo.mobile.client.android.ecauction.models.LiveVideos;
import com.yahoo.mobile.client.android.ecauction.models.PopularLivesStore;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.view.PopularLivesView;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

public class PopularLivesPresenter implements View.OnClickListener, ListDataStatusListener,
        PopularLivesAdapter.PopularLiveAdapterEventListener, Presenter<PopularLivesView> {

    /**
     * Package-visible so the listener classes in this package can read it.
     */
    final static String tag = PopularLivesPresenter.class.getSimpleName();

    /**
     * Final and built with the presenter, so the list it holds lasts as long as this instance.
     */
    public final PopularLivesStore store = new PopularLivesStore();
    public PopularLivesView view;
    /**
     * Final, and load-more subscriptions are added here. Nothing in this class clears it.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public static void noOp() {}

    @Override
    public boolean isDataReady() {
        return store.isDataReady();
    }

    @Override
    public void startLoadMoreItems() {
        // The store call is made with false, and results are moved to the main thread before
        // touching the view.
        Subscription sub = store
                .getLiveVideos(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        LiveVideos liveVideos = (LiveVideos) o;
                        // A null or empty batch is read as the end of the list.
                        if (liveVideos == null || ArrayUtils.isEmpty(liveVideos.getVideoList())) {
                            //stop loading
                            store.setDataReady(true);
                            view.onFinishLoadMore();
                        } else {
                            // Appends, so earlier pages stay in the store and the view gets the
                            // combined list.
                            store.appendLiveVideos(liveVideos.getVideoList());
                            view.updateLivesVideo(store.getLiveVideos());
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        Throwable error = (Throwable) throwable;
                        String logTag = PopularLivesPresenter.tag;
                        error.toString();
                        // An error sets the same flag as an empty batch, so paging stops instead
                        // of retrying.
                        store.setDataReady(true);
                        view.onFinishLoadMore();
                    }
                });
        subscriptions.add(sub);
    }


    @Override
    public final void onLiveVideoSelected(LiveVideo video) {
        // Expects a video with a non-null live owner. The dialog is given the owner id and the
        // video id.
        if (view != null) {
            view.showDialogFragment(LivePlayerForViewerForViewerFragment.newInstance(video.getLiveOwner().getId(), video.getId()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start-live button is handled. Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_start_live:
                LivePostFragment f = LivePostFragment.newInstance();
                view.showDialogFragment(f);
                break;
            default:
                break;
        }
    }
}
