/*
 * Click listener for one hashtag view: a click forwards its hashtag text to the adapter's
 * hashtagClicks stream, where subscribers receive it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

class HashtagClickListener implements View.OnClickListener {

    final ECProductItemBaseFragment.HashtagsAdapter adapter;
    final String hashtag;

    HashtagClickListener(ECProductItemBaseFragment.HashtagsAdapter adapter, String hashtag) {
        this.adapter = adapter;
        this.hashtag = hashtag;
    }

    @Override
    public void onClick(View view) {
        this.adapter.hashtagClicks.onNext(this.hashtag);
    }
}
