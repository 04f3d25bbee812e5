/*
 * Callbacks a ranking-detail screen implements: open a product by its id, set or refresh ranking
 * data, report loading and the first fetch, show an empty view, or ask for login.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRanking;

public interface PopularHitDetailFragmentView {
    void pushProductItemFragment(String ecid);

    void onFinishLoadingItem();

    void displayNoResultView(boolean stopLoading);

    void updateHotHitsRanking(ECHotHitsRanking ranking);

    void onHotHitsRankingDataChanged();

    void askUserLogin();

    void onFirstTimeRankingDataFetched();
}
