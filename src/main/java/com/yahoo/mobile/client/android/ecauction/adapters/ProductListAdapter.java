/*
 * Supplies product rows for an endless-scrolling listing of search or category results, drawing
 * each product in a small-picture, large-picture or two-per-row grid layout. ProductListAdapter
 * wraps InnerProductListAdapter, which shares the same product list and only reports row counts;
 * its getView returns null, so item rows are built here. When the last row is reached,
 * cacheInBackground fetches the next page of 20 through ECAuctionClient and appendCachedData
 * appends it, records the result total on the first page and reports counts, categories, sellers
 * and failures to a ProductListAdapterListener. While rows are drawn, the adapter also sends
 * one-time ad display events and ad impression records, and binds follow buttons and ad labels
 * that open a purchase dialog.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductAD;
import com.yahoo.mobile.client.android.ecauction.models.ECProducts;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.util.List;

/**
 * Adds paging to the wrapped row-count adapter and also receives listing data through
 * IAuctionClientListener. mProducts is the single store of loaded products, shared with the
 * wrapped adapter, and mTotalCount decides when paging stops.
 */
public class ProductListAdapter extends EndlessAdapter implements AbsListView.RecyclerListener,
        ECAuctionClient.IAuctionClientListener {
    /**
     * Used as the tag when errors from building grid rows are reported to FlurryTracker.
     */
    private static final String TAG = ProductListAdapter.class.getSimpleName();
    /**
     * Chosen layout mode; setViewType mirrors the same value into the wrapped adapter so both
     * agree on whether a position is a product or a grid row.
     */
    private ECConstants.LIST_VIEW_TYPE mViewType;
    /**
     * Loaded products in display order. It is the same list object the wrapped adapter counts, so
     * appending or clearing here changes its count too.
     */
    private final List<ECProduct> mProducts;
    private final LayoutInflater mInflater;
    /**
     * Passed to ECAuctionClient.listingProducts for category listings; search requests do not use
     * it.
     */
    private boolean usingCache = true;
    /**
     * Total result count taken from the first loaded page; -1 means no page has arrived yet, which
     * also keeps isFetchedAllDataAlready false.
     */
    private int mTotalCount = -1;
    /**
     * Read by setItemLayout to show or hide the store name row in the two list layouts; the grid
     * layout ignores it.
     */
    private boolean mIsStoreNameShows = true;
    /**
     * Supplies strings for ad labels and seller ratings, hosts the ad purchase dialog and launches
     * the help page.
     */
    private final Activity activity;

    public ECConstants.LIST_VIEW_TYPE getViewType() {
        return mViewType;
    }

    /**
     * Updates the wrapped adapter as well as this field, because the wrapped getCount halves the
     * product count in grid mode. Neither assignment calls notifyDataSetChanged.
     */
    public void setViewType(ECConstants.LIST_VIEW_TYPE viewType) {
        ((InnerProductListAdapter) getWrappedAdapter()).viewType = viewType;
        mViewType = viewType;

    }

    /**
     * The caller's list is kept by reference in both adapters rather than copied, so later appends
     * and clears here are visible to whoever passed it in.
     */
    public ProductListAdapter(Activity activity, ECSearchDataModel dataModel, List<ECProduct> inList) {
        super(activity, new InnerProductListAdapter(inList));
        this.activity = activity;
        mSearchDataModel = dataModel;
        mProducts = inList;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts in small-picture mode, while the wrapped adapter's viewType stays null until
        // setViewType runs, so it counts one row per product.
        mViewType = ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
    }

    public void setIsStoreNameShows(boolean isStoreNameShows)
    {
        mIsStoreNameShows = isStoreNameShows;
    }

    public boolean getIsStoreNameShows()
    {
        return mIsStoreNameShows;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    /**
     * Drops the listener; the grid click and follow callbacks and appendCachedData check for null
     * before calling it, so those paths do nothing afterwards.
     */
    public void destroy() {
        mProductLisAdapterListener = null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions; in grid mode that is the row number, not a product index.
        return position;
    }

    /**
     * Builds every loaded row itself: the wrapped adapter's getView always returns null, so a null
     * result from the superclass means this position is an item row for this class to draw.
     * Besides returning the view, each call may trigger paging, one-time ad display events and
     * impression records for products not yet recorded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        //return pendingView if last position
        if (result == null) {
            // Once every result is loaded, or appending has been switched off, the superclass is
            // told to stop appending.
            if (isFetchedAllDataAlready() || !super.getKeepOnAppending()) {
                stopAppending();
            }
            // getCount() - position == 1 singles out the last position the superclass counts;
            // while results remain and appending is on, the next page is requested and the loading
            // placeholder is returned for that position.
            if ((getCount() - position == 1) && !isFetchedAllDataAlready() && super.getKeepOnAppending()) {
                appendNewData();
                result = getPendingView(parent);
            } else {
                // Display events are only considered when the query carries ad=1, and the check is
                // skipped once all three ad kinds have been sent.
                if ("1".equals(mSearchDataModel.queryParams.get("ad"))) {
                    if (!mIsTrackAD || !mIsTrackTopAD || !mIsTrackHighlight) {
                        ECProduct processProduct = mProducts.get(position);
                        trackADDisplay(processProduct);
                    }
                }

                // The layout mode picks the row builder. Only the two list layouts go through
                // setItemLayout, because it casts the row tag to BaseViewHolder and the grid row's
                // tag is a GridItemViewHolder.
                switch (mViewType) {
                case LIST_VIEW_TYPE_LARGE:
                    result = getLargePictureView(position, convertView, parent);
                    setItemLayout(result);
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    result = getSmallPictureView(position, convertView, parent);
                    setItemLayout(result);
                    break;
                case LIST_VIEW_TYPE_GRID:
                    result = getGridItemView(position, convertView, parent);
                    break;
                default:
                    // An unrecognised mode leaves result null.
                    result = null;
                    break;
                }

                // In grid mode this position is a row index, so both products shown in the row are
                // tracked by their index in the list.
                int firstIdx = mViewType == ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID ? position * 2 : position;
                // Example: with 5 products, grid row 2 gives firstIdx 4 and lastIdx min(5, 4) = 4,
                // so only the lone product is visited; row 1 visits indices 2 and 3.
                int lastIdx = mViewType == ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID
                        ? Math.min(firstIdx + 1, mProducts.size() - 1) : position;
                for (int idx = firstIdx; idx <= lastIdx; idx++) {
                ECProduct processProduct = mProducts.get(idx);
                // Only products beyond the highest index already recorded are added, so scrolling
                // back up never records a product twice; mImpressionBottomIdx starts at
                // Integer.MIN_VALUE so index 0 qualifies. Products without ad data, extra data or
                // a seller are skipped and do not move the mark.
                if (idx > mImpressionBottomIdx && processProduct != null && processProduct.getAd() != null
                            && processProduct.getExtra() != null && processProduct.getExtra().getSeller() != null) {
                    mImpressionBottomIdx = idx;

                    // A keyword means a search page, split by whether the search data model
                    // carries sellers; otherwise a category page is recognised by its first
                    // category having an id. A page matching neither records nothing.
                    if (!TextUtils.isEmpty(mSearchDataModel.getKeyword())) {
                        /**
                         * For search listing page with sellers
                         */
                        if (!ArrayUtils.isEmpty(mSearchDataModel.sellers)) {
                            // The booth record stores index, product id, seller id and category
                            // path, without keyword or ad type.
                            ImpressionTrackingManager.INSTANCE.addBoothImpressionModel(idx, processProduct.getId(),
                                    processProduct.getExtra().getSeller().getId(), processProduct.getListItemCategoryPath());
                        }
                        /**
                         * For search listing page without sellers
                         */
                        else {
                            // The ad type is stored as the text returned by getAdTypeString for
                            // this product's ad object.
                            ImpressionTrackingManager.INSTANCE.addSrpImpressionModel(idx, mSearchDataModel.getKeyword(),
                                    ImpressionTrackingManager.INSTANCE.getAdTypeString(processProduct.getAd()), processProduct.getId(),
                                    processProduct.getExtra().getSeller().getId(), processProduct.getListItemCategoryPath());
                        }
                    } else if (!ArrayUtils.isEmpty(mSearchDataModel.categories)
                            && !TextUtils.isEmpty(mSearchDataModel.categories.get(0).getId())) {
                        /**
                         * For category listing page
                         */
                        // Category ad impressions are batched the same way, flushing at ten
                        // entries.
                        ImpressionTrackingManager.INSTANCE.addCategoryImpressionModel(idx,
                                ImpressionTrackingManager.INSTANCE.getAdTypeString(processProduct.getAd()), processProduct.getId(),
                                processProduct.getExtra().getSeller().getId(), processProduct.getListItemCategoryPath());
                    }
                }
                }
            }
        }
        // Null only when the layout mode matched no case.
        return result;
    }

    /**
     * Set when the first normal ad, top ad and highlighted ad display events have been sent.
     * Nothing resets them, so each event goes out at most once per adapter.
     */
    private boolean mIsTrackAD = false;
    private boolean mIsTrackTopAD = false;
    private boolean mIsTrackHighlight = false;
    /**
     * Highest product index whose impression has been recorded; nothing resets it, including a
     * refresh that clears mProducts.
     */
    private int mImpressionBottomIdx = Integer.MIN_VALUE;


    /**
     * Picks the event name from whether a keyword is set, then sends one event for each ad kind
     * this product shows that the flags have not yet covered. A product that is a top ad, a normal
     * ad and highlighted at once fires up to three events in one call.
     */
    private void trackADDisplay(ECProduct product) {
        if ((product != null) && (product.getAd() != null)) {
            String eventName = "";
            if (TextUtils.isEmpty(mSearchDataModel.getKeyword())) {
                eventName = "categorylisting_ad_display";
            } else {
                eventName = "searchlisting_ad_display";
            }
            if (!mIsTrackTopAD && product.getAd().isTopAD()) {
                FlurryTracker.trackEvent(eventName, new ECEventParams().withAdType("mpsf"));
                mIsTrackTopAD = true;
            }
            if (!mIsTrackAD && product.getAd().isAD()) {
                FlurryTracker.trackEvent(eventName, new ECEventParams().withAdType("msrf"));
                mIsTrackAD = true;
            }
            if (!mIsTrackHighlight && product.getAd().isHighlight()) {
                FlurryTracker.trackEvent(eventName, new ECEventParams().withAdType("mbf"));
                mIsTrackHighlight = true;
            }
        }
    }

    /**
     * Shows or hides the store name, rating and their row on a list row. Rows are recycled, so
     * both branches set visibility explicitly; a reused row would otherwise keep the state from
     * its previous product.
     */
    private void setItemLayout(View result) {
        if (null != result) {
            BaseViewHolder holder = (BaseViewHolder) result.getTag();
            if (null != holder) {
                if (mIsStoreNameShows) {
                    if (null != holder.storeNameRow) {
                        holder.storeNameRow.setVisibility(View.VISIBLE);
                    }

                    if (null != holder.storeName) {
                        holder.storeName.setVisibility(View.VISIBLE);
                    }

                    if (null != holder.storeRating) {
                        holder.storeRating.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != holder.storeNameRow) {
                        holder.storeNameRow.setVisibility(View.GONE);
                    }

                    if (null != holder.storeName) {
                        holder.storeName.setVisibility(View.GONE);
                    }

                    if (null != holder.storeRating) {
                        holder.storeRating.setVisibility(View.GONE);
                    }

                    // When the store row is hidden, large-picture rows centre the star button and
                    // the price in their parents; small-picture rows get no layout change.
                    View centerView = null;
                    if (holder instanceof BigPictureViewHolder) {
                        if (null != holder.starButton) {
                            centerView = holder.price;
                            // The cast holds only while the star button sits directly inside a
                            // RelativeLayout in the large layout.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.starButton
                                    .getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.starButton.setLayoutParams(params);
                        }
                    }

                    if (null != centerView) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        centerView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Read once when the adapter is created, so later changes to the feature flag do not affect
     * this adapter.
     */
    private final boolean mIsYapeePromoEnabled = FeatureControlUtils.isEnableYapeePromo();

    /**
     * Fills the views that small and large rows share. It reads product.getExtra().getSeller()
     * without null checks, so the product must carry seller data. The auction icon prefers bidding
     * over bargain, with direct buy as the fallback, and the promotion tag is a separate icon here
     * rather than replacing it as in the grid.
     */
    private void setupViewHolder(final ECProduct product, final BaseViewHolder baseHolder, final int position) {
        // Auction type icon
        if (product.isBidding()) {
            baseHolder.auctionTypeIcon.setImageResource(R.drawable.tag_bidding);
        } else if (product.isBargain()) {
            baseHolder.auctionTypeIcon.setImageResource(R.drawable.icon_bargain);
        } else {
            baseHolder.auctionTypeIcon.setImageResource(R.drawable.tag_direct_buy);
        }

        // Payment tag icon
        baseHolder.promotionTagIcon
                .setVisibility(product.isPaymentContainsYapeeSeven() && mIsYapeePromoEnabled ? View.VISIBLE : View.GONE);

        // Product price
        baseHolder.price.setText(StringUtils.getPrice((int) product.getPriceOnUI()));

        // The seller title is shown when it is neither null nor empty; otherwise the seller id is
        // shown. Both pass through Html.fromHtml, so markup or entities in them are rendered
        // rather than shown as text.
        if (product.getExtra().getSeller().getTitle() != null && !product.getExtra().getSeller().getTitle().equals("")) {
            baseHolder.storeName.setText(Html.fromHtml(product.getExtra().getSeller().getTitle()));
        } else {
            baseHolder.storeName.setText(Html.fromHtml(product.getExtra().getSeller().getId()));
        }

        // AD tag text
        setADView(product.getAd(), baseHolder.adText, baseHolder.itemInfoLayout, position);

        // seller rating
        baseHolder.storeRating.setText(activity.getString(R.string.product_store_rating_number, product.getExtra().getSeller()
                .getRatingAvg()));

        // Product title
        baseHolder.title.setText(Html.fromHtml(product.getTitle()));

        // Product image
        if ((product.getDefaultImage() != null) && (product.getDefaultImage().getUrl() != null)) {
            baseHolder.image.loadUri(product.getDefaultImage().getUrl());
        } else {
            baseHolder.image.loadUri("");
        }

        // Duplicate items show a duplicate label instead of the like area, and their star button
        // is not rebound for this product.
        if (product.isDuplicateItem()) {
            baseHolder.duplicateText.setVisibility(View.VISIBLE);
            baseHolder.likeLayout.setVisibility(View.GONE);
        } else {
            baseHolder.duplicateText.setVisibility(View.GONE);
            baseHolder.likeLayout.setVisibility(View.VISIBLE);

            FollowedItemsManager manager = FollowedItemsManager.getInstance();
            // Followed state is looked up by product id in FollowedItemsManager and drives both
            // the star selection and the counter's activated look.
            boolean hasItem = manager.hasItem(product.getId());

            // An empty like count leaves the counter blank instead of formatting it.
            if (!TextUtils.isEmpty(product.getLikeCount())) {
                baseHolder.likeCounter.setText(StringUtils.getThousandCountString(product.getLikeCount()));
            } else {
                baseHolder.likeCounter.setText("");
            }
            baseHolder.starButton.setSelected(hasItem);
            baseHolder.starButton.setBelonger(product.getId());
            baseHolder.likeCounter.setActivated(hasItem);
            final TextView heartCounter = baseHolder.likeCounter;
            // Toggling the star reports both onSelectChange and onFollowItemClick; the grid layout
            // reports only onSelectChange.
            baseHolder.starButton.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                @Override
                public void onSelectChange(View view, boolean isSelected, String id) {
                    mProductLisAdapterListener.onSelectChange(view, heartCounter, product, isSelected, id);
                    mProductLisAdapterListener.onFollowItemClick(isSelected, product);
                }
            });
            // The product id is stored as the button's tag alongside setBelonger.
            baseHolder.starButton.setTag(product.getId());
        }
    }

    /**
     * Looks up the shared child views once when a list row is inflated and is kept as the row's
     * tag. Both list layouts use it, so each must provide the ids that setupViewHolder writes to.
     */
    private static class BaseViewHolder {
        final View storeNameRow;
        final TextView storeName;
        final TextView storeRating;
        final TextView title;
        final TextView price;
        final UriImageView image;
        final ECAnimScaleBounceButton starButton;
        final TextView likeCounter;
        final ImageView auctionTypeIcon;
        final ImageView promotionTagIcon;
        final TextView adText;
        final ViewGroup contentLayout;
        final ViewGroup itemInfoLayout;
        final ViewGroup likeLayout;
        final TextView duplicateText;

        public BaseViewHolder(View view) {
            storeNameRow = view.findViewById(R.id.listitem_productlist_store_namerow);
            storeName = (TextView) view.findViewById(R.id.listitem_productlist_store_name);
            storeRating = (TextView) view.findViewById(R.id.listitem_productlist_store_rating);
            title = (TextView) view.findViewById(R.id.listitem_productlist_title);
            price = (TextView) view.findViewById(R.id.listitem_productlist_price);
            image = (UriImageView) view.findViewById(R.id.listitem_productlist_image1);
            starButton = (ECAnimScaleBounceButton) view.findViewById(R.id.star_button);
            likeCounter = (TextView) ViewUtils.findViewById(view, R.id.tv_like_counter);
            auctionTypeIcon = (ImageView) ViewUtils.findViewById(view, R.id.productitem_auction_type);
            promotionTagIcon = (ImageView) ViewUtils.findViewById(view, R.id.productitem_promotion_tag);
            adText = (TextView) ViewUtils.findViewById(view, R.id.ad_text);
            contentLayout = (ViewGroup) ViewUtils.findViewById(view, R.id.listitem_productlist_content);
            itemInfoLayout = (ViewGroup) ViewUtils.findViewById(view, R.id.item_info_layout);
            likeLayout = (ViewGroup) ViewUtils.findViewById(view, R.id.layout_like);
            duplicateText = (TextView) ViewUtils.findViewById(view, R.id.tv_duplicate_products);
        }
    }

    /**
     * Separate subclasses let getSmallPictureView and getLargePictureView tell by instanceof
     * whether a recycled row was inflated from their own layout.
     */
    private static class SmallPictureViewHolder extends BaseViewHolder {
        public SmallPictureViewHolder(View view) {
            super(view);
        }
    }

    /**
     * setItemLayout also checks for this type to decide whether to centre the star button and
     * price.
     */
    private static class BigPictureViewHolder extends BaseViewHolder {
        public BigPictureViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Reuses convertView only when its tag is a BigPictureViewHolder; a row left over from another
     * mode is ignored and a fresh large layout is inflated.
     */
    private View getLargePictureView(final int position, View convertView, final ViewGroup parent) {
        BigPictureViewHolder holder = null;
        if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof BigPictureViewHolder)) {
            holder = (BigPictureViewHolder) convertView.getTag();
        }

        if ((convertView == null) || (holder == null)) {
            convertView = mInflater.inflate(R.layout.listitem_productlist_large, parent, false);
            holder = new BigPictureViewHolder(convertView);
            convertView.setTag(holder);
        }

        final ECProduct product = mProducts.get(position);
        setupViewHolder(product, holder, position);

        // Only the large layout makes the store row clickable: the seller id goes in its tag, and
        // the listener, which is also a View.OnClickListener, receives the click.
        holder.storeNameRow.setTag(product.getExtra().getSeller().getId());
        holder.storeNameRow.setOnClickListener(mProductLisAdapterListener);
        return convertView;

    }

    /**
     * Same reuse rule as the large layout, keyed on SmallPictureViewHolder; the store row is not
     * made clickable here.
     */
    private View getSmallPictureView(final int position, View convertView, ViewGroup parent) {
        SmallPictureViewHolder smallPictureViewHolder = null;
        if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof SmallPictureViewHolder)) {
            smallPictureViewHolder = (SmallPictureViewHolder) convertView.getTag();
        }

        if ((convertView == null) || (smallPictureViewHolder == null)) {
            convertView = mInflater.inflate(R.layout.listitem_productlist_small, parent, false);
            smallPictureViewHolder = new SmallPictureViewHolder(convertView);
            convertView.setTag(smallPictureViewHolder);
        }

        final ECProduct product = mProducts.get(position);
        setupViewHolder(product, smallPictureViewHolder, position);
        return convertView;
    }

    /**
     * Holds the views for both cells of a two-column row; first fields show product 2 * row and
     * second fields the product after it.
     */
    private static class GridItemViewHolder {
        UriImageView firstImage;
        UriImageView secondImage;
        TextView firstTitle;
        TextView secondTitle;
        TextView firstPrice;
        TextView secondPrice;
        TextView firstLikeCounter;
        TextView secondLikeCounter;
        ImageView firstTypeIcon;
        ImageView secondTypeIcon;
        ECAnimScaleBounceButton firstStarButton;
        ECAnimScaleBounceButton secondStarButton;
        ViewGroup firstContent;
        ViewGroup secondContent;
        TextView firstAdText;
        TextView secondAdText;
        RelativeLayout firstContentLayout;
        RelativeLayout secondContentLayout;
        ViewGroup firstLikeLayout;
        ViewGroup secondLikeLayout;
        TextView firstDuplicateText;
        TextView secondDuplicateText;
    }

    /**
     * Draws one grid row: position is a row index, so the row shows products position * 2 and
     * position * 2 + 1. Each cell is filled in its own try block; in debug mode failures are
     * rethrown, otherwise they are reported to FlurryTracker and the failed cell is hidden.
     */
    private View getGridItemView(final int position, View convertView, ViewGroup parent) {

        GridItemViewHolder holder = null;
        if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof GridItemViewHolder)) {
            holder = (GridItemViewHolder) convertView.getTag();
        }

        // Example: row 3 shows products 6 and 7.
        final int firstPosition = position * 2;
        if ((convertView == null) || (holder == null)) {
            convertView = mInflater.inflate(R.layout.listitem_productlist_two_column, parent, false);
            holder = new GridItemViewHolder();
            // firstContent and firstContentLayout look up the same id, as do the second pair; one
            // is used for clicks and visibility, the other for the ad background.
            holder.firstContent = (ViewGroup) convertView.findViewById(R.id.listitem_productlist_content);
            holder.secondContent = (ViewGroup) convertView.findViewById(R.id.listitem_productlist_content2);
            holder.firstImage = (UriImageView) convertView.findViewById(R.id.listitem_productlist_image1);
            holder.secondImage = (UriImageView) convertView.findViewById(R.id.listitem_productlist_image2);
            holder.firstPrice = (TextView) convertView.findViewById(R.id.listitem_productlist_price);
            holder.secondPrice = (TextView) convertView.findViewById(R.id.listitem_productlist_price2);
            holder.firstLikeCounter = (TextView) convertView.findViewById(R.id.tv_like_counter1);
            holder.secondLikeCounter = (TextView) convertView.findViewById(R.id.tv_like_counter2);
            holder.firstStarButton = (ECAnimScaleBounceButton) convertView.findViewById(R.id.listitem_productlist_star_button1);
            holder.secondStarButton = (ECAnimScaleBounceButton) convertView.findViewById(R.id.listitem_productlist_star_button2);
            holder.firstTitle = (TextView) ViewUtils.findViewById(convertView, R.id.listitem_productlist_title);
            holder.secondTitle = (TextView) ViewUtils.findViewById(convertView, R.id.listitem_productlist_title2);
            holder.firstTypeIcon = (ImageView) ViewUtils.findViewById(convertView, R.id.listitem_productlist_type1);
            holder.secondTypeIcon = (ImageView) ViewUtils.findViewById(convertView, R.id.listitem_productlist_type2);
            holder.firstAdText = (TextView) ViewUtils.findViewById(convertView, R.id.ad_text);
            holder.secondAdText = (TextView) ViewUtils.findViewById(convertView, R.id.ad_text2);
            holder.firstContentLayout = (RelativeLayout) ViewUtils.findViewById(convertView, R.id.listitem_productlist_content);
            holder.secondContentLayout = (RelativeLayout) ViewUtils.findViewById(convertView, R.id.listitem_productlist_content2);
            holder.firstLikeLayout = (LinearLayout) ViewUtils.findViewById(convertView, R.id.layout_like1);
            holder.secondLikeLayout = (LinearLayout) ViewUtils.findViewById(convertView, R.id.layout_like2);
            holder.firstDuplicateText = (TextView) ViewUtils.findViewById(convertView, R.id.tv_duplicate_products1);
            holder.secondDuplicateText = (TextView) ViewUtils.findViewById(convertView, R.id.tv_duplicate_products2);
            convertView.setTag(holder);
        }
        FollowedItemsManager manager = FollowedItemsManager.getInstance();

        try {

            final ECProduct firstItem = mProducts.get(firstPosition);
            if ((firstItem.getDefaultImage() != null)) {

                holder.firstImage.loadUri(firstItem.getDefaultImage().getUrl());
            } else {
                holder.firstImage.loadUri("");
            }
            holder.firstPrice.setText(StringUtils.getPrice(String.valueOf(firstItem.getPriceOnUI())));
            // Clicks report firstPosition, the index in mProducts, rather than the row position.
            holder.firstContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProductLisAdapterListener != null) {
                        mProductLisAdapterListener.onGridViewItemClick(firstPosition);
                    }
                }
            });
            holder.firstTitle.setText(Html.fromHtml(firstItem.getTitle()));

            //likeCounter
            if (!TextUtils.isEmpty(firstItem.getLikeCount())) {
                holder.firstLikeCounter.setText(StringUtils.getThousandCountString(firstItem.getLikeCount()));
            } else {
                holder.firstLikeCounter.setText("");
            }

            // Duplicate products show a label in place of the like area and leave the star button
            // unbound, as in the list layouts.
            if (firstItem.isDuplicateItem()) {
                holder.firstDuplicateText.setVisibility(View.VISIBLE);
                holder.firstLikeLayout.setVisibility(View.GONE);
            } else {
                holder.firstDuplicateText.setVisibility(View.GONE);
                holder.firstLikeLayout.setVisibility(View.VISIBLE);
                boolean hasItem = manager.hasItem(firstItem.getId());
                holder.firstStarButton.setSelected(hasItem);
                holder.firstStarButton.setBelonger(firstItem.getId());
                holder.firstLikeCounter.setActivated(hasItem);
                final TextView firstLikeCounter = holder.firstLikeCounter;
                // Grid follow toggles report only onSelectChange, and only while a listener is
                // set.
                holder.firstStarButton.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                    @Override
                    public void onSelectChange(View view, boolean isSelected, String belonger) {
                        if (mProductLisAdapterListener != null) {
                            mProductLisAdapterListener.onSelectChange(view, firstLikeCounter, firstItem, isSelected, belonger);
                        }
                    }
                });
                holder.firstStarButton.setTag(firstItem.getId());
            }

            // In the grid one icon carries both meanings: the promotion tag takes priority over
            // the auction type when the feature flag is on.
            if (firstItem.isPaymentContainsYapeeSeven() && mIsYapeePromoEnabled) {
                holder.firstTypeIcon.setImageResource(R.drawable.tag_yapee_free);
            } else if (firstItem.isBidding()) {
                holder.firstTypeIcon.setImageResource(R.drawable.tag_bidding);
            } else if (firstItem.isBargain()) {
                holder.firstTypeIcon.setImageResource(R.drawable.icon_bargain);
            } else {
                holder.firstTypeIcon.setImageResource(R.drawable.tag_direct_buy);
            }
            setADView(firstItem.getAd(), holder.firstAdText, holder.firstContentLayout, firstPosition);
            // Set visible on success because an earlier failure on this recycled row may have
            // hidden the cell.
            holder.firstContent.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
            // In debug builds the exception propagates; otherwise the row continues with an empty
            // first cell.
            if (ECAuctionApplication.isDebugMode()) {
                throw e;
            } else {
                // The error context names the product index and, when the list is long enough, the
                // product itself. Example: a failure on row 4 reports pos=8.
                String context = "pos=" + firstPosition;
                if (ArrayUtils.sizeOf(mProducts) > firstPosition) {
                    context += (",product=" + mProducts.get(firstPosition));
                }

                FlurryTracker.trackError(e, TAG, context);
                holder.firstContent.setVisibility(View.GONE);
            }
        }

        // Example: with 7 products, row 3 has firstPosition 6, and 6 + 1 < 7 fails, so the second
        // cell is hidden.
        if ((firstPosition + 1) < mProducts.size()) {
            int secondPosition = firstPosition + 1;
            try {
                // second item view
                final ECProduct secondItem = mProducts.get(secondPosition);
                 if ((secondItem.getDefaultImage() != null)) {
                    holder.secondImage.loadUri(secondItem.getDefaultImage().getUrl());
                 } else {
                     holder.secondImage.loadUri("");
                 }
                holder.secondPrice.setText(StringUtils.getPrice(String.valueOf(secondItem.getPriceOnUI())));
                holder.secondContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mProductLisAdapterListener != null) {
                            mProductLisAdapterListener.onGridViewItemClick(secondPosition);
                        }
                    }
                });
                holder.secondTitle.setText(Html.fromHtml(secondItem.getTitle()));

                //likeCounter
                if (!TextUtils.isEmpty(secondItem.getLikeCount())) {
                    holder.secondLikeCounter.setText(StringUtils.getThousandCountString(secondItem.getLikeCount()));
                } else {
                    holder.secondLikeCounter.setText("");
                }

                if (secondItem.isDuplicateItem()) {
                    holder.secondDuplicateText.setVisibility(View.VISIBLE);
                    holder.secondLikeLayout.setVisibility(View.GONE);
                } else {
                    holder.secondDuplicateText.setVisibility(View.GONE);
                    holder.secondLikeLayout.setVisibility(View.VISIBLE);
                    boolean hasItem = manager.hasItem(secondItem.getId());
                    holder.secondStarButton.setSelected(hasItem);
                    holder.secondStarButton.setBelonger(secondItem.getId());
                    holder.secondLikeCounter.setActivated(hasItem);
                    final TextView secondLikeCounter = holder.secondLikeCounter;
                    holder.secondStarButton.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                        @Override
                        public void onSelectChange(View view, boolean isSelected, String belonger) {
                            if (mProductLisAdapterListener != null) {
                                mProductLisAdapterListener.onSelectChange(view, secondLikeCounter, secondItem, isSelected, belonger);
                            }
                        }
                    });
                    holder.secondStarButton.setTag(secondItem.getId());
                }

                if (secondItem.isPaymentContainsYapeeSeven() && mIsYapeePromoEnabled) {
                    holder.secondTypeIcon.setImageResource(R.drawable.tag_yapee_free);
                } else if (secondItem.isBidding()) {
                    holder.secondTypeIcon.setImageResource(R.drawable.tag_bidding);
                } else if (secondItem.isBargain()) {
                    holder.secondTypeIcon.setImageResource(R.drawable.icon_bargain);
                } else {
                    holder.secondTypeIcon.setImageResource(R.drawable.tag_direct_buy);
                }
                setADView(secondItem.getAd(), holder.secondAdText, holder.secondContentLayout, secondPosition);
                holder.secondContent.setVisibility(View.VISIBLE);
                // Returning here skips the hide below; the other paths, no second product or a
                // failed bind, reach it.
                return convertView;
            } catch (RuntimeException e) {
                if (ECAuctionApplication.isDebugMode()) {
                    throw e;
                } else {
                    String context = "pos=" + firstPosition;
                    if (ArrayUtils.sizeOf(mProducts) > firstPosition) {
                        context += (",product=" + mProducts.get(firstPosition));
                    }

                    FlurryTracker.trackError(e, TAG, context);
                }
            }
        }

        // Hides the second cell when there is no product for it or binding failed, so a recycled
        // row does not show the previous product there.
        holder.secondContent.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Chooses the label by precedence: a normal ad wins over a top ad, and anything else hides the
     * label. The highlight background is set apart from the label and reset to the plain
     * background when there is no ad data, so recycled rows lose earlier highlighting.
     */
    private void setADView(ECProductAD productAD, TextView adText, ViewGroup contentLayout, int index) {
        if (productAD != null) {
            if (productAD.isAD()) {
                setADItem(adText, index);
            } else if (productAD.isTopAD()) {
                setADItem(adText, index, true);
            } else {
                setNoADItem(adText);
            }

            setItemAdHighlightBackground(contentLayout, productAD.isHighlight());
        } else {
            setNoADItem(adText);

            setItemAdHighlightBackground(contentLayout, false);
        }
    }

    /**
     * set background or highlight view on item
     */
    private void setItemAdHighlightBackground(ViewGroup layout, boolean isAdHighlight) {
        if (isAdHighlight) {
            layout.setBackgroundResource(R.drawable.background_ad_feedback);
        } else {
            layout.setBackgroundResource(R.drawable.background_white_feedback);
        }
    }

    private void setADItem(TextView adText, final int index) {
        setADItem(adText, index, false);
    }

    /**
     * Shows the label with the top or normal text and makes it clickable. A click opens the
     * purchase dialog and sends a click event named for category or search by whether a keyword is
     * set, with ad type "mpsf" for top ads or "msrf" otherwise, plus the product index.
     */
    private void setADItem(TextView adText, final int index, final boolean isTop) {
        adText.setVisibility(View.VISIBLE);
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showADDialog(isTop, index);
                FlurryTracker.trackEvent(TextUtils.isEmpty(mSearchDataModel.getKeyword()) ? "categorylisting_buyad_click"
                        : "searchlisting_buyad_click", new ECEventParams().withAdType(
                        isTop ? "mpsf" : "msrf").withIndex(index));
            }
        });

        if (isTop) {
            adText.setText(activity.getString(R.string.ad_top));
        } else {
            adText.setText(activity.getString(R.string.ad_normal));
        }
    }

    /**
     * Builds the dialog with the description for the ad kind. Confirming sends a confirm event
     * with the same type and index and opens the matching help page through an ACTION_VIEW intent;
     * cancel only closes the dialog.
     */
    private void showADDialog(final boolean isTop, final int index) {
        if (activity != null) {

            new ECDialogBuilder(activity).setMessage(isTop ? R.string.ad_buy_top_desc : R.string.ad_buy_normal_desc)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity != null) {
                                FlurryTracker.trackEvent(TextUtils.isEmpty(mSearchDataModel.getKeyword()) ? "categorylisting_buyad_confirm"
                                        : "searchlisting_buyad_confirm",
                                        new ECEventParams().withAdType(isTop ? "mpsf" : "msrf")
                                                .withIndex(index));
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(isTop
                                        ? "https://auction.example/help/new_auc/fee/MobilePrioritySearchResultAdfee.html"
                                        : "https://auction.example/help/new_auc/fee/MobileSearchResultAdfee.html")));
                            }
                        }
                    }).setNegativeButton(R.string.btn_cancel, null).show();

        }

    }

    private void setNoADItem(TextView adText) {
        adText.setVisibility(View.GONE);
    }

    /**
     * Query state for every request: the keyword decides search versus category mode, and
     * cacheInBackground writes the start index, page size and ad filter into it before each fetch.
     */
    private final ECSearchDataModel mSearchDataModel;
    /**
     * Page fetched by cacheInBackground and consumed by appendCachedData; null after a failed
     * fetch or once a page has been appended.
     */
    private ECProducts mCacheProducts = null;

    @Override
    protected Animation getPendingViewAnimation() {
        return null;
    }

    /**
     * Called by EndlessAdapter to fetch the next page; returning true reports that products came
     * back. It requests 20 products starting at the current list size, or at 0 while isRefreshing
     * is set so a refresh starts over. Example: with 40 products loaded and no refresh, the
     * request starts at index 40 for 20 products.
     */
    @Override
    protected boolean cacheInBackground() throws Exception {
        int curTotal = 0;
        if (!isFetchedAllDataAlready()) {
            if (!isRefreshing) {
                curTotal = mProducts.size();
            }
            // Load-more events are sent only for pages after the first, when curTotal is not zero,
            // and only on the category or search listing screens.
            if (FlurryTracker.LANDING_SCREEN_CATEGORY_LISTING.equals(FlurryTracker.currentPage()) && curTotal != 0) {
                FlurryTracker.trackEvent("categorylisting_item_loadmore", new ECEventParams().withIndex(curTotal));
            } else if (FlurryTracker.LANDING_SCREEN_SEARCH_LISTING.equals(FlurryTracker.currentPage()) && curTotal != 0) {
                FlurryTracker.trackEvent("searchlisting_item_loadmore", new ECEventParams().withIndex(curTotal));
            }
            mSearchDataModel.setStartIndex(curTotal);
            mSearchDataModel.setCount(20);
            ECAuctionClient client = ECAuctionClient.getInstance();
            FilterDataModel filter = mSearchDataModel.filterModel;
            String keyword = mSearchDataModel.getKeyword();
            // A non-null keyword selects the search request, where relevance sorting turns on the
            // ad filter and marks the model default; without one the category listing is used,
            // where popularity sorting does the same.
            if (keyword != null) {
                if (filter != null && filter.getSortType() == FilterDataModel.SortType.SORT_TYPE_RELATIVENESS) {
                    mSearchDataModel.setAdFilter(true);
                    mSearchDataModel.markDefault();
                }
                mCacheProducts = client.searchProducts(mSearchDataModel);
            } else {
                if (filter != null && filter.getSortType() == FilterDataModel.SortType.SORT_TYPE_POP) {
                    mSearchDataModel.setAdFilter(true);
                    mSearchDataModel.markDefault();
                }
                // This adapter is passed as the client listener, so onApiDataReady may also
                // receive data from this request.
                mCacheProducts = client.listingProducts(mSearchDataModel, isUsingCache(), this);
            }
            // A null result or an empty product list returns false.
            return mCacheProducts != null && !ArrayUtils.isEmpty(mCacheProducts.getProduct());
        }
        // Nothing is requested once every result is loaded.
        return false;
    }

    /**
     * Runs after cacheInBackground to apply its page. A missing page while results remain is
     * reported through onGetDataFail, with true for a search. Otherwise the first page fixes
     * mTotalCount and announces the total, categories and sellers once, and each page with
     * products is appended to mProducts.
     */
    @Override
    protected void appendCachedData() {
        if (mCacheProducts == null && !isFetchedAllDataAlready()) {
            if (mProductLisAdapterListener != null) {
                if (mSearchDataModel.getKeyword() != null) {
                    mProductLisAdapterListener.onGetDataFail(true);
                } else {
                    mProductLisAdapterListener.onGetDataFail(false);
                }
            }
        } else {
            // mTotalCount is set only on the first page, so a later page never changes it even if
            // it reports a different total.
            if (mTotalCount == -1) {
                mTotalCount = (mCacheProducts == null ? 0 : mCacheProducts.total);
                if (mProductLisAdapterListener != null) {
                    mProductLisAdapterListener.onProductListItemsTotalCountReady(mTotalCount);
                    // These callbacks fire only when a listener is set at the time of the first
                    // page; setting one later does not replay them.
                    mProductLisAdapterListener.onCategoryListReady(mCacheProducts.category, mTotalCount);
                    mProductLisAdapterListener.onSellerListReady(mCacheProducts.seller);
                }
            }
            // Example: a first page with total 0 sets mTotalCount to 0, isFetchedAllDataAlready
            // becomes true and nothing is appended; the next getView then stops appending.
            if (!isFetchedAllDataAlready() && mCacheProducts.product != null && mCacheProducts.product.size() != 0) {
                // A refresh clears the old rows only once the new page has arrived, so the old
                // list stays visible while fetching.
                if (isRefreshing) {
                    mProducts.clear();
                    isRefreshing = false;
                }
                mProducts.addAll(mCacheProducts.product);
                notifyDataSetChanged();
                // The consumed page is dropped after being appended.
                mCacheProducts = null;
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (null != view && (view.getTag() instanceof BaseViewHolder)) {
            BaseViewHolder holder = (BaseViewHolder) view.getTag();
        }
    }

    public ProductListAdapterListener getProductLisAdapterListener() {
        return mProductLisAdapterListener;
    }

    public void setProductLisAdapterListener(ProductListAdapterListener productLisAdapterListener) {
        this.mProductLisAdapterListener = productLisAdapterListener;
    }

    /**
     * Receiver for results and user actions; may be null, which the grid callbacks and
     * appendCachedData allow for.
     */
    private ProductListAdapterListener mProductLisAdapterListener;

    /**
     * Receives data events from appendCachedData and actions from the rows; as a
     * View.OnClickListener it also handles clicks on the large layout's store row, whose tag holds
     * the seller id.
     */
    public interface ProductListAdapterListener extends View.OnClickListener {
        void onProductListItemsTotalCountReady(int resultTotalCount);

        void onCategoryListReady(List<ECCategory> cateList, int resultTotal);

        void onSellerListReady(List<ECSeller> sellerList);

        void onFollowItemClick(boolean isSelected, ECProduct ecProduct);

        /**
         * isSearch is true when the request had a keyword.
         */
        void onGetDataFail(boolean isSearch);

        /**
         * position is an index in the product list, not a grid row.
         */
        void onGridViewItemClick(int position);

        void onSelectChange(View view, TextView likeCounter, ECProduct product, boolean isSelected, String id);
    }

    /**
     * True once the first page has set a total and at least that many products are loaded; before
     * the first page mTotalCount is -1 and this is false. Example: a total of 45 with 45 loaded
     * gives true.
     */
    private boolean isFetchedAllDataAlready() {
        return (mTotalCount != -1 && mProducts.size() >= mTotalCount);
    }

    public boolean isUsingCache() {
        return usingCache;
    }

    public void setUsingCache(boolean usingCache) {
        this.usingCache = usingCache;
    }

    /**
     * Supplies only the row count to EndlessAdapter; it shares the outer product list and returns
     * null from getView, leaving drawing to ProductListAdapter.
     */
    private static class InnerProductListAdapter extends BaseAdapter {

        final List<ECProduct> products;

        /**
         * Set from setViewType; null until then, which counts one row per product.
         */
        ECConstants.LIST_VIEW_TYPE viewType;

        public InnerProductListAdapter(List<ECProduct> products) {
            super();
            this.products = products;
        }

        @Override
        public int getCount() {
            // Grid mode rounds up to whole rows as (n + 1) / 2, so 5 products give 3 rows, 4 give
            // 2 and 0 give 0.
            int count = products.size();

            if (ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(viewType)) {
                count++;
                count /= 2;
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The null view is what ProductListAdapter.getView takes as its signal to draw the row
            // itself.
            return null;
        }

    }

    /**
     * Replaces every loaded product with the delivered model's products on the UI thread, where
     * the list is read while drawing rows. The model must be an ECProducts, and mTotalCount is
     * left unchanged.
     */
    @Override
    public void onApiDataReady(final ECDataModel dataModel) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProducts.clear();
                mProducts.addAll(((ECProducts) dataModel).product);
                notifyDataSetChanged();
            }
        });
    }
}
