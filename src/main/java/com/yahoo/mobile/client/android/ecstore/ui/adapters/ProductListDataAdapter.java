/*
 * Drives a RecyclerView list whose entries are plain Objects of three kinds: Integer markers for
 * fixed rows (products header, topic detail header, topic recommended products, no-result card),
 * String section titles, and ECProduct items. getItemViewType picks a view type from each entry's
 * class, onCreateViewHolder builds the matching holder and attaches one of the private forwarding
 * listeners, and onBindViewHolder fills it from the package-visible state fields, so those fields
 * must be set before the rows bind. The forwarding listeners look up weak references to the real
 * listeners at click time. The store-shortcut, collection and sub-category forwarders drop the
 * event when the reference is unset or cleared.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfigurationKt;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory;
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BigProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.GridProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.NoResultViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductListHeaderViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SectionTitleViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SmallProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TopicDetailHeaderViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TopicRecommendedProductsViewHolder;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Row order is the order of add calls, because each entry's position in the backing list is its
 * adapter position.
 */
public class ProductListDataAdapter extends ArrayDataAdapter<Object> {
    // view要跟OnCreateViewHolder時對齊
    private static final int VIEW_TYPE_PRODUCTS_HEADER = 1;
    /**
     * Types 2 to 4 are never stored in the list; getItemViewType derives one of them from
     * mViewType for each ECProduct entry.
     */
    private static final int VIEW_TYPE_SMALL_ITEM = 2;
    private static final int VIEW_TYPE_GRID_ITEM = 3;
    private static final int VIEW_TYPE_LARGE_ITEM = 4;
    private static final int VIEW_TYPE_TOPIC_DETAIL_HEADER = 5;
    private static final int VIEW_TYPE_TOPIC_RECOMMENDED_PRODUCTS = 6;
    /**
     * Also never stored as an Integer: any String entry maps to this type.
     */
    private static final int VIEW_TYPE_SECTION_TITLE = 7;
    private static final int VIEW_TYPE_NO_RESULT = 8;

    /**
     * Replaced each time a header holder is created, so it tracks only the most recent one and
     * does not keep it alive.
     */
    WeakReference<ProductListHeaderViewHolder> mHeaderViewHolderRef;
    /**
     * A single shared instance is passed to every header holder on bind, so header content changes
     * go through this object and show up on the next bind.
     */
    final ProductListAdapter.ProductListHeaderData mProductListHeaderData = new ProductListAdapter.ProductListHeaderData();

    /**
     * Starts false, so the featured-topic display event is logged on the first bind of the
     * recommended-products row and never again for this adapter instance.
     */
    boolean mDisplayTopicRecommendedProducts;

    // 這些props是商品項目需要的
    ECCityDistrictCollection mCityDistrictCollection;
    AdTracker mAdTracker;
    boolean mEnableStoreNameAndRatingColor = true;
    /**
     * Changing this alters the view type reported for every ECProduct row; rows already bound keep
     * their old layout until the adapter is told they changed.
     */
    ECConstants.ListViewType mViewType = ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL;
    boolean mIsStoreNameShows = true;
    boolean mEnableSameItemHeight = false;

    WeakReference<ProductListAdapter.OnProductListStoreShortcutClickListener> mOnProductListStoreShortcutClickListenerRef;
    WeakReference<ProductListAdapter.ProductListAdapterListener> mProductListAdapterListenerRef;

    TopicDetails topicDetails;
    /**
     * Passed together with topicDetails to the topic detail header so it can show which category
     * is selected.
     */
    int mTopicCategorySelectedIndex;

    List<TopicCategory> mTopicRecommendedProducts;

    String mTopicProductsTitle;

    WeakReference<StoHorizontalScrollLayout.HorizontalScrollLayoutListener> mOnClickTopicCategoryListenerRef;
    WeakReference<OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder>> mOnClickTopicRecommendedProductsListenerRef;

