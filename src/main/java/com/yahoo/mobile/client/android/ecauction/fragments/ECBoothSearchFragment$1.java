package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.search.TrackData;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.YI13NTracker;

/**
 * Button on the no-result view that repeats the current keyword across all categories.
 */
class ECBoothSearchFragment$1 implements View.OnClickListener
{
  private ECBoothSearchFragment fragment;

  ECBoothSearchFragment$1(ECBoothSearchFragment paramECBoothSearchFragment)
  {
    fragment = paramECBoothSearchFragment;
  }

  public void onClick(View paramView)
  {
    YI13NTracker.logEvent("noresult_searchall_click", new ECEventParams[0]);
    ECAuctionActivity localECAuctionActivity = (ECAuctionActivity)this.fragment.getActivity();
    // The switch runs only once; later clicks skip it because the flag is already set.
    if (!this.fragment.mIsSearchInAllCategory)
      this.fragment.switchToGlobal();
    TrackData localTrackData = new TrackData();
    localTrackData.type = "button";
    // search type -2 means searching in all categories
    localECAuctionActivity.search(this.fragment.mKeyword, null, -2, localTrackData);
  }
}
