/*
 * Feeds a seller's booth listings into a list that grows as the user scrolls, and draws each item
 * as a large row, a small row, or one of two cells in a grid row. Pages of 20 items are fetched in
 * cacheInBackground into a side cache, and appendCachedData then merges them into the item list.
 * That item list is shared with the wrapped InnerBoothItemListAdapter, whose count decides how
 * many rows exist. getView asks for more data at the last row and otherwise builds and binds a
 * row, recording each item index for impression tracking the first time it appears. Star toggles
 * and grid cell clicks are passed to a BoothListAdapterListener set by the owner, and the ecid and
 * category are read at fetch time.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants.LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient.IAuctionClientListener;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECProducts;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerListings;
import com.yahoo.mobile.client.android.ecauction.models.IProductListModel;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BoothItemListAdapter extends EndlessAdapter implements //
        RecyclerListener, IAuctionClientListener {

    /**
     * Used as the tag when non-debug binding failures are logged to Flurry.
     */
    private static final String TAG = BoothItemListAdapter.class.getSimpleName();
    /**
     * Holds the page fetched by cacheInBackground until appendCachedData merges it into
     * mBoothItemList. It is cleared at the start of every fetch and at the end of every merge, so
     * it never carries a page into the next round.
     */
    private final List<IProductListModel> mCacheBoothItemList = new ArrayList<IProductListModel>();
    /**
     * The same list instance the constructor hands to InnerBoothItemListAdapter, so adding to or
     * clearing it here changes the inner adapter's count directly.
     */
    private final ArrayList<IProductListModel> mBoothItemList;
    private final LayoutInflater mInflater;
    /**
     * Total number of listings reported by the server, or -1 while no fetch has reported one yet;
     * isFetchedAllDataAlready treats -1 as "more may exist".
     */
    private int mTotalCount = -1;
    /**
     * Chooses which request cacheInBackground makes; while it is null no request is made and
     * fetching yields nothing.
     */
    private ECSellerCategory mCustCategory = null;
    private BoothListAdapterListener mBoothListAdapterListener;
    /**
     * Highest item index already reported for impressions. Starting at Integer.MIN_VALUE lets
     * index 0 be reported, and only indexes above it are added, so scrolling back up reports
     * nothing twice.
     */
    private int mImpressionBottomIdx = Integer.MIN_VALUE;

    private String mEcid;

    private LIST_VIEW_TYPE mViewType;

    public LIST_VIEW_TYPE getViewType() {
        return mViewType;
    }

    /**
     * The inner adapter's getCount depends on its own viewType copy, so both must change together
     * or the row count would not match how getView lays items out.
     */
    public void setViewType(final LIST_VIEW_TYPE type) {
        ((InnerBoothItemListAdapter)getWrappedAdapter()).viewType = type;
        mViewType = type;
    }

    /**
     * Wrapped adapter that supplies only the item count and items; rows are built by the outer
     * getView, so its own getView returns null.
     */
    private static class InnerBoothItemListAdapter extends BaseAdapter {
        final ArrayList<IProductListModel> items;
        LIST_VIEW_TYPE viewType;

        public InnerBoothItemListAdapter(final ArrayList<IProductListModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // In grid mode each row holds two items, so the count is rounded up: 5 items give (5 +
            // 1) / 2 = 3 rows, and the third row shows a single cell.
            int length = items.size();
            if (LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(viewType)) {
                length = (length + 1) / 2;
            }
            return length;
        }

        @Override
        public Object getItem(final int position) {
            // Indexes the raw item list, so in grid mode a row position does not match an item
            // index here.
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return null;
        }
    }

    /**
     * Caches the child views of a large or small row so a recycled row is rebound without
     * searching the view tree again.
     */
    private static class BaseViewHolder {
        final TextView storeName;
        final TextView title;
        final TextView price;
        final View storeNameRow;
        final TextView storeRating;
        final UriImageView image;
        final ECAnimScaleBounceButton starButton;
        final ImageView promotionTag;
        final ImageView auctionTypeIcon;
        final TextView likeCounter;

        public BaseViewHolder(final View view) {
            storeNameRow = view.findViewById(R.id.listitem_productlist_store_namerow);
            storeName = (TextView)view.findViewById(R.id.listitem_productlist_store_name);
            storeRating = (TextView)view.findViewById(R.id.listitem_productlist_store_rating);
            title = (TextView)view.findViewById(R.id.listitem_productlist_title);
            price = (TextView)view.findViewById(R.id.listitem_productlist_price);
            image = (UriImageView)view.findViewById(R.id.listitem_productlist_image1);
            starButton = (ECAnimScaleBounceButton)view.findViewById(R.id.star_button);
            // The auction type icon, promotion tag and like counter are looked up through
            // ViewUtils rather than View.findViewById.
            auctionTypeIcon = (ImageView)ViewUtils.findViewById(view, R.id.productitem_auction_type);
            promotionTag = (ImageView)ViewUtils.findViewById(view, R.id.productitem_promotion_tag);
            likeCounter = (TextView)ViewUtils.findViewById(view, R.id.tv_like_counter);
        }
    }

    /**
     * Kept as a separate type so getLargePictureView reuses a convertView only when it was built
     * as a large row.
     */
    private static class BigPictureViewHolder extends BaseViewHolder {
        public BigPictureViewHolder(final View view) {
            super(view);
        }
    }

    private static class SmallPictureViewHolder extends BaseViewHolder {
        public SmallPictureViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * Caches both cells of a grid row; fields ending in 1 belong to the left item at index 2 *
     * row, fields ending in 2 to the right item.
     */
    private static class GridItemViewHolder {
        UriImageView image1;
        UriImageView image2;
        TextView title1;
        TextView title2;
        TextView price1;
        TextView price2;
        ImageView type1Icon;
        ImageView type2Icon;
        ECAnimScaleBounceButton starButton1;
        ECAnimScaleBounceButton starButton2;

        ViewGroup content1;
        ViewGroup content2;

        TextView likeCounter1;
        TextView likeCounter2;
    }

    /**
     * Read once in the constructor, so a change to the feature flag takes effect only for a new
     * adapter.
     */
    private final boolean mIsYapeePromoEnabled;

    public BoothItemListAdapter(final Activity activity, final ArrayList<IProductListModel> boothItemList) {
        // The caller's list is passed to the inner adapter and kept as mBoothItemList, so both
        // work on one instance.
        super(activity, new InnerBoothItemListAdapter(boothItemList));
        mBoothItemList = boothItemList;
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Grid is the starting layout; this runs after super so that the wrapped adapter already
        // exists for setViewType to update.
        setViewType(LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID);
        mIsYapeePromoEnabled = FeatureControlUtils.isEnableYapeePromo();
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setEcid(final String ecid) {
        mEcid = ecid;
    }

    public String getEcid() {
        return mEcid;
    }

    public void destroy() {
        mBoothListAdapterListener = null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A null view here means the row must be built by this method, either as the pending row
        // or as item content.
        View view = super.getView(position, convertView, parent);

        // loading new data.
        if (view == null) {
            // Once the known total is reached, or appending has already been turned off, further
            // loading is stopped.
            if (isFetchedAllDataAlready() || !super.getKeepOnAppending()) {
                // if server doesn't have more data,
                stopAppending();
            }
            // Only the last row position triggers loading, and only while more data may exist and
            // appending is still on; that row then shows the pending indicator instead of content.
            if (getCount() - position == 1 && !isFetchedAllDataAlready()
                    && super.getKeepOnAppending()) {
                // appending new data and show pending indicator.
                appendNewData();
                view = getPendingView(parent);
            } else {
                // wrapping content from decorated adapter.
                switch (mViewType) {
                    // Large and small rows map one item to one position, and setItemLayout then
                    // shows the store name and hides the rating on the built view.
                    case LIST_VIEW_TYPE_LARGE:
                        view = getLargePictureView(position, convertView, parent);
                        setItemLayout(view);
                        break;
                    case LIST_VIEW_TYPE_SMALL:
                        view = getSmallPictureView(position, convertView, parent);
                        setItemLayout(view);
                        break;
                    case LIST_VIEW_TYPE_GRID:
                        view = getGridItemView(position, convertView, parent);
                        break;
                }

                // Converts the row position into the item indexes it shows: grid row 3 covers
                // items 6 and 7, while a list row 3 covers only item 3.
                final boolean isGrid = LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(mViewType);
                final int firstIdx = isGrid ? position * 2 : position;
                final int lastIdx = isGrid ? firstIdx + 1 : firstIdx;
                // The size check stops a final grid row with a single item, such as row 2 of a
                // 5-item list, from reading index 5.
                for (int idx = firstIdx; idx <= lastIdx && idx < mBoothItemList.size(); idx++) {
                    IProductListModel itemData = mBoothItemList.get(idx);
                    if (itemData != null && idx > mImpressionBottomIdx) {
                        mImpressionBottomIdx = idx;
                        ImpressionTrackingManager.INSTANCE.addBoothImpressionModel(idx, //
                                itemData.getListItemId(), //
                                itemData.getListItemSellerId(), //
                                itemData.getListItemCategoryPath());
                    }
                }
            }
        }
        return view;
    }

    /**
     * Works only on rows whose tag is a BaseViewHolder, and skips any child view that the layout
     * does not contain.
     */
    private void setItemLayout(View view) {
        if (view != null) {
            BaseViewHolder holder = (BaseViewHolder)view.getTag();
            if (holder != null) {
                if (holder.storeNameRow != null) {
                    holder.storeNameRow.setVisibility(View.VISIBLE);
                }
                if (holder.storeName != null) {
                    holder.storeName.setVisibility(View.VISIBLE);
                }
                if (holder.storeRating != null) {
                    holder.storeRating.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wraps the inflated item layout in a vertical LinearLayout with a plain View below it that
     * acts as the spacer or divider.
     */
    private View getDividerLayout(int resId) {
        // common wrapper
        final LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(param);

        // content view parent
        wrapper.addView(mInflater.inflate(resId, wrapper, false));
        // divider
        final View divier = new View(getContext());
        wrapper.addView(divier);

        switch (mViewType) {
            case LIST_VIEW_TYPE_LARGE:
                // Large rows get a divider whose height comes from R.dimen.delivery_no_padding and
                // which has no colour of its own.
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.delivery_no_padding));
                divier.setLayoutParams(param1);
                break;
            case LIST_VIEW_TYPE_SMALL:
                // Small rows get a coloured line whose height comes from
                // R.dimen.item_divider_highet.
                divier.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.item_divider_color));
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.item_divider_highet));
                divier.setLayoutParams(param2);
                break;
            case LIST_VIEW_TYPE_GRID:
                // Grid rows turn off clipping so children may draw outside the wrapper's bounds
                // and padding.
                wrapper.setClipChildren(false);
                wrapper.setClipToPadding(false);
                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.product_item_divider_height));
                divier.setLayoutParams(param3);
                break;
        }

        return wrapper;
    }

    /**
     * Binds one item to a large or small row holder. The auction icon prefers bidding, then
     * bargain, then direct buy, and the promotion tag shows only when the item is flagged and the
     * feature is enabled.
     */
    private void setupViewHolder(final IProductListModel item, final BaseViewHolder holder) {
        if (item.isListItemBidding()) {
            holder.auctionTypeIcon.setImageResource(R.drawable.tag_bidding);
        } else if (item.isListItemBargainEnabled()) {
            holder.auctionTypeIcon.setImageResource(R.drawable.icon_bargain);
        } else {
            holder.auctionTypeIcon.setImageResource(R.drawable.tag_direct_buy);
        }
        holder.promotionTag.setVisibility(item.isListItemYapeePromotion() && mIsYapeePromoEnabled //
                ? View.VISIBLE //
                : View.GONE);
        holder.storeName.setText(StringUtils.decodeHtmlText(item.getListItemStoreName()));

        holder.title.setText(StringUtils.decodeHtmlText(item.getListItemTitle()));
        holder.price.setText(StringUtils.getPrice(String.valueOf(item.getListItemCurrentPrice())));

        holder.image.loadUri(item.getListItemImageUrl());
        final boolean hasItem = FollowedItemsManager.getInstance().hasItem(item.getListItemId());
        // The star's selected state comes from FollowedItemsManager at bind time, not from the
        // item itself.
        holder.starButton.setSelected(hasItem);
        holder.starButton.setBelonger(item.getListItemId());
        // A new listener is set on each bind so that a recycled row forwards the current item.
        // mBoothListAdapterListener is read when the star changes, not when the row is bound.
        holder.starButton.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {

            @Override
            public void onSelectChange(final View v, final boolean selected, final String token) {
                mBoothListAdapterListener.onSelectChange(v, holder.likeCounter, item, selected, token);
            }
        });
        holder.starButton.setTag(item.getListItemId());

        // The counter text is cleared when the like count is empty so that a recycled row never
        // keeps the previous item's count.
        if (!TextUtils.isEmpty(item.getListItemLikeCount())) {
            holder.likeCounter.setActivated(hasItem);
            holder.likeCounter.setText(StringUtils.getThousandCountString(item.getListItemLikeCount()));
        } else {
            holder.likeCounter.setText("");
        }
    }

    private View getLargePictureView(final int position, final View convertView, final ViewGroup parent) {
        BigPictureViewHolder holder = null;
        // A recycled view is reused only when its tag is a BigPictureViewHolder; a view left from
        // another layout type, for example after setViewType, causes a fresh inflate.
        if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof BigPictureViewHolder)) {
            holder = (BigPictureViewHolder)convertView.getTag();
        }
        View contentParent = convertView;
        if (contentParent == null || holder == null) {
            contentParent = getDividerLayout(R.layout.listitem_productlist_large);
            holder = new BigPictureViewHolder(contentParent);
            contentParent.setTag(holder);
        }
        IProductListModel item = mBoothItemList.get(position);
        setupViewHolder(item, holder);
        return contentParent;
    }

    private View getSmallPictureView(final int position, final View convertView, final ViewGroup parent) {
        SmallPictureViewHolder holder = null;
        // Same reuse rule as getLargePictureView, here keyed on SmallPictureViewHolder.
        if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof SmallPictureViewHolder)) {
            holder = (SmallPictureViewHolder)convertView.getTag();
        }
        View contentParent = convertView;
        if (contentParent == null || holder == null) {
            contentParent = getDividerLayout( R.layout.listitem_productlist_small);
            holder = new SmallPictureViewHolder(contentParent);
            contentParent.setTag(holder);
        }
        IProductListModel item = mBoothItemList.get(position);
        setupViewHolder(item, holder);
        return contentParent;
    }

    /**
     * Binds grid row i to items 2i and 2i + 1. The left cell is always attempted and the right
     * cell only when that index exists.
     */
    private View getGridItemView(final int i, final View convertView, final ViewGroup parent) {
        GridItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof GridItemViewHolder)) {
            holder = (GridItemViewHolder)convertView.getTag();
        }
        int index = i * 2;
        View contentParent = convertView;
        if (contentParent == null || holder == null) {
            contentParent = getDividerLayout(R.layout.listitem_productlist_two_column);
            holder = new GridItemViewHolder();

            holder.content1 = (ViewGroup)contentParent.findViewById(R.id.listitem_productlist_content);
            holder.content2 = (ViewGroup)contentParent.findViewById(R.id.listitem_productlist_content2);

            holder.image1 = (UriImageView)contentParent.findViewById(R.id.listitem_productlist_image1);
            holder.image2 = (UriImageView)contentParent.findViewById(R.id.listitem_productlist_image2);
            holder.price1 = (TextView)contentParent.findViewById(R.id.listitem_productlist_price);
            holder.price2 = (TextView)contentParent.findViewById(R.id.listitem_productlist_price2);
            holder.starButton1 = (ECAnimScaleBounceButton)contentParent.findViewById(R.id.listitem_productlist_star_button1);
            holder.starButton2 = (ECAnimScaleBounceButton)contentParent.findViewById(R.id.listitem_productlist_star_button2);
            holder.title1 = (TextView)ViewUtils.findViewById(contentParent, R.id.listitem_productlist_title);
            holder.title2 = (TextView)ViewUtils.findViewById(contentParent, R.id.listitem_productlist_title2);
            holder.type1Icon = (ImageView)ViewUtils.findViewById(contentParent, R.id.listitem_productlist_type1);
            holder.type2Icon = (ImageView)ViewUtils.findViewById(contentParent, R.id.listitem_productlist_type2);
            holder.likeCounter1 = (TextView)contentParent.findViewById(R.id.tv_like_counter1);
            holder.likeCounter2 = (TextView)contentParent.findViewById(R.id.tv_like_counter2);

            contentParent.setTag(holder);
        }

        // Only the first row, where index is 0, gets top padding; every other row has its padding
        // reset to zero, because recycled views keep the last padding set on them.
        final int topSpacing = (index == 0 ? getContext().getResources().getDimensionPixelOffset(R.dimen.common_margin_s) : 0);
        contentParent.setPadding(0, topSpacing, 0, 0);

        final FollowedItemsManager fiManager = FollowedItemsManager.getInstance();

        // A RuntimeException while binding the left cell, such as an out-of-range index after the
        // list shrinks, is rethrown in debug builds. Otherwise it is logged and the cell is hidden
        // instead of crashing the list.
        try {
            final IProductListModel b = mBoothItemList.get(index);

            holder.image1.loadUri(b.getListItemImageUrl());
            holder.price1.setText(StringUtils.getPrice(String.valueOf(b.getListItemCurrentPrice())));

            // The click listener captures this bind's index, so a recycled row reports the item it
            // currently shows.
            holder.content1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mBoothListAdapterListener != null) {
                        mBoothListAdapterListener.onGridViewItemClick(index);
                    }
                }
            });
            final boolean hasItem = fiManager.hasItem(b.getListItemId());
            holder.starButton1.setSelected(hasItem);
            holder.starButton1.setBelonger(b.getListItemId());
            final TextView likeCounter1 = holder.likeCounter1;
            holder.starButton1.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {

                @Override
                public void onSelectChange(final View v, final boolean selected, final String token) {
                    mBoothListAdapterListener.onSelectChange(v, likeCounter1, b, selected, token);
                }
            });
            holder.starButton1.setTag(b.getListItemId());
            holder.title1.setText(StringUtils.decodeHtmlText(b.getListItemTitle()));

            if (!TextUtils.isEmpty(b.getListItemLikeCount())) {
                holder.likeCounter1.setActivated(hasItem);
                holder.likeCounter1.setText(StringUtils.getThousandCountString(b.getListItemLikeCount()));
            } else {
                holder.likeCounter1.setText("");
            }

            // Unlike list rows, grid cells have no separate promotion tag: the type icon prefers
            // the promotion tag when enabled, then bidding, then bargain, then direct buy.
            if (b.isListItemYapeePromotion() && mIsYapeePromoEnabled) {
                holder.type1Icon.setImageResource(R.drawable.tag_yapee_free);
            } else if (b.isListItemBidding()) {
                holder.type1Icon.setImageResource(R.drawable.tag_bidding);
            } else if (b.isListItemBargainEnabled()) {
                holder.type1Icon.setImageResource(R.drawable.icon_bargain);
            } else {
                holder.type1Icon.setImageResource(R.drawable.tag_direct_buy);
            }
            holder.content1.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
            if (ECAuctionApplication.isDebug()) {
                throw e;
            }
            // The log message records the item index and, when it is still in range, the item
            // itself to help trace the failure.
            String msg = "pos=" + index;
            if (ArrayUtils.sizeOf(mBoothItemList) > index) {
                msg += ",postedItem=" + mBoothItemList.get(index);
            }
            FlurryTracker.logException(e, TAG, msg);
            holder.content1.setVisibility(View.GONE);
        }

        // With 5 items, row 2 has index 4, so index + 1 = 5 is not less than 5 and the right cell
        // is hidden.
        if ((index + 1) < mBoothItemList.size()) {
            final int idx = index + 1;
            try {
                final IProductListModel b = mBoothItemList.get(idx);

                // A null entry in the list clears every right-cell field and listener before the
                // cell is hidden, so nothing stale from a recycled row remains.
                if (b != null) {
                    holder.image2.loadUri(b.getListItemImageUrl());
                    holder.price2.setText(StringUtils.getPrice(String.valueOf(b.getListItemCurrentPrice())));

                    final boolean hasItem = fiManager.hasItem(b.getListItemId());
                    holder.starButton2.setSelected(hasItem);
                    holder.starButton2.setBelonger(b.getListItemId());
                    final TextView likeCounter2 = holder.likeCounter2;
                    holder.starButton2.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {

                        @Override
                        public void onSelectChange(final View v, final boolean selected, final String token) {
                            mBoothListAdapterListener.onSelectChange(v, likeCounter2, b, selected, token);

                        }
                    });
                    holder.starButton2.setTag(b.getListItemId());
                    holder.title2.setText(StringUtils.decodeHtmlText(b.getListItemTitle()));

                    holder.content2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (mBoothListAdapterListener != null) {
                                mBoothListAdapterListener.onGridViewItemClick(idx);
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(b.getListItemLikeCount())) {
                        holder.likeCounter2.setActivated(hasItem);
                        holder.likeCounter2.setText(StringUtils.getThousandCountString(b.getListItemLikeCount()));
                    } else {
                        holder.likeCounter2.setText("");
                    }

                    if (b.isListItemYapeePromotion() && mIsYapeePromoEnabled) {
                        holder.type2Icon.setImageResource(R.drawable.tag_yapee_free);
                    } else if (b.isListItemBidding()) {
                        holder.type2Icon.setImageResource(R.drawable.tag_bidding);
                    } else if (b.isListItemBargainEnabled()) {
                        holder.type2Icon.setImageResource(R.drawable.icon_bargain);
                    } else {
                        holder.type2Icon.setImageResource(R.drawable.tag_direct_buy);
                    }
                    holder.content2.setVisibility(View.VISIBLE);
                } else {
                    holder.image2.loadUri("");
                    holder.price2.setText("");
                    holder.starButton2.setSelected(false);
                    holder.starButton2.setBelonger("");
                    holder.starButton2.setOnSelectChangeListener(null);
                    holder.starButton2.setTag("");
                    holder.title2.setText("");
                    holder.likeCounter2.setText("");
                    holder.content2.setOnClickListener(null);
                    // A transparent colour resource blanks the icon without leaving the previous
                    // item's drawable.
                    holder.type2Icon.setImageResource(android.R.color.transparent);
                    holder.content2.setVisibility(View.GONE);
                }
            } catch (RuntimeException e) {
                if (ECAuctionApplication.isDebug()) {
                    throw e;
                }
                String msg = "pos=" + index;
                if (ArrayUtils.sizeOf(mBoothItemList) > index) {
                    msg += ",postedItem=" + mBoothItemList.get(index);
                }
                FlurryTracker.logException(e, TAG, msg);
                holder.content2.setVisibility(View.GONE);
            }
        } else {
            holder.content2.setVisibility(View.GONE);
        }
        return contentParent;
    }

    @Override
    protected Animation getPendingViewAnimation() {
        // No animation is supplied for the pending row.
        return (null);
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        // A refresh fetches from offset 0; otherwise the offset is the number of items already
        // held, so with 40 items loaded the next request skips 40 and asks for 20.
        int skip = 0;
        if (!isRefreshing) {
            skip = mBoothItemList.size();
        }
        final ECAuctionClient client = ECAuctionClient.getInstance();
        mCacheBoothItemList.clear();

        boolean hasData = false;
        if (mCustCategory != null) {
            if (mCustCategory.getIsSearchDefaultCategory()) {
                // A negative category id is sent as 0, and results are requested sorted by ptime
                // in descending order.
                final int categoryId = (mCustCategory.getId() >= 0 ? mCustCategory.getId() : 0);
                final ECProducts itemData = client.getBoothListingV2(
                        mEcid, String.valueOf(categoryId), 1, 0, "ptime", "desc", skip, 20);
                // A response without hits leaves hasData false, and mTotalCount keeps its previous
                // value.
                if (itemData != null && itemData.getHits() != null) {
                    mCacheBoothItemList.addAll(itemData.getHits());
                    mTotalCount = itemData.getTotal();
                    hasData = true;
                }
            } else {
                // A category id of -1 is sent as null, so the listings request carries no category
                // filter.
                final ECSellerListings listings = client.getUserListings(//
                        mEcid, skip, 20, //
                        (mCustCategory != null && mCustCategory.getId() != -1) ? String.valueOf(mCustCategory.getId()) : null);
                if (listings != null) {
                    mCacheBoothItemList.addAll(listings.getListings());
                    mTotalCount = listings.getTotal();
                    hasData = true;
                }
            }
        }

        // keep caching only while new data arrives.
        return ArrayUtils.isEmpty(mCacheBoothItemList) ? false : hasData;
    }

    /**
     * The list passed in is tested only for emptiness; what gets appended is the adapter's own
     * cache, after which appending is switched back on.
     */
    public void setCacheSellerListings(final ArrayList<IProductListModel> listings) {
        if (!ArrayUtils.isEmpty(listings)) {
            appendCachedData();
            restartAppending();
        }
    }

    @Override
    protected void appendCachedData() {
        // The merge runs when the fetch brought items, or when everything is already loaded so a
        // refresh can still clear the list.
        if (!ArrayUtils.isEmpty(mCacheBoothItemList)
                || isFetchedAllDataAlready()) {
            // A refresh replaces the list instead of extending it, and the flag is reset so the
            // next fetch pages from the new size.
            if (isRefreshing) {
                mBoothItemList.clear();
                isRefreshing = false;
            }
            mBoothItemList.addAll(mCacheBoothItemList);
            // With a total of 45, pages of 20, 20 and 5 bring the size to 45, and appending stops
            // at that point.
            if (ArrayUtils.sizeOf(mBoothItemList) >= mTotalCount) {
                // if cached data all appended, and there are no more data from server side.
                // then stop keep on appending to prevent more unnecessary server hitting.
                stopAppending();
            }
        }

        // Always emptied, even when nothing was merged, so a page cannot be appended twice.
        mCacheBoothItemList.clear();
    }

    @Override
    public void onMovedToScrapHeap(final View view) {
    }

    public void setCustCategory(final ECSellerCategory category) {
        mCustCategory = category;
    }

    public ECSellerCategory getCustCategory() {
        return mCustCategory;
    }

    private boolean isFetchedAllDataAlready() {
        // True only once a total is known and the list holds at least that many items; with a
        // total of 0 and an empty list it is already true.
        return (mTotalCount != -1 && mBoothItemList.size() >= mTotalCount);
    }

    @Override
    public void onApiDataReady(final ECDataModel data) {
        // Replaces the whole list with the received listings, which changes the wrapped adapter's
        // count because the list is shared.
        mBoothItemList.clear();
        // ECSellerListings is no longer an ECDataModel, so the cast goes through Object.
        mBoothItemList.addAll(((ECSellerListings) (Object) data).getListings());
    }

    /**
     * Callbacks from star toggles, with the row's like counter passed along, and from grid cell
     * clicks, which report the item index and not the row position.
     */
    public interface BoothListAdapterListener {
        void onSelectChange(View v, TextView likeCounter, IProductListModel itemInfo, boolean selected, String token);

        void onGridViewItemClick(int idx);
    }

    public void setBoothListAdapterListener(final BoothListAdapterListener boothListAdapterListener) {
        mBoothListAdapterListener = boothListAdapterListener;
    }
}
