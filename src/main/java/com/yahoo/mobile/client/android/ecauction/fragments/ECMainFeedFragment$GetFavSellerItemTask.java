/*
 * Loads one page of listings for one favorite seller in the background and turns them into feed
 * items. doInBackground takes the tab's StreamApiParam, moves its currentIndex to the next seller
 * not yet marked used, and asks the client for that seller's listings at the param's offset. The
 * background step stores the chosen index and the server total in fields. onPostExecute passes
 * them with the item list to sendResultToTarget, which reports to the handler. A null result means
 * no seller was available, the request failed, or the seller had no listings.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerListings;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

class ECMainFeedFragment$GetFavSellerItemTask extends YQLAsyncTask {
    /**
     * Stays Integer.MAX_VALUE until a response with listings arrives, then holds the server's
     * total for this seller.
     */
    private int total = Integer.MAX_VALUE;
    /**
     * Stays -1 when no seller was picked, otherwise the seller index used for this fetch.
     */
    private int currentIndex = -1;

    @Override
    protected Object doInBackground(Object... params) {
        return fetchItems((ECMainFeedFragment$StreamApiParam[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        sendResultToTarget((ArrayList) result, this.total, this.currentIndex);
    }

    public ECMainFeedFragment$GetFavSellerItemTask(Handler handler, int messageType) {
        super(handler, messageType);
    }

    private ArrayList<ECMainFeedFragment$StreamItem> fetchItems(ECMainFeedFragment$StreamApiParam... params) {
        ArrayList<ECMainFeedFragment$StreamItem> fetchedItems = null;
        // Only the first param is used; a null array or null first element returns null without
        // touching any state.
        ECMainFeedFragment$StreamApiParam p = params == null ? null : params[0];
        if (p == null) {
            return null;
        }
        String ecid = null;
        try {
            // When every seller index is in usedIndices there is nothing to fetch, so ecid stays
            // null and the method returns null below.
            if (p.isExhausted()) {
                ecid = null; // nothing left to fetch
            } else {
                // skip the sellers that were already fetched, bounded to one rotation plus two steps
                int i = p.sellerEcids.size() + 2;
                // Skips used indexes, wrapping to 0 and incrementing page at the end of the list.
                // Example: sellers [a,b,c], currentIndex -1, usedIndices {0}; index 0 is used, so
                // the loop goes on to index 1 and picks b. The counter starts at size + 2, which
                // limits the loop to size + 3 steps even if every index is used.
                do {
                    p.currentIndex++;
                    if (p.currentIndex >= ArrayUtils.sizeOf(p.sellerEcids)) {
                        p.currentIndex = 0;
                        p.page++;
                    }
                    ecid = p.sellerEcids.get(p.currentIndex);
                } while (p.usedIndices.contains(p.currentIndex) && (--i) >= 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fetchedItems;
        }

        if (TextUtils.isEmpty(ecid)) {
            return fetchedItems;
        }

        // Copied so that onPostExecute reports which seller this page belongs to.
        currentIndex = p.currentIndex;
        // getOffset is page * pageSize, and page grows each time the rotation wraps. On the second
        // round each seller is asked for its next page.
        int offset = p.getOffset();
        int size = p.pageSize;
        ECConstants.UserListingSortBy sort = p.sortBy;
        final ArrayList<String> input = new ArrayList();
        input.add(ecid);
        if (ArrayUtils.isEmpty(input)) {
            return fetchedItems;
        }
        ECSellerListings streamItems = null;
        // Only one seller id is in the list, so each request asks for exactly one seller's
        // listings.
        streamItems = client.getUserListings(TextUtils.join(",", input), offset, size, null);

        if (streamItems == null) {
            return fetchedItems;
        }

        if (ArrayUtils.isEmpty(streamItems.getListings())) {
            return fetchedItems;
        }

        // Saved only when listings came back; an empty or null response leaves total unchanged.
        total = streamItems.getTotal();
        java.util.List<ECPostedItem> list = streamItems.getListings();
        int length = list.size();
        fetchedItems = new ArrayList();
        for (int i = 0; i < length; i++) {
            ECPostedItem item = (ECPostedItem) list.get(i);
            ECMainFeedFragment$StreamItem feedItem = new ECMainFeedFragment$StreamItem();
            feedItem.id = item.getId();
            feedItem.sellerId = item.getSellerId();
            // Html.fromHtml decodes entities and drops markup, so the seller name and title are
            // stored as plain text.
            feedItem.sellerName = Html.fromHtml(item.getSellerStoreName()).toString();
            feedItem.positiveRating = item.getPositiveRating();

            feedItem.title = Html.fromHtml(item.getTitle()).toString();
            // Casting to int truncates the fraction, for example 99.9 becomes 99.
            feedItem.price = ((int)(double) item.getPrice());
            // A null onTime or offTime leaves the item's field at 0.
            Long onTime = item.getOnTime();
            if (onTime != null) {
                feedItem.onTime = onTime.longValue();
            }
            Long offTime = item.getOffTime();
            if (offTime != null) {
                feedItem.offTime = offTime.longValue();
            }
            feedItem.imageUrl = item.getAuctionImagesUrl();
            feedItem.imageSize = item.getImageSize();
            feedItem.hasMType = (!TextUtils.isEmpty(item.getType()));
            feedItem.bidding = item.isBidding();
            feedItem.bargainEnabled = item.isBargainEnabled();
            fetchedItems.add(feedItem);
        }
        return fetchedItems;
    }
}
