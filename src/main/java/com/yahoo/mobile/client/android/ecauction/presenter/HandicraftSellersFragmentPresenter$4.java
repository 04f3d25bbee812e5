/*
 * Callback that, when the map's "result" flag is true, pushes the store's current design-seller
 * list to the view and then clears the pending booth like.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

import java.util.HashMap;

public class HandicraftSellersFragmentPresenter$4 implements Action1<HashMap<String, Object>> {
    final HandicraftSellersFragmentPresenter presenter;

    public HandicraftSellersFragmentPresenter$4(HandicraftSellersFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(HashMap<String, Object> result) {
        boolean shouldUpdateView = (boolean) result.get("result");
        if (shouldUpdateView) {
            this.presenter.view.updateDesignSellerList(this.presenter.store.getDesignSellerList());
            // Drops the sellerId/like pair that onLikeChange saved before asking the user to log
            // in.
            this.presenter.store.setBoothToBeLiked(null);
        }
    }
}