    /**
     * Given to every products header holder; a null reference or a collected listener makes the
     * click a no-op.
     */
    private final View.OnClickListener mOnStoreShortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnProductListStoreShortcutClickListenerRef != null) {
                ProductListAdapter.OnProductListStoreShortcutClickListener listener = mOnProductListStoreShortcutClickListenerRef.get();
                if (listener != null) {
                    listener.onProductListStoreShortcutClicked();
                }
            }
        }
    };

    /**
     * Attached to every small, grid and large product holder and relays favourite changes with the
     * product and the new state.
     */
    private final AddProductCollectionButton.OnProductCollectionEventListener mOnProductCollectionEventListener = new AddProductCollectionButton.OnProductCollectionEventListener() {
        @Override
        public void onProductCollectionChanged(ECProduct product, boolean change) {
            if(mProductListAdapterListenerRef != null) {
                ProductListAdapter.ProductListAdapterListener listener = mProductListAdapterListenerRef.get();
                if(listener != null) {
                    listener.onProductCollectionChanged(product, change);
                }
            }
        }
    };

    /**
     * Relays the header's sub-category events to the ProductListAdapterListener, each guarded by
     * the same null and cleared-reference checks.
     */
    private final OnSubCategoriesClickListener mOnSubCategoriesClickListener = new OnSubCategoriesClickListener() {

        @Override
        public void onFlattenCategoryButtonClicked(StoFlatSubCategoriesButtonViewHolder flatSubCategoriesButtonViewHolder) {
            if (mProductListAdapterListenerRef != null) {
                ProductListAdapter.ProductListAdapterListener listener = mProductListAdapterListenerRef.get();
                if (listener != null) {
                    listener.onFlattenButtonClicked(flatSubCategoriesButtonViewHolder.itemView);
                }
            }
        }

        @Override
        public void onFlattenCategoryClicked(int index, StoProductListCategory category) {
            if (mProductListAdapterListenerRef != null) {
                ProductListAdapter.ProductListAdapterListener listener = mProductListAdapterListenerRef.get();
                if (listener != null) {
                    // The header fills the layout with IProductListCategory items only.
                    listener.onFlattenCategoryClicked(index, (IProductListCategory) category);
                }
            }
        }

        @Override
        public void onFlattenCategoryListDisplay() {
            if (mProductListAdapterListenerRef != null) {
                ProductListAdapter.ProductListAdapterListener listener = mProductListAdapterListenerRef.get();
                if (listener != null) {
                    listener.onFlattenCategoryListDisplay();
                }
            }
        }

        @Override
        public void onProductCategoryClicked(StoSubCategoryViewHolder subCategoryViewHolder) {
            if (mProductListAdapterListenerRef != null) {
                ProductListAdapter.ProductListAdapterListener listener = mProductListAdapterListenerRef.get();
                if (listener != null) {
                    // The category comes from the holder's configuration data, which must be a
                    // StoSubCategoriesAdapter.Item.SubCategory; any other data makes the cast
                    // throw ClassCastException.
                    listener.onProductCategoryClicked(
                        subCategoryViewHolder.itemView,
                        subCategoryViewHolder.getAdapterPosition(),
                        (IProductListCategory) ((StoSubCategoriesAdapter.Item.SubCategory)
                                ViewHolderConfigurationKt.getConfiguration(subCategoryViewHolder).getData()).getCategory());
                }
            }
        }
    };

    private final StoHorizontalScrollLayout.HorizontalScrollLayoutListener mOnClickTopicCategoryListener = new StoHorizontalScrollLayout.HorizontalScrollLayoutListener() {
        @Override
        public void onHorizontalScrollLayoutItemClick(View view, Object data, int index) {
            // The reference is read without a null check, so mOnClickTopicCategoryListenerRef must
            // be assigned before a topic category click reaches this forwarder.
            StoHorizontalScrollLayout.HorizontalScrollLayoutListener listener = mOnClickTopicCategoryListenerRef.get();
            if(listener != null) {
                listener.onHorizontalScrollLayoutItemClick(view, data, index);
            }
        }
    };

    private final OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder> mOnClickTopicRecommendedProductsListener = new OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder>() {
        @Override
        public void onViewHolderClicked(ECItemsVerticalLayout.VerticalLayoutItemViewHolder viewHolder, int position) {
            // As with the topic category forwarder, mOnClickTopicRecommendedProductsListenerRef
            // must be assigned before any click arrives here.
            OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder> listener = mOnClickTopicRecommendedProductsListenerRef.get();
            if(listener != null) {
                listener.onViewHolderClicked(viewHolder, position);
            }
        }
    };

    public void addProductsHeader() {
        // The int is autoboxed to an Integer, which getItemViewType returns unchanged as the view
        // type.
        add(VIEW_TYPE_PRODUCTS_HEADER);
    }

    public void addTopicRecommendedProducts() {
        add(VIEW_TYPE_TOPIC_RECOMMENDED_PRODUCTS);
    }

    public void addSectionTitle(final String title) {
        // The title string itself is the entry; getItemViewType maps it to VIEW_TYPE_SECTION_TITLE
        // and bind casts it back to show it.
        add(title);
    }

    public void addTopicDetailHeader() {
        add(VIEW_TYPE_TOPIC_DETAIL_HEADER);
    }

    public void addNoResultCard() {
        add(VIEW_TYPE_NO_RESULT);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: after addProductsHeader, addSectionTitle("x") and one product in grid mode,
        // positions 0, 1 and 2 report types 1, 7 and 3.
        final Object data = getData(position);
        if (data instanceof Integer) {
            return (Integer) data;
        }
        else if (data instanceof String) {
            return VIEW_TYPE_SECTION_TITLE;
        }
        else if (data instanceof ECProduct) {
            switch(mViewType) {
                case LIST_VIEW_TYPE_SMALL:
                    return VIEW_TYPE_SMALL_ITEM;
                case LIST_VIEW_TYPE_GRID:
                    return VIEW_TYPE_GRID_ITEM;
                case LIST_VIEW_TYPE_LARGE:
                    return VIEW_TYPE_LARGE_ITEM;
            }
        }

        // Reached for any other entry class, and for an ECProduct when mViewType is not one of the
        // three handled values.
        throw new IllegalStateException("unsupported view type at position " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's binding runs first, then the branch chosen by the holder's class.
        super.onBindViewHolder(holder, position);

        // ProductViewHolder is the common type of the small, grid and big holders, so one branch
        // binds all three. NoResultViewHolder matches no branch because its content is set when it
        // is created.
        if (holder instanceof ProductListHeaderViewHolder) {
            ((ProductListHeaderViewHolder) holder).bindViewHolder(mProductListHeaderData);
        } else if (holder instanceof ProductViewHolder) {
            final ECProduct product = (ECProduct) getData(position);
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Display flags come from the adapter fields, so every product row shares the same
            // store-name, colour and equal-height settings.
            productViewHolder.bindTo(product, mCityDistrictCollection, mEnableStoreNameAndRatingColor, mIsStoreNameShows, mEnableSameItemHeight, null, ProductViewHolder.ActionType.ADD_TO_FAVORITE);

            if(mAdTracker != null) {
                // Runs on every bind, so a product that scrolls out and back reports another
                // impression with its current adapter position.
                mAdTracker.trackProductImpression(position, (ECProduct) getData(position));
            }
        } else if (holder instanceof TopicDetailHeaderViewHolder) {
            ((TopicDetailHeaderViewHolder) holder).bindViewHolder(topicDetails, mTopicCategorySelectedIndex);
        } else if (holder instanceof TopicRecommendedProductsViewHolder) {
            ((TopicRecommendedProductsViewHolder) holder).bindViewHolder(mTopicRecommendedProducts);
            // Checked after binding so the event is logged only once the row has actually been
            // bound.
            if(mDisplayTopicRecommendedProducts == false) {
                FlurryTracker.logFlurryEvent("topic_featured_display", new ECFlurryParams());
                mDisplayTopicRecommendedProducts = true;
            }
        } else if (holder instanceof SectionTitleViewHolder) {
            ((SectionTitleViewHolder) holder).bindViewHolder((String) getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each case must match a value returned by getItemViewType. Non-product rows pass through
        // ViewUtils.setFullSpan; product rows do not.
        switch (viewType) {
            case VIEW_TYPE_PRODUCTS_HEADER:
                final ProductListHeaderViewHolder headerViewHolder = new ProductListHeaderViewHolder(parent);
                headerViewHolder.setOnClickListener(mOnSubCategoriesClickListener);
                headerViewHolder.setStoreShortcutClickListener(mOnStoreShortcutClickListener);
                // Overwrites the previous reference, so an older header holder that is still on
                // screen is no longer reachable through mHeaderViewHolderRef.
                mHeaderViewHolderRef = new WeakReference<>(headerViewHolder);
                return ViewUtils.setFullSpan(headerViewHolder);
            case VIEW_TYPE_SMALL_ITEM:
            {
                final ProductViewHolder viewHolder = new SmallProductViewHolder(parent);
                viewHolder.setOnProductCollectionEventListener(mOnProductCollectionEventListener);
                return viewHolder;
            }
            case VIEW_TYPE_GRID_ITEM:
            {
                final ProductViewHolder viewHolder = new GridProductViewHolder(parent);
                viewHolder.setOnProductCollectionEventListener(mOnProductCollectionEventListener);
                return viewHolder;
            }
            case VIEW_TYPE_LARGE_ITEM:
            {
                final ProductViewHolder viewHolder = new BigProductViewHolder(parent);
                viewHolder.setOnProductCollectionEventListener(mOnProductCollectionEventListener);
                return viewHolder;
            }
            case VIEW_TYPE_TOPIC_DETAIL_HEADER:
                return ViewUtils.setFullSpan(new TopicDetailHeaderViewHolder(parent).setOnClickCategoryListener(mOnClickTopicCategoryListener));
            case VIEW_TYPE_TOPIC_RECOMMENDED_PRODUCTS :
                return ViewUtils.setFullSpan(new TopicRecommendedProductsViewHolder(parent).setOnClickListener(mOnClickTopicRecommendedProductsListener));
            case VIEW_TYPE_SECTION_TITLE:
                return ViewUtils.setFullSpan(new SectionTitleViewHolder(parent));
            case VIEW_TYPE_NO_RESULT: {
                final NoResultViewHolder holder = new NoResultViewHolder(parent);
                // Icon and text are fixed at creation because onBindViewHolder never touches this
                // holder.
                holder.iconView.setImageResource(R.drawable.sto_icon_error);
                holder.textView.setText(parent.getContext().getString(R.string.sto_no_product_item));
                return ViewUtils.setFullSpan(holder);
            }
            default:
                // A view type with no case here yields null instead of a holder.
                return null;
        }
    }

}
