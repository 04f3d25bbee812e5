/*
 * Confirms a like request for PopularHitDetailPresenter. When the result map's "like_item" is
 * present and error-free, it refreshes the ranking rows and clears the store's pending like.
 * Otherwise both are left alone, so the pending like stays recorded.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem;

import rx.functions.Action1;

import java.util.HashMap;

public class PopularHitLikeResultListener implements Action1 {
    final PopularHitDetailPresenter presenter;

    public PopularHitLikeResultListener(final PopularHitDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void call(final Object o) {
        HashMap<String, Object> resultData = (HashMap<String, Object>) o;
        ECFollowedItem likedItemResult = (ECFollowedItem) resultData.get("like_item");
        if (likedItemResult != null && !likedItemResult.hasErrors()) {
            // The view is used without a null check, so this needs an attached view.
            presenter.view.onHotHitsRankingDataChanged();
            presenter.store.setItemToBeLiked(null);
        }
    }
}
