/*
 * Fetches one page of the discovery stream in the background and converts the products into feed
 * items. doInBackground reads paging state from the tab's StreamApiParam and requests offset page
 * * pageSize with the stream name chosen in the constructor. After a non-empty response it writes
 * the total and model id back into the param and advances its page. It also appends each seller id
 * to the list it was given, which the fragment uses for avatar lookups. onPostExecute reports the
 * items, the total and the index to the handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneItem;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneProducts;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.TelemetryUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimeMeasurer;

import java.util.ArrayList;

class ECMainFeedFragment$GetSlingStoneTask extends YQLAsyncTask {
  /**
   * Shared list passed in by the fragment; it grows by one seller id per item that has seller
   * info.
   */
  private final ArrayList< String > sellerEcids;
  /**
   * Total sent with the result, reduced by one for each item skipped for lacking seller info.
   */
  private int total = Integer.MAX_VALUE;
  private final TimeMeasurer timeMeasurer;
  private int currentIndex = -1;
  private final String streamName;

  public ECMainFeedFragment$GetSlingStoneTask( Handler handler, int messageType,
      ArrayList< String > sellerIdListForQuery, String streamName ) {
    super( handler, messageType );
    this.sellerEcids = sellerIdListForQuery;
    // Any value other than the bucket stream falls back to the default stream, so only two stream
    // names are ever requested.
    if ( "ec_auc_stream_bucket".equals( streamName ) ) {
      this.streamName = "ec_auc_stream_bucket";
    } else {
      this.streamName = "ec_auc_stream";
    }
    timeMeasurer = new TimeMeasurer( "refresh_stream" );
  }

  @Override protected Object doInBackground( Object... params ) {

    ECMainFeedFragment$StreamApiParam[] apiParams = (ECMainFeedFragment$StreamApiParam[]) params;
    ECMainFeedFragment$StreamApiParam param = ( apiParams == null ? null : apiParams[ 0 ] );

    ArrayList< ECMainFeedFragment$StreamItem > discoveryStreamItems = null;
    if ( param != null ) {
      // With no pages left, no request is made; the param's stored total is reported and the
      // result is null.
      if ( !param.hasMorePages() ) {
        total = param.total;
      } else {
        currentIndex = param.currentIndex;
        int offset = param.getOffset();
        int size = param.pageSize;

        // This call and the one after the request bracket it; the second result is logged as the
        // refresh time.
        timeMeasurer.diffTime( "refresh_stream" );
        ECSlingStoneProducts streamItems =
            client.getDiscoveryStreamItemsSlingStone( streamName, offset, size );
        TelemetryUtils.logRefreshStreamTime( timeMeasurer.diffTime( "refresh_stream" ) );

        if ( streamItems != null && !ArrayUtils.isEmpty( streamItems.getProduct() ) ) {
          total = streamItems.getTotal();
          // Only the first model id received is kept, so later pages do not replace it.
          if ( TextUtils.isEmpty( param.modelId ) ) {
            param.modelId = streamItems.getModelId();
          }
          param.total = streamItems.getTotal();
          // The page advances only after a non-empty response, so a failed or empty fetch retries
          // the same offset next time.
          param.advancePage();

          ArrayList< ECSlingStoneItem > list = streamItems.getProduct();
          discoveryStreamItems = new ArrayList< ECMainFeedFragment$StreamItem >();
          for ( int i = 0; i < list.size(); i++ ) {
            ECSlingStoneItem item = list.get( i );
            ECMainFeedFragment$StreamItem feedItem = new ECMainFeedFragment$StreamItem();
            ECSellerInfo sellerInfo = item.getSellerInfo();
            // Items without seller info are dropped. Example: total 100 and a page of 8 with 2
            // such items gives 6 items and a reported total of 98, while param.total stays 100.
            if ( sellerInfo == null ) {
              total--; // don't count sellerless items
              continue;
            }
            feedItem.id = item.getId();
            feedItem.title = item.getTitle();
            feedItem.price = ( (int) item.getCurrentPrice() );
            feedItem.imageUrl = item.getImageUrl();
            feedItem.imageSize = item.getImageSize();
            feedItem.hasMType = ( item.getOption().size() != 0 );
            feedItem.bidding = item.isBidding();
            feedItem.bargainEnabled = item.isBargain();

            feedItem.sellerId = sellerInfo.getId();
            feedItem.sellerName =
                sellerInfo.getTitle() != null ? sellerInfo.getTitle().toString() : sellerInfo.getId();
            feedItem.positiveRating = sellerInfo.getRatingAvg();
            sellerEcids.add( sellerInfo.getId() );
            discoveryStreamItems.add( feedItem );
          }
        }
      }
    }
    return discoveryStreamItems;
  }

  @Override public void onPostExecute( Object result ) {
    @SuppressWarnings( "unchecked" ) ArrayList< ECMainFeedFragment$StreamItem > items =
        (ArrayList< ECMainFeedFragment$StreamItem >) result;
    sendResultToTarget( items, total, currentIndex );
  }
}
