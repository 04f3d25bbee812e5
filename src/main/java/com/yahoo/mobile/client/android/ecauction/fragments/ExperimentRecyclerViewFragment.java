/*
 * Shows a two-column staggered grid of auction products that loads page by page from a stream API,
 * with pull-to-refresh and endless scrolling. The load-more listener and the refresh listener run
 * the same Rx chain on an IO thread. callSlineStoneApi fetches 20 products and moves mNextOffset
 * forward, transformApiResult turns them into stream items, and a main-thread callback appends
 * them to mData or replaces it. mData is shared by reference with ExperimentRecyclerViewAdapter,
 * so a change shows only after notifyDataSetChanged on the wrapping endless adapter.
 * mIsLoadingFinished is what the endless adapter reads through isDataReady; it is set after an
 * empty page or a failure and cleared when a refresh starts.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredRecyclerView;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneItem;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneProducts;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ListDataStatusListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;

public class ExperimentRecyclerViewFragment extends ECBaseFragment{
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Backing list for the grid, held by the inner adapter as the same instance and changed only
     * in main-thread callbacks.
     */
    ArrayList<ECMainFeedFragment$StreamItem> mData = new ArrayList<>();
    RecyclerViewEndlessAdapter mEndlessAdapter;
    /**
     * Reported to the endless adapter as isDataReady; becomes true after an empty page or any
     * failed request, and false again at the start of each refresh.
     */
    boolean mIsLoadingFinished = false;
    /**
     * Written by callSlineStoneApi on the IO thread and read on the main thread when the next page
     * starts, which is why it is volatile. Starting from 40, a response of 20 products sets it to
     * 60.
     */
    volatile int mNextOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The options menu and the base fragment's search menu are both turned off for this
        // screen.
        setHasOptionsMenu(false);
        setEnableSearchMenu(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.experiment_recyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final PullToRefreshStaggeredRecyclerView pullToRefreshView
                = (PullToRefreshStaggeredRecyclerView) ViewUtils.findViewById(view, R.id.stagger_recycler_view);
        final RecyclerView rv = pullToRefreshView.getRefreshableView();
        // The spacing decoration is told there are no header or footer rows to account for.
        rv.addItemDecoration(new StaggeredItemDecoration(R.dimen.item_decoration_spacing,
                new StaggeredItemDecoration.HeaderFooterCountProvider() {
                    @Override
                    public int getHeaderCount() {
                        return 0;
                    }

                    @Override
                    public int getFooterCount() {
                        return 0;
                    }
                }));
        // Two columns that scroll vertically, so items of different heights stagger.
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The inner adapter binds mData; the endless adapter wraps it, calls startLoadMoreItems
        // when more rows are wanted and checks isDataReady.
        ExperimentRecyclerViewAdapter adapter = new ExperimentRecyclerViewAdapter(mData);
        mEndlessAdapter = new RecyclerViewStaggerEndlessAdapter(
                adapter, new ListDataStatusListener() {
            @Override
            public boolean isDataReady() {
                return mIsLoadingFinished;
            }

            @Override
            public void startLoadMoreItems() {
                // Paging uses the count of products fetched so far as the offset, so a page that
                // was filtered down does not shift the next request. The chain maps the
                // offset to an API call and then to stream items before the result callback runs.
                Observable.just(Integer.valueOf(mNextOffset))
                        .map(callSlineStoneApi)
                        .map(transformApiResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                // An empty page marks loading as finished; addAll on it adds
                                // nothing, and the adapter is still notified and told the data is
                                // ready.
                                ArrayList items = (ArrayList) o;
                                if (ArrayUtils.isEmpty(items)) {
                                    mIsLoadingFinished = true;
                                }
                                mData.addAll(items);
                                mEndlessAdapter.notifyDataSetChanged();
                                mEndlessAdapter.onDataReady();
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object throwable) {
                                // A failed page stops further appending, and onDataReady lets the
                                // endless adapter leave its loading state.
                                mIsLoadingFinished = true;
                                mEndlessAdapter.stopAppending();
                                mEndlessAdapter.onDataReady();
                            }
                        });
            }
        });
        // The wrapping endless adapter, not the inner one, is what the RecyclerView draws.
        rv.setAdapter(mEndlessAdapter);
        pullToRefreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before the request so a list that had reached its end can page again
                // after the refresh.
                mIsLoadingFinished = false;
                // A refresh always asks from offset 0; callSlineStoneApi then sets mNextOffset to
                // the first page's product count, so the next load-more continues after the
                // refreshed page.
                Observable.just(Integer.valueOf(0))
                .map(callSlineStoneApi)
                        .map(transformApiResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                ArrayList<ECMainFeedFragment$StreamItem> items = (ArrayList<ECMainFeedFragment$StreamItem>) o;
                                // Run before the result is checked, so the refresh spinner stops
                                // even when the page is empty.
                                mEndlessAdapter.onDataReady();
                                pullToRefreshView.onRefreshComplete();
                                // An empty refresh keeps the old rows on screen and only marks
                                // loading as finished, though mNextOffset has already been set
                                // back to 0 by the fetch.
                                if (ArrayUtils.isEmpty(items)) {
                                    mIsLoadingFinished = true;
                                } else {
                                    mData.clear();
                                    mData.addAll(items);

                                    // Turns appending back on after an earlier failure may have
                                    // stopped it.
                                    mEndlessAdapter.restartAppending(false);
                                    mEndlessAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object throwable) {
                                // A failed refresh leaves the current rows in place, stops
                                // appending and ends the spinner.
                                mIsLoadingFinished = true;
                                mEndlessAdapter.stopAppending();
                                mEndlessAdapter.onDataReady();
                                pullToRefreshView.onRefreshComplete();
                            }
                        });
            }
        });
    }

    /**
     * Runs on the IO thread through subscribeOn and blocks on the network call. The offset
     * advances by the raw product count, counting products that transformApiResult will later
     * drop: from 0, 20 products give 20 even if only 15 items come out.
     */
    Func1<Integer, ECSlingStoneProducts> callSlineStoneApi
            = new Func1<Integer, ECSlingStoneProducts>() {
        @Override
        public ECSlingStoneProducts call(Integer position) {
            ECSlingStoneProducts products = ECAuctionClient.getInstance().getDiscoveryStreamItemsSlingStone("ec_auc_stream", position, 20);
            mNextOffset = position + products.getProduct().size();
            return products;
        }
    };

    Func1<ECSlingStoneProducts, ArrayList<ECMainFeedFragment$StreamItem>> transformApiResult
            = new Func1<ECSlingStoneProducts, ArrayList<ECMainFeedFragment$StreamItem>>() {
        @Override
        public ArrayList<ECMainFeedFragment$StreamItem> call(ECSlingStoneProducts slingStoneProducts) {
            // The product list is expected to be non-null; its size is read here and in
            // callSlineStoneApi.
            ArrayList<ECSlingStoneItem> aux = slingStoneProducts.getProduct();
            ArrayList<ECMainFeedFragment$StreamItem> items = new ArrayList<ECMainFeedFragment$StreamItem>();

            for(int i=0; i<aux.size(); i++){
                ECSlingStoneItem auxItem = aux.get(i);
                ECMainFeedFragment$StreamItem item = new ECMainFeedFragment$StreamItem();
                ECSellerInfo sellerInfo = auxItem.getSellerInfo();

                // Products without seller info are dropped, so a page can return fewer than 20
                // items, or none.
                if(sellerInfo == null){
                    continue;
                }

                item.id = auxItem.getId();
                item.title = auxItem.getTitle();
                // The cast drops any fraction, so a current price of 99.9 becomes 99.
                item.price = (int)auxItem.getCurrentPrice();
                item.imageUrl = auxItem.getImageUrl();
                item.imageSize = auxItem.getImageSize();
                // A non-empty option list is what turns the badge on in onBindViewHolder.
                item.hasMType = auxItem.getOption().size() != 0;
                item.bidding = auxItem.isBidding();
                item.bargainEnabled = auxItem.isBargain();

                // seller information
                item.sellerId = sellerInfo.getId();
                // Falls back to the seller id when the seller has no title.
                item.sellerName = sellerInfo.getTitle() != null? sellerInfo.getTitle().toString() : sellerInfo.getId();
                item.positiveRating = sellerInfo.getRatingAvg();

                items.add(item);
            }

            return items;
        }
    };

    /**
     * Binds stream items to stream_layout cells; it reads the list it was given, so additions made
     * by the fragment show after a notify.
     */
    public static class ExperimentRecyclerViewAdapter
            extends RecyclerView.Adapter<ExperimentRecyclerViewAdapter.ItemHolder> {


        private ArrayList<ECMainFeedFragment$StreamItem> items;

        /**
         * Keeps the caller's list reference as it is; the fragment passes its mData here.
         */
        public ExperimentRecyclerViewAdapter(ArrayList<ECMainFeedFragment$StreamItem> items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ItemHolder feedItemViewHolder, int i) {

            final ECMainFeedFragment$StreamItem item = items.get(i);
            // product image
            feedItemViewHolder.productImage.loadUri(item.imageUrl);

            // Height is reset to WRAP_CONTENT with FIT_CENTER on every bind, so each cell follows
            // its own image and a recycled cell does not keep an earlier height.
            ViewGroup.LayoutParams lp = feedItemViewHolder.productImage.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            feedItemViewHolder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            feedItemViewHolder.productImage.setLayoutParams(lp);
            // avatar, falling back to the local placeholder for the default profile image
            if (TextUtils.isEmpty(item.avatarUrl)
                    || "https://images.example/dh/ap/social/profile/profile_b192.png".equals(item.avatarUrl)) {
                feedItemViewHolder.sellerAvatar.loadUri("drawable://" + R.drawable.novatar_lantern);
            } else {
                feedItemViewHolder.sellerAvatar.loadUri(item.avatarUrl);
            }

            // seller name
            if (TextUtils.isEmpty(item.sellerName)) {
                // Text is cleared on purpose so a recycled holder never shows the previous item's
                // seller.
                feedItemViewHolder.sellerName.setText("");
            } else {
                feedItemViewHolder.sellerName.setText(item.sellerName);
            }


            // product title
            if (TextUtils.isEmpty(item.title)) {
                // Cleared for the same reason, so an empty title leaves no stale text.
                feedItemViewHolder.productTitle.setText("");
            } else {
                feedItemViewHolder.productTitle.setText(item.title);
            }


            // Badge choice: bidding shows the auction icon, otherwise bargain shows the gavel,
            // otherwise the on-sale icon; items without options hide the badge.
            if (item.hasMType) {
                feedItemViewHolder.badgeIcon.setVisibility(View.VISIBLE);
                if(item.bidding) {
                    feedItemViewHolder.badgeIcon.setImageResource(R.drawable.product_auction);
                }else {
                    if(item.bargainEnabled) {
                        feedItemViewHolder.badgeIcon.setImageResource(R.drawable.gavel);
                    }else {
                        feedItemViewHolder.badgeIcon.setImageResource(R.drawable.product_onsale);
                    }
                }
            } else {
                feedItemViewHolder.badgeIcon.setVisibility(View.GONE);
            }

            // price
            feedItemViewHolder.priceText.setText(StringUtils.getPrice(item.price));

            // time
            if (feedItemViewHolder.timeText != null) {
                if (item.onTime > 0L) {
                    feedItemViewHolder.timeText.setText(feedItemViewHolder.productImage.getContext()
                            .getString(R.string.exp_time_show, StringUtils.getTimeString(item.onTime)));
                    feedItemViewHolder.timeText.setVisibility(View.VISIBLE);
                } else {
                    feedItemViewHolder.timeText.setVisibility(View.GONE);
                }
            }

            // Selection mirrors whether FollowedItemsManager already holds this item id; the id is
            // also stored as the button's belonger and tag.
            boolean isBelong = FollowedItemsManager.getInstance().hasItem(item.id);
            feedItemViewHolder.followButton.setSelected(isBelong);
            feedItemViewHolder.followButton.setBelonger(item.id);
            feedItemViewHolder.followButton.setTag(item.id);

        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it.
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.stream_layout, viewGroup, false);
            ItemHolder holder = new ItemHolder(rootView);
            return holder;
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {

            final UriImageView productImage;
            final UriImageView sellerAvatar;
            final TextView sellerName;
            final TextView productTitle;
            final ImageView badgeIcon;
            final TextView priceText;
            final TextView timeText;
            final ECAnimScaleBounceButton followButton;

            /**
             * Each view is looked up once per holder, so binding does no repeated lookups.
             */
            ItemHolder(View root) {
                super(root);
                productImage = (UriImageView) ViewHolder.get(root, R.id.product_img);
                sellerAvatar = (UriImageView) ViewHolder.get(root, R.id.seller_avatar);
                ViewHolder.get(root, R.id.stream_seller_info);
                sellerName = (TextView) ViewHolder.get(root, R.id.seller_name_tv);
                ViewHolder.get(root, R.id.seller_rating_star);
                productTitle = (TextView) ViewHolder.get(root, R.id.twoLineTextView);
                badgeIcon = (ImageView) ViewHolder.get(root, R.id.product_badge_icon);
                priceText = (TextView) ViewHolder.get(root, R.id.stream_price);
                timeText = (TextView) ViewHolder.get(root, R.id.stream_remaining_time);
                followButton = (ECAnimScaleBounceButton) ViewHolder.get(root, R.id.feed_item_follow_button);
            }

        }

    }
}
