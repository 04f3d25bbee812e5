/*
 * Connects the tab content fragments to ECMainFeedFragment. It answers item counts and items from
 * the fragment's per-tab lists and forwards clicks. It drives refresh and load-more by writing
 * directly into the fragment's package-private fields and calling startGetStreamItems. Both tabs
 * share this single instance, and every call is keyed by tab index.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

class FeedStreamTabEventListener implements ECMainFeedContentFragment$StreamTabEventListener {

  FeedStreamTabEventListener( ECMainFeedFragment ecMainFeedFragment ) {
    mEcMainFeedFragment = ecMainFeedFragment;
  }

  private ECMainFeedFragment mEcMainFeedFragment;

  /**
   * An unknown tab index throws outside release builds; release builds report 0 items.
   */
  @Override public final int getItemCount( int tabIndex ) {
    int count = 0;
    if ( tabIndex == 0 ) {
      count = ArrayUtils.sizeOf( mEcMainFeedFragment.mSlingStoneSellerItems );

    } else if ( tabIndex == 1 ) {
      count = ArrayUtils.sizeOf( mEcMainFeedFragment.mFavoriteSellerItems );

    } else if ( ECAuctionApplication.isReleaseBuild() ) {
      // pass to return 0
    } else {

      throw new IllegalArgumentException( "Illegal tabIndex=" + tabIndex );
    }
    return count;
  }

  @Override public final ECMainFeedFragment$StreamItem getStreamItem( int tabIndex, int i ) {
    return mEcMainFeedFragment.getFeedItem( tabIndex, i );
  }

  @Override public final void onItemClicked( int tabIndex, int i ) {
    mEcMainFeedFragment.onFeedItemClick( tabIndex, i );
  }

  /**
   * Refreshes one tab. For tab 0 it drops the ids, items and param, so the next load starts at
   * page 0 with a newly shuffled param. For tab 1 it cancels the running fetch, drops the items
   * and param, reloads favorite ids from preferences and requests their avatars. When
   * showEndFooter is false, state is cleared without starting a fetch.
   */
  @Override public final void setTabLoading( int tabIndex, boolean showEndFooter ) {

    FlurryTracker.leaveBreadcrumb( "onStreamListRefresh; tab=" + tabIndex );
    ECMainFeedContentFragment tabFragment = mEcMainFeedFragment.getFragment( tabIndex );
    if ( tabFragment == null || mEcMainFeedFragment.getActivity() == null ) {
      new StringBuilder( "onStreamListRefresh; fragment is dead. tabIndex=" ).append( tabIndex );
      return;
    }
    if ( tabIndex == 0 ) {
      mEcMainFeedFragment.mSlingStoneSellerEcid = null;
      mEcMainFeedFragment.mSlingStoneSellerItems = new ArrayList< ECMainFeedFragment$StreamItem >();
      if ( mEcMainFeedFragment.mStreamSlingStoneParam != null ) {
        mEcMainFeedFragment.mStreamSlingStoneParam = null;
      }

    } else if ( 1 == tabIndex ) {
      if ( mEcMainFeedFragment.mGetFavSellerItemsTask != null ) {
        mEcMainFeedFragment.mGetFavSellerItemsTask.cancelAndRemoveMessage( true );
        mEcMainFeedFragment.mGetFavSellerItemsTask = null;
      }

      mEcMainFeedFragment.mFavoriteSellerItems = new ArrayList< ECMainFeedFragment$StreamItem >();
      if ( mEcMainFeedFragment.mStreamFavoriteParam != null ) {
        mEcMainFeedFragment.mStreamFavoriteParam = null;
      }
      long t1 = System.currentTimeMillis();
      String[] sellers = PreferenceUtils.getFavoriteSellers( mEcMainFeedFragment.getGuid() );
      if ( sellers != null ) {
        mEcMainFeedFragment.mFavoriteSellerEcid = new ArrayList<>( Arrays.asList( sellers ) );
        long t2 = System.currentTimeMillis();
        new StringBuilder( "PreferenceUtils.getFavoriteSellers() takes: " )
            .append( ( t2 - t1 ) );
        mEcMainFeedFragment.startGetProfileImagesTask( mEcMainFeedFragment.mFavoriteSellerEcid );
      } else {
        // With no stored favorites the list stays null, so the next tab 1 load fetches the ids
        // from the server.
        mEcMainFeedFragment.mFavoriteSellerEcid = null;
      }

    }
    // clear any previous no-result view before refreshing
    tabFragment.hideNoResultView();

    // Signed-out users get the sign-in prompt on tab 1 whatever showEndFooter is.
    if ( 1 == tabIndex && !ECAccountUtils.isLogin() ) {
      tabFragment.onFailGetStreamItems();
      mEcMainFeedFragment.showNoFavoriteSellers();
    } else if ( showEndFooter ) {
      mEcMainFeedFragment.startGetStreamItems( tabIndex );
    }
    mEcMainFeedFragment.logScrollEventEnd();
    mEcMainFeedFragment.logScrollEventStart();
  }

  @Override public final boolean isTabLoading( int tabIndex ) {

    // True only when the tab's param has picked a seller and used up every seller; for tab 1 it is
    // also true while signed out. An unknown tab throws outside release builds and returns true in
    // release.
    boolean isLoading = true;
    if ( tabIndex == 0 ) {
      if ( mEcMainFeedFragment.mStreamSlingStoneParam == null || !mEcMainFeedFragment.mStreamSlingStoneParam
          .isCurrentExhausted() ) {
        isLoading = false;
      }
    } else if ( tabIndex == 1 ) {
      if ( ECAccountUtils.isLogin() // you can only pull refresh if you're logged in
          && ( mEcMainFeedFragment.mStreamFavoriteParam == null
          || !mEcMainFeedFragment.mStreamFavoriteParam.isCurrentExhausted() ) ) {
        isLoading = false;
      }
    } else {
      if ( !ECAuctionApplication.isReleaseBuild() ) {

        throw new IllegalArgumentException( "Incorrect tabIndex=" + tabIndex );
      } // else pass
    }
    return isLoading;
  }

  @Override public final void loadMoreItems( int tabIndex ) {
    // Only tab 0 shows the end footer once paging stops; tab 1 always starts another fetch, which
    // moves on to the next seller.
    if ( mEcMainFeedFragment.mStreamSlingStoneParam != null && !mEcMainFeedFragment.mStreamSlingStoneParam
        .hasMorePages() && tabIndex == 0 ) {
      mEcMainFeedFragment.getFragment( tabIndex ).showCustomEndFooter( tabIndex );
    } else {
      mEcMainFeedFragment.startGetStreamItems( tabIndex );
    }

  }

  @Override public void onSelectChange( View view, boolean select, String itemId ) {
    // Only the follow icon is handled.
    if ( view == null || view.getId() != R.id.gridview_item_follow_icon ) {
      return;
    }
    new StringBuilder( "onSelectChange; select = " ).append( select );
    // On a rapid repeat click the icon's selected state is flipped back and no request is sent.
    if ( FastClickUtils.isFastClick() ) {
      if ( select ) {
        view.clearAnimation();
      }
      view.setSelected( !select );
    } else {
      String action = select ? "add" : "remove";
      if ( mEcMainFeedFragment.mViewPager.getCurrentItem() == 0 ) { // category tab
        FlurryTracker.logEvent( "discover_follow_click",
            new ECEventParams().setFollowAction( itemId, null, action ) );
      } else {
        // tab 2
        FlurryTracker.logEvent( "sellersupdate_follow_click",
            new ECEventParams().setFollowAction( itemId, null, action ) );
      }
      if ( !ECAccountUtils.isLogin() ) {
        view.clearAnimation();
        view.setSelected( false );
        ECAccountUtils.askUserLogin( mEcMainFeedFragment.getActivity() );
        // While signed out, the icon is unselected and the item id is kept until sign-in
        // completes.
        mEcMainFeedFragment.mItemIdWaitForAddFollowed = itemId; // we didn't save this item to the manager, so we
        // need to save to a local var.
      } else {
        // Signed in, the follow state is recorded in the manager before the server request is
        // sent.
        FollowedItemsManager.getInstance().setItem( itemId, select );
        AddRemoveFollowedItemsTask task = new AddRemoveFollowedItemsTask( itemId, select,
            (ECAuctionActivity) mEcMainFeedFragment.getActivity(), view );
        task.executeOnExecutor( mEcMainFeedFragment.mExecutorService );
      }
    }
  }

  @Override public void onClick( View v ) {
    if ( FastClickUtils.isFastClick() ) {
      return;
    }
    switch ( v.getId() ) {
      case R.id.linear_layout_grid_seller_left:
      case R.id.linear_layout_grid_seller_right:
      case R.id.discovery_stream_sellerinfo:
        // Seller views carry their StreamItem as the tag; after the seller page is pushed, the
        // case falls into default, which only breaks.
        if ( v.getTag() != null && v.getTag() instanceof ECMainFeedFragment$StreamItem ) {
          ECMainFeedFragment$StreamItem item = (ECMainFeedFragment$StreamItem) v.getTag();
          if ( mEcMainFeedFragment.mViewPager.getCurrentItem() == 0 ) { // category tab
            FlurryTracker.logEvent( "discover_seller_click",
                new ECEventParams().setIdAndName( item.sellerId, item.sellerName ) );
          } else {
            // tab 2
            FlurryTracker.logEvent( "sellersupdate_seller_click",
                new ECEventParams().setIdAndName( item.sellerId, item.sellerName ) );
          }
          mEcMainFeedFragment.logScrollEventEnd();
          ECMyAuctionBoothFragment fragment = ECMyAuctionBoothFragment.newInstance( item.sellerId );
          mEcMainFeedFragment.pushFragment( fragment, 2130968608,
              2130968609, 2130968621,
              2130968622 );
        }
      default:
        break;
    }
  }

  @Override public final void onTabSelected( int tabIndex ) {
    // for lazy-loading for fragment tabs
    if ( !PreferenceUtils.isFirstTimeLaunch() || ECAuctionActivity.hasShownWelcome() ) {
      ECMainFeedContentFragment tabFragment = mEcMainFeedFragment.getFragment( tabIndex );

      if ( tabIndex == 0 ) {
        tabFragment.startAppendingItems();
      } else if ( 1 == tabIndex ) {
        // Tab 1 with no favorite ids shows the no-favorites view instead of loading.
        if ( ArrayUtils.isEmpty( mEcMainFeedFragment.mFavoriteSellerEcid ) ) {
          tabFragment.onFailGetStreamItems();
          mEcMainFeedFragment.showNoFavoriteSellers();
        } else {
          tabFragment.startAppendingItems();
          mEcMainFeedFragment.startGetProfileImagesTask( mEcMainFeedFragment.mFavoriteSellerEcid );
        }
      }
    }
  }

  @Override public final void onCmsLoaded() {
    if ( mEcMainFeedFragment.mLoadingAnimation != null ) {
      mEcMainFeedFragment.mLoadingAnimation.hide();
    }
  }
}
