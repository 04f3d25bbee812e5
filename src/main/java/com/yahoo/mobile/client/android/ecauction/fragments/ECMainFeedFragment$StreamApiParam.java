/*
 * Holds the paging and rotation state for one feed tab. Tab 0 uses page, pageSize and total for
 * offset paging. Tab 1 also uses currentIndex and usedIndices to walk through sellers one at a
 * time. The constructor shuffles the given seller list in place, so the caller's list is
 * reordered. reset clears that same list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class ECMainFeedFragment$StreamApiParam {
  /**
   * Advanced by GetFavSellerItemTask; -1 means no seller has been picked yet.
   */
  int currentIndex = -1;
  int page = 0;

  /**
   * Seller indexes whose fetch came back empty, added by markCurrentUsed.
   */
  ArrayList< Integer > usedIndices = null;
  final ECConstants.UserListingSortBy sortBy =
      ECConstants.UserListingSortBy.CreateTime;
  int total = Integer.MAX_VALUE;
  String modelId = null;
  private boolean enabled = true;
  final List< String > sellerEcids;
  final int pageSize;

  public ECMainFeedFragment$StreamApiParam( List< String > sellers, int pageSize ) {
    this.sellerEcids = sellers;
    this.pageSize = pageSize;
    usedIndices = new ArrayList();

    Collections.shuffle( this.sellerEcids, new Random( System.currentTimeMillis() ) );
  }

  public final void setEnabled( boolean e ) {
    enabled = e;
  }

  public final boolean isExhausted() {
    // Note that the array could be empty. In this case, we should make this func return false, so that the
    // refresh job could *continue* to run
    return ( usedIndices.size() + sellerEcids.size() ) == 0 ?
        false : usedIndices.size() == sellerEcids.size();
  }

  public final boolean isCurrentExhausted() {
    // Only counts as exhausted once a seller has been picked, so a fresh param with currentIndex
    // -1 is never exhausted.
    return currentIndex >= 0 && isExhausted();
  }

  public final void advancePage() {
    // Example with pageSize 8 and total 20: page goes 0, 1, 2, 3 and then stops, because 24 is not
    // below 20.
    if ( ( page * pageSize ) < total ) {
      page++;
    }
  }

  public final boolean hasMorePages() {
    // With total 20, pageSize 8 and page 3, 24 is above 20, so this is false. setEnabled(false)
    // also makes it false.
    return ( page * pageSize ) <= total && enabled;
  }

  public final void reset() {
    page = 0;
    currentIndex = -1; // counter
    // This is the list object the fragment passed in, so the fragment's own seller id list is
    // emptied too.
    sellerEcids.clear();
    enabled = true;
    usedIndices.clear();
  }

  public final int getOffset() {
    return page * pageSize;
  }

  public final void markCurrentUsed() {
    // currentIndex was already advanced by the fetch

    if ( isExhausted() ) {
      // Once every seller is used, nothing more is recorded.
      new Exception();
      return;
    }
    usedIndices.add( currentIndex );
  }
}
