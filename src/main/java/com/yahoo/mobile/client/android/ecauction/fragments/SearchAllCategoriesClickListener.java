/*
 * Handles the button that repeats a booth search across all categories. It logs the click,
 * switches the fragment to global mode if it is not already there, and reruns performSearch with
 * the current keyword and search type -2, the value that performSearch treats as all categories.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.search.TrackData;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;

class SearchAllCategoriesClickListener implements View.OnClickListener
{
  private ECBoothSearchFragment fragment;

  SearchAllCategoriesClickListener(ECBoothSearchFragment paramECBoothSearchFragment)
  {
    fragment = paramECBoothSearchFragment;
  }

  public void onClick(View paramView)
  {
    Y13NTracker.INSTANCE.logEvent("noresult_searchall_click", new ECEventParams[0]);
    if (!this.fragment.mIsSearchInAllCategory)
      this.fragment.switchToGlobal();
    TrackData localTrackData = new TrackData();
    localTrackData.type = "button";
    // search type -2 means searching in all categories
    Bundle localBundle = new Bundle();
    localBundle.putString("searchKeyword", this.fragment.mKeyword);
    localBundle.putString("searchType", String.valueOf(-2));
    this.fragment.performSearch(localBundle, localTrackData);
  }
}
