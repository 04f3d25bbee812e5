/*
 * Drives a RecyclerView list that mixes header cards with DiggerFeed items. Header cards
 * (categories, filters, tag toggle, no-result, tutorial) are stored as Integer entries holding
 * their own view type, added through the add* methods. getItemViewType maps each entry to a view
 * type, onCreateViewHolder builds a holder for that type, and onBindViewHolder fills it according
 * to the holder's class. The constructor fixes the filter list and the checked filter before any
 * card is shown. Holder callbacks pass through inner listeners to outside listeners held by weak
 * references in package-visible fields, and each coupon bind records which position shows that
 * coupon.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.StoCouponFeed;
import com.yahoo.mobile.client.android.ecstore.listener.IFilter;
import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener;
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed;
import com.yahoo.mobile.client.android.ecstore.models.ECDiggerFilter;
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerCouponViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerNewProductsViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerPointActivityViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerPromotionViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerTagToggleViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerTutorialViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.EmptyViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FilterLayoutViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.NoResultViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SubCategoriesViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries are either Integer view types for header cards or DiggerFeed items; getItemViewType
 * throws for anything else.
 */
class PromotionDiggerDataAdapter extends ArrayDataAdapter<Object> {

    /**
     * View types for header cards, added to the data set as Integer entries by addCategories,
     * addFilters and addTagToggle.
     */
    private static final int VIEW_TYPE_CATEGORIES = 1;
    private static final int VIEW_TYPE_FILTERS = 2;
    private static final int VIEW_TYPE_TAG_TOGGLE = 3;

    /**
     * The six new-product types must stay consecutive, because onCreateViewHolder derives the
     * product count as viewType - VIEW_TYPE_NEW_PRODUCT_1 + 1; for example, 7 - 4 + 1 = 4
     * products.
     */
    private static final int VIEW_TYPE_NEW_PRODUCT_1 = 4;
    private static final int VIEW_TYPE_NEW_PRODUCT_2 = 5;
    private static final int VIEW_TYPE_NEW_PRODUCT_3 = 6;
    private static final int VIEW_TYPE_NEW_PRODUCT_4 = 7;
    private static final int VIEW_TYPE_NEW_PRODUCT_5 = 8;
    private static final int VIEW_TYPE_NEW_PRODUCT_6 = 9;

    /**
     * Checked as one range in onCreateViewHolder, and all six create the same holder. Separate
     * types still give each product count its own RecyclerView recycling pool.
     */
    private static final int VIEW_TYPE_NEW_PROMOTION_1 = 10;
    private static final int VIEW_TYPE_NEW_PROMOTION_2 = 11;
    private static final int VIEW_TYPE_NEW_PROMOTION_3 = 12;
    private static final int VIEW_TYPE_NEW_PROMOTION_4 = 13;
    private static final int VIEW_TYPE_NEW_PROMOTION_5 = 14;
    private static final int VIEW_TYPE_NEW_PROMOTION_6 = 15;

    /**
     * Chosen by the store's top product count: exactly 4 gives the four-product layout, and 0 is
     * routed to VIEW_TYPE_NO_PRODUCT_COUPON instead.
     */
    private static final int VIEW_TYPE_COUPON_WITH_1_PRODUCT = 16;
    private static final int VIEW_TYPE_COUPON_WITH_4_PRODUCTS = 17;
    private static final int VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT = 18;
    private static final int VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS = 19;

    private static final int VIEW_TYPE_NO_RESULT = 20;
    private static final int VIEW_TYPE_TUTORIAL = 21;
    private static final int VIEW_TYPE_NO_PRODUCT_COUPON = 22;
    private static final int VIEW_TYPE_CROSS_PROMOTION = 23;

    private static final int MAX_PRODUCT_IMAGES = 6;

    /**
     * Filled by addCategories and bound to every categories card; it is replaced, not appended, on
     * each call.
     */
    private final List<IProductListCategory> mCategories = new ArrayList<>();

    @NonNull
    private final List<IFilter> mFilters = new ArrayList<>();

    /**
     * Set by the constructor and non-null afterwards. It is passed to the filter holder at
     * creation and again at each bind, and getFilterId reads its value.
     */
    IFilter mCheckedFilter;

    /**
     * Read when the tag toggle holder is created and again when it is bound.
     */
    boolean mOnlyShopActivity;

    /**
     * Points at the most recently created tutorial holder. Being weak, it does not keep a recycled
     * holder alive.
     */
    WeakReference<DiggerTutorialViewHolder> mTutorialViewHolderRef;

    /**
     * Maps coupon id to the adapter position last bound for it. Each bind overwrites the entry, so
     * a duplicate id keeps only the latest position.
     */
    final Map<String, Integer> mCouponIdToCardIndexMap = new HashMap<>();

    /**
     * Selects the filter whose value equals filterValue exactly; for example, "coupon" checks the
     * second filter, while null, "" or an unknown value such as "xyz" falls back to the first
     * filter, "all".
     */
    PromotionDiggerDataAdapter(@Nullable String filterValue) {
        mFilters.clear();
        mFilters.addAll(createFilters());

        boolean checkFilterFound = false;

        // TextUtils.isEmpty is true for both null and "", so neither reaches the loop.
        if (!TextUtils.isEmpty(filterValue)) {
            for (IFilter filter : mFilters) {
                if (filterValue.equals(filter.getValue())) {
                    mCheckedFilter = filter;
                    checkFilterFound = true;
                    break;
                }
            }
        }

        // createFilters always returns six entries, so index 0 exists.
        if (!checkFilterFound) {
            mCheckedFilter = mFilters.get(0);
        }

        // Marks the chosen filter so the filter card shows it as selected when built.
        mCheckedFilter.setChecked(true);

    }

    /**
     * Supplied by the owner. SubCategoriesViewHolder gets mHandleSubCategoriesClickListener, which
     * forwards each of the four callbacks only while this reference is set and its target has not
     * been collected; otherwise the click is dropped.
     */
    WeakReference<OnSubCategoriesClickListener> mOnSubCategoriesClickListenerRef;
    private final OnSubCategoriesClickListener mHandleSubCategoriesClickListener =
            new OnSubCategoriesClickListener() {
                @Override
                public void onFlattenCategoryButtonClicked(StoFlatSubCategoriesButtonViewHolder vh) {
                    if (mOnSubCategoriesClickListenerRef != null) {
                        OnSubCategoriesClickListener listener = mOnSubCategoriesClickListenerRef.get();
                        if (listener != null) {
                            listener.onFlattenCategoryButtonClicked(vh);
                        }
                    }
                }

                @Override
                public void onFlattenCategoryClicked(int position, StoProductListCategory category) {
                    if (mOnSubCategoriesClickListenerRef != null) {
                        OnSubCategoriesClickListener listener = mOnSubCategoriesClickListenerRef.get();
                        if (listener != null) {
                            listener.onFlattenCategoryClicked(position, category);
                        }
                    }
                }

                @Override
                public void onFlattenCategoryListDisplay() {
                    if (mOnSubCategoriesClickListenerRef != null) {
                        OnSubCategoriesClickListener listener = mOnSubCategoriesClickListenerRef.get();
                        if (listener != null) {
                            listener.onFlattenCategoryListDisplay();
                        }
                    }
                }

                @Override
                public void onProductCategoryClicked(StoSubCategoryViewHolder vh) {
                    if (mOnSubCategoriesClickListenerRef != null) {
                        OnSubCategoriesClickListener listener = mOnSubCategoriesClickListenerRef.get();
                        if (listener != null) {
                            listener.onProductCategoryClicked(vh);
                        }
                    }
                }
            };

    /**
     * Target of mHandleFilterCheckedListener, the listener attached to each filter card. A null or
     * cleared reference drops the check event.
     */
    WeakReference<OnFilterCheckedListener> mOnFilterCheckedListenerRef;
    private final OnFilterCheckedListener mHandleFilterCheckedListener
            = new OnFilterCheckedListener() {
        @Override
        public void onFilterChecked(FilterToggleButton v, int position) {
            if (mOnFilterCheckedListenerRef != null) {
                OnFilterCheckedListener listener = mOnFilterCheckedListenerRef.get();
                if (listener != null) {
                    listener.onFilterChecked(v, position);
                }
            }
        }
    };

    /**
     * Target of mHandleTagToggleChangeListener, the listener attached to the tag toggle card. A
     * null or cleared reference drops the change.
     */
    WeakReference<CompoundButton.OnCheckedChangeListener> mOnTagToggleChangeListenerRef;
    private final CompoundButton.OnCheckedChangeListener mHandleTagToggleChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnTagToggleChangeListenerRef != null) {
                        CompoundButton.OnCheckedChangeListener listener
                                = mOnTagToggleChangeListenerRef.get();
                        if (listener != null) {
                            listener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                }
            };

    @NonNull
    private List<IFilter> createFilters() {
        Context context = ECStoreApplication.getContext();
        List<IFilter> filters = new ArrayList<>();
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_all), "all"));
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_coupon), "coupon"));
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_point_events), "point_events"));
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_promotion_discount), "promotion_discount"));
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_promotion_extra_value), "promotion_extra_value"));
        filters.add(new ECDiggerFilter(
                context.getString(R.string.sto_digger_filter_promotion_freebies), "promotion_freebies"));
        return filters;
    }

    /**
     * Appends a filters card at the current end of the data set.
     */
    void addFilters() {
        add(VIEW_TYPE_FILTERS);
    }

    void addTagToggle() {
        add(VIEW_TYPE_TAG_TOGGLE);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the card until
     * addCategories is called again. Each call also appends another categories card.
     */
    void addCategories(@NonNull List<IProductListCategory> categories) {
        mCategories.clear();
        mCategories.addAll(categories);
        add(VIEW_TYPE_CATEGORIES);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getData(position);

        if (data instanceof Integer) {
            return (int) data;
        } else if (data instanceof DiggerFeed) {
            DiggerFeed feedItem = (DiggerFeed) data;

            if (feedItem.isNewProductsFeed()) {
                return getLayoutTypeForNewProducts(feedItem, 6);
            } else if (feedItem.isPromotionFeed()) {
                return getLayoutTypeForPromotion(feedItem, 6);

            } else if (feedItem.isCrossPromotion()) {
                return VIEW_TYPE_CROSS_PROMOTION;

            } else if (feedItem.isCouponFeed() || feedItem.isPointEventFeed()) {

                // For example, a count of 0 gives the empty card for both coupons and point
                // events, 4 gives a four-product layout, and any other count such as 2 or 7 gives
                // the one-product layout.
                int topProductCount = feedItem.getStoreTopProductCount();

                boolean isCouponFeed = feedItem.isCouponFeed();

                switch (topProductCount) {
                    case 0:
                        return VIEW_TYPE_NO_PRODUCT_COUPON;
                    case 4:
                        return isCouponFeed ? VIEW_TYPE_COUPON_WITH_4_PRODUCTS :
                                               VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS;
                    default:
                        return isCouponFeed ? VIEW_TYPE_COUPON_WITH_1_PRODUCT :
                                               VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT;
                }
            }
        }
        // Reached by a DiggerFeed that matches none of the tests, or by an entry that is neither
        // Integer nor DiggerFeed.
        throw new IllegalStateException("unsupported item view type");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof SubCategoriesViewHolder) {
            ((SubCategoriesViewHolder) holder).bindViewHolder(mCategories);

        } else if (holder instanceof FilterLayoutViewHolder) {
            ((FilterLayoutViewHolder) holder).bindViewHolder(mCheckedFilter);

        } else if (holder instanceof DiggerTagToggleViewHolder) {
            ((DiggerTagToggleViewHolder) holder).bindViewHolder(mOnlyShopActivity);

        } else if (holder instanceof DiggerPromotionViewHolder) {
            // The cast holds because only DiggerFeed entries map to the promotion types that
            // create this holder.
            DiggerFeed feedItem = (DiggerFeed) mDataSet.get(position);
            ((DiggerPromotionViewHolder) holder).bindViewHolder(feedItem.asPromotionFeed());

        }  else if (holder instanceof CrossPromotionViewHolder) {
            DiggerFeed feedItem = (DiggerFeed) mDataSet.get(position);
            ((CrossPromotionViewHolder) holder).bindViewHolder(feedItem.asCrossPromotionFeed());

        } else if (holder instanceof DiggerPointActivityViewHolder) {
            DiggerFeed feedItem = (DiggerFeed) mDataSet.get(position);
            StoPointEventFeed pointActivity = feedItem.asPointEventFeed();
            ((DiggerPointActivityViewHolder) holder).bindTo(pointActivity, feedItem.getStoreTopProductUrls());

        } else if (holder instanceof DiggerNewProductsViewHolder) {
            DiggerFeed feedItem = (DiggerFeed) mDataSet.get(position);
            ((DiggerNewProductsViewHolder) holder).bindViewHolder(feedItem.asNewProductsFeed());

        } else if (holder instanceof DiggerCouponViewHolder) {
            DiggerFeed feedItem = (DiggerFeed) mDataSet.get(position);
            String couponId = feedItem.getCouponId();
            StoCouponFeed couponFeedItem = feedItem.asCouponFeed();
            ((DiggerCouponViewHolder) holder).bindTo(couponFeedItem, feedItem.getStoreTopProductUrls());

            // Recorded after binding, so the map holds positions of coupon cards that have
            // actually been bound.
            mCouponIdToCardIndexMap.put(couponId, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_CATEGORIES) {
            SubCategoriesViewHolder viewHolder = new SubCategoriesViewHolder(parent);
            viewHolder.setOnClickListener(mHandleSubCategoriesClickListener);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_FILTERS) {
            FilterLayoutViewHolder viewHolder =
                    new FilterLayoutViewHolder(parent, mFilters, mCheckedFilter);
            viewHolder.setOnFilterCheckedListener(mHandleFilterCheckedListener);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_TAG_TOGGLE) {
            DiggerTagToggleViewHolder viewHolder =
                    new DiggerTagToggleViewHolder(parent, mOnlyShopActivity);
            viewHolder.setOnClickListener(mHandleTagToggleChangeListener);
            return viewHolder;

        } else if (viewType >= VIEW_TYPE_NEW_PRODUCT_1 && viewType <= VIEW_TYPE_NEW_PRODUCT_6) {
            // Converts the view type back to an image count; for example, VIEW_TYPE_NEW_PRODUCT_3
            // = 6 gives 6 - 4 + 1 = 3.
            int productCount = viewType - VIEW_TYPE_NEW_PRODUCT_1 + 1;
            return new DiggerNewProductsViewHolder(parent, productCount);

        } else if (viewType >= VIEW_TYPE_NEW_PROMOTION_1 && viewType <= VIEW_TYPE_NEW_PROMOTION_6) {
            return new DiggerPromotionViewHolder(parent);

        } else if (viewType == VIEW_TYPE_CROSS_PROMOTION) {
            return new CrossPromotionViewHolder(parent);

        } else if (viewType == VIEW_TYPE_COUPON_WITH_1_PRODUCT) {
            // The second argument is the number of top-product images the card lays out, matching
            // the type chosen in getItemViewType.
            return new DiggerCouponViewHolder(parent, 1);

        } else if (viewType == VIEW_TYPE_COUPON_WITH_4_PRODUCTS) {
            return new DiggerCouponViewHolder(parent, 4);

        } else if (viewType == VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT) {
            return new DiggerPointActivityViewHolder(parent, 1);

        } else if (viewType == VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS) {
            return new DiggerPointActivityViewHolder(parent, 4);

        } else if (viewType == VIEW_TYPE_NO_RESULT) {
            NoResultViewHolder viewHolder = new NoResultViewHolder(parent);
            // The no-result card reuses NoResultViewHolder with an error icon and a
            // promotion-specific message.
            viewHolder.iconView.setImageResource(R.drawable.sto_icon_error);
            viewHolder.textView.setText(parent.getContext().getString(R.string.sto_msg_no_matched_promotion));
            return viewHolder;
        } else if (viewType == VIEW_TYPE_TUTORIAL) {
            DiggerTutorialViewHolder viewHolder = new DiggerTutorialViewHolder(parent);
            // Overwritten each time a tutorial holder is created, so only the newest one is
            // reachable.
            mTutorialViewHolderRef = new WeakReference<>(viewHolder);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_NO_PRODUCT_COUPON) {
            // Coupons and point events with no top products get an EmptyViewHolder.
            return new EmptyViewHolder(parent);
        }

        // Any type not produced by getItemViewType ends here.
        throw new IllegalStateException("invalid view type");
    }

    /**
     * Returns the checked filter's value, such as "all" or "coupon".
     */
    String getFilterId() {
        return mCheckedFilter != null ? mCheckedFilter.getValue() : null;
    }

    /**
     * Clamps the feed's product count to maxImageCount. For example, 9 with a maximum of 6 becomes
     * 6 and gives VIEW_TYPE_NEW_PRODUCT_6, while 0 or a negative count reaches the default and
     * gives the one-product type.
     */
    private int getLayoutTypeForNewProducts(
            @NonNull DiggerFeed feedItem, int maxImageCount) {
        int productCount = feedItem.getProductCount();
        productCount = Math.min(productCount, maxImageCount);

        switch (productCount) {
            case 1:
                return VIEW_TYPE_NEW_PRODUCT_1;
            case 2:
                return VIEW_TYPE_NEW_PRODUCT_2;
            case 3:
                return VIEW_TYPE_NEW_PRODUCT_3;
            case 4:
                return VIEW_TYPE_NEW_PRODUCT_4;
            case 5:
                return VIEW_TYPE_NEW_PRODUCT_5;
            case 6:
                return VIEW_TYPE_NEW_PRODUCT_6;
            default:
                return VIEW_TYPE_NEW_PRODUCT_1;
        }
    }

    /**
     * Same clamping as for new products, mapped onto the promotion types. For example, 3 gives
     * VIEW_TYPE_NEW_PROMOTION_3, and 0 gives VIEW_TYPE_NEW_PROMOTION_1.
     */
    private int getLayoutTypeForPromotion(
            @NonNull DiggerFeed feedItem, int maxImageCount) {
        int productCount = feedItem.getProductCount();
        productCount = Math.min(productCount, maxImageCount);

        switch (productCount) {
            case 1:
                return VIEW_TYPE_NEW_PROMOTION_1;
            case 2:
                return VIEW_TYPE_NEW_PROMOTION_2;
            case 3:
                return VIEW_TYPE_NEW_PROMOTION_3;
            case 4:
                return VIEW_TYPE_NEW_PROMOTION_4;
            case 5:
                return VIEW_TYPE_NEW_PROMOTION_5;
            case 6:
                return VIEW_TYPE_NEW_PROMOTION_6;
            default:
                return VIEW_TYPE_NEW_PROMOTION_1;
        }
    }

    /**
     * Appends the card shown when no promotions match.
     */
    void addNoResultCard() {
        add(VIEW_TYPE_NO_RESULT);
    }

    /**
     * Appends a tutorial card, whose holder is then kept in mTutorialViewHolderRef once created.
     */
    void addTutorialCard() {
        add(VIEW_TYPE_TUTORIAL);
    }
}
