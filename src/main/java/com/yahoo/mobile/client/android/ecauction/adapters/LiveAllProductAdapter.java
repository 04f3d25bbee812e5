/*
 * Feeds a RecyclerView list of live-stream products that follows one or two header rows: a title
 * row showing the product count, and a tutorial row added only when the viewer is the host.
 * Adapter positions below the header size map to header view types, and the rest are shifted down
 * by that size to index mProducts. The adapter records which product is being introduced now and
 * which have been introduced before. From these it derives a per-product introduce status.
 * ProductViewHolder combines that status with the viewer role and the caller's set of ids whose
 * bidding is closing to choose the anchor label, action button and status text. Callers push
 * changes through the update methods, which change this state and then notify the RecyclerView.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveProductModuleTitleBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.ProductFooterUtilsKt;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class LiveAllProductAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Stored as the caller's reference, so the set() in updateProduct also writes into the list
     * the caller passed in.
     */
    private List<ECLiveListing> mProducts;
    /**
     * App listing id of the product being introduced now, or null when there is none;
     * updateProducts uses null to decide whether to highlight the first product.
     */
    private String mBeingIntroducedProductId;

    /**
     * Owned by the caller and only read here, so a change made by the caller shows on the next
     * bind or notify.
     */
    private final Set<String> mBiddingClosingIds;
    /**
     * Only grows: updateLiveProduct and updateLivedProductStatus add ids, and nothing removes
     * them.
     */
    private final HashSet<String> mHasBeenIntroducedIds = new HashSet<>();

    /**
     * View types of the header rows in display order; its size is the offset between adapter
     * positions and product indices.
     */
    private final ArrayList<Integer> mHeader;
    private final LiveProductModuleEventListener mLiveProductModuleEventListener;
    private final LiveStreamManager.ViewerRole mViewRole;

    public LiveAllProductAdapter(LiveStreamManager.ViewerRole viewRole,
                                 ArrayList<ECLiveListing> products,
                                 Set<String> biddingClosingIds,
                                 LiveProductModuleEventListener liveProductModuleEventListener) {
        mViewRole = viewRole;
        mProducts = products;
        mBiddingClosingIds = biddingClosingIds;
        mLiveProductModuleEventListener = liveProductModuleEventListener;
        // header: title always, tutorial only for the host
        mHeader = new ArrayList<>();
        mHeader.add(TITLE);
        // A host therefore has two header rows and other roles have one; for a host, adapter
        // position 2 is product 0.
        if (LiveStreamManager.ViewerRole.HOST == viewRole) {
            mHeader.add(TUTORIAL);
        }
    }

    /**
     * Converts an adapter position to a product index, e.g. position 3 with a one-row header gives
     * index 2; header positions would give negative values, so only product positions may be
     * passed.
     */
    private int getProductDataPosition(int adapterPosition) {
        return adapterPosition - mHeader.size();
    }

    private @ProductIntroduceStatus
    int getProductIntroduceStatus(ECLiveListing listing) {
        // A null listing or empty id can match neither id record, so it counts as not introduced.
        if (listing == null || TextUtils.isEmpty(listing.getAppListingId())) {
            return HASNT_BEEN_INTRODUCED;
        }

        String productId = listing.getAppListingId();
        // Checked before the introduced set because updateLiveProduct puts the current id into
        // both; without this order the current product would show as already introduced.
        if (productId.equals(mBeingIntroducedProductId)) {
            return BEING_INTRODUCED;
        }
        if (mHasBeenIntroducedIds.contains(productId)) {
            return HAS_BEEN_INTRODUCED;
        }

        return HASNT_BEEN_INTRODUCED;
    }

    private ECLiveListing getProductWithAdapterPosition(int adapterPosition) {
        return mProducts.get(getProductDataPosition(adapterPosition));
    }

    /**
     * Scans for the first product whose getId equals the argument and returns its adapter position
     * including the header rows; returns -1 for an empty id or when nothing matches.
     */
    public int getCurrentProductAdapterPosition(@Nullable String appListingId) {
        if (TextUtils.isEmpty(appListingId)) {
            return -1;
        }

        int position = -1;
        for (int i = 0; i < mProducts.size(); i++) {
            ECLiveListing product = mProducts.get(i);
            if (product != null && appListingId.equals(product.getId())) {
                position = i + mHeader.size();
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Header rows are always counted, so with no products the list still shows the title row
        // (and the tutorial row for a host).
        return mHeader.size() + ArrayUtils.getLengthSafe(mProducts);
    }

    @Override
    public int getItemViewType(int position) {
        // For a host, position 0 gives TITLE, 1 gives TUTORIAL and 2 onward give PRODUCT; for
        // other roles only position 0 is a header.
        if (position < mHeader.size()) {
            return mHeader.get(position);
        }
        return PRODUCT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        // TUTORIAL rows need no bind step, so they fall to the default case.
        switch (getItemViewType(adapterPosition)) {
            case TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // The title shows the number of products, not the number of adapter rows.
                titleViewHolder.setNumber(ArrayUtils.getLengthSafe(mProducts));
                break;
            case PRODUCT:
                ProductViewHolder productViewHolder = (ProductViewHolder) holder;

                ECLiveListing product = getProductWithAdapterPosition(adapterPosition);
                productViewHolder.setProduct(product,
                        getProductIntroduceStatus(product),
                        shouldShowBiddingClosing(product),
                        getProductDataPosition(adapterPosition));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TUTORIAL:
                return new TutorialHolder(LayoutInflater.from(context).inflate(R.layout.auc_live_product_module_tutorial, parent, false));
            case TITLE:
                AucLiveProductModuleTitleBinding binding = AucLiveProductModuleTitleBinding.inflate(LayoutInflater.from(context), parent, false);
                return new TitleViewHolder(binding);
            case PRODUCT:
                return new ProductViewHolder(mViewRole, LayoutInflater.from(context).inflate(R.layout.auc_live_product_adapter_item, parent, false), mLiveProductModuleEventListener);
            default:
                break;
        }
        // Reached for any view type the switch does not handle.
        throw new IllegalArgumentException("Unknown @ItemViewType: " + viewType);
    }

    /**
     * True while the product's app listing id is in the caller's closing set; the host's button
     * then shows a spinner instead of a label.
     */
    public boolean shouldShowBiddingClosing(ECLiveListing product) {
        return mBiddingClosingIds.contains(product.getAppListingId());
    }

    /**
     * An empty id clears the current product but keeps the introduced history. A non-empty id
     * becomes current and is also recorded as introduced, so when another product later replaces
     * it, it shows as has been introduced. The whole list is refreshed because both the old and
     * the new current rows change.
     */
    public void updateLiveProduct(String appListingId) {
        // update and notify entire live product list
        if (TextUtils.isEmpty(appListingId)) {
            mBeingIntroducedProductId = null;
        } else {
            // the introduced product also joins the `HasBeenIntroduced` id set
            mHasBeenIntroducedIds.add(appListingId);
            mBeingIntroducedProductId = appListingId;
        }

        notifyDataSetChanged();
    }

    /**
     * Merges ids reported as already introduced; an empty set changes nothing, and the refresh is
     * skipped when there are no product rows to redraw.
     */
    public void updateLivedProductStatus(@NonNull HashSet<String> productIds) {
        if (ArrayUtils.isEmpty(productIds)) {
            return;
        }

        mHasBeenIntroducedIds.addAll(productIds);

        if (!ArrayUtils.isEmpty(mProducts)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the first product with the same app listing id and redraws only that row. With one
     * header row, index 3 becomes adapter position 4. When nothing matches, the list is left as it
     * is.
     */
    public void updateProduct(@NonNull ECLiveListing product) {
        if (ArrayUtils.isEmpty(mProducts)) {
            return;
        }
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i).getAppListingId().equals(product.getAppListingId())) {
                mProducts.set(i, product);
                notifyItemChanged(mHeader.size() + i);
                break;
            }
        }
    }

    /**
     * Redraws one product's row without changing its data, so the row re-reads state such as the
     * closing set and the introduced ids.
     */
    public void updateProductStatus(String appListingId) {
        if (TextUtils.isEmpty(appListingId)) {
            return;
        }
        if (!ArrayUtils.isEmpty(mProducts)) {
            for (int i = 0; i < mProducts.size(); i++) {
                if (mProducts.get(i).getAppListingId().equals(appListingId)) {
                    notifyItemChanged(mHeader.size() + i);
                    break;
                }
            }
        }
    }

    /**
     * Swaps in the new list. If no product is current yet and the list has items, the first one is
     * made current through updateLiveProduct, which also notifies. Otherwise the list is just
     * refreshed.
     */
    public void updateProducts(List<ECLiveListing> products) {
        mProducts = products;

        if (mBeingIntroducedProductId == null && !ArrayUtils.isEmpty(products)) {
            // init highlight ui
            updateLiveProduct(products.get(0).getAppListingId());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one product row. The click handlers read liveListing at click time, and setProduct
     * resets it on each bind, so a recycled holder reports the product it shows now.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        CardView imageContainerCardView;
        TextView anchorTv;
        TextView titleTv;
        UriImageView productImgIv;
        TextView priceTv;
        TextView statusTv;
        CapsuleButton actionBtn;
        ProgressBar closeBiddingPb;
        BadgeView badgeView;
        /**
         * Bid and buy-now button styles, built once per holder and swapped in by setupActionBtn.
         */
        private final CapsuleButton.Config bidConfig;
        private final CapsuleButton.Config buyNowConfig;

        private final LiveStreamManager.ViewerRole mViewRole;
        private ECLiveListing liveListing;

        ProductViewHolder(LiveStreamManager.ViewerRole viewRole,
                          View itemView,
                          LiveProductModuleEventListener eventListener) {
            super(itemView);
            bidConfig = ProductFooterUtilsKt.getCapsuleButtonConfig(ProductFooterView.FooterButtonAction.BID, CapsuleButton.Radius.ALL);
            buyNowConfig = ProductFooterUtilsKt.getCapsuleButtonConfig(ProductFooterView.FooterButtonAction.BUY_NOW, CapsuleButton.Radius.ALL);
            imageContainerCardView = itemView.findViewById(R.id.img_container);
            anchorTv = itemView.findViewById(R.id.tv_anchor_item);
            titleTv = itemView.findViewById(R.id.tv_title);
            productImgIv = itemView.findViewById(R.id.iv_product_img);
            statusTv = itemView.findViewById(R.id.tv_status);
            priceTv = itemView.findViewById(R.id.tv_price);
            actionBtn = itemView.findViewById(R.id.btn_action);
            closeBiddingPb = itemView.findViewById(R.id.pb_close_bidding);
            badgeView = itemView.findViewById(R.id.bg_number);
            // A small size with no horizontal padding is applied to the button once, at creation.
            CapsuleButton.Size newSize = new CapsuleButton.Size.SMALL();
            newSize.setPaddingStart(0);
            newSize.setPaddingEnd(0);
            actionBtn.updateConfigSize(newSize);
            mViewRole = viewRole;

            // The click subscriptions are made once per holder, not per bind, and reach the
            // listener only when one was given.
            FastClickUtils.fastClicks(actionBtn).subscribe(o -> {
                handleActionBtnClick(eventListener, o);
            });
            // entire product item click
            FastClickUtils.fastClicks(itemView).subscribe(o -> {
                handleProductClick(eventListener, o);
            });
            // Tints the indeterminate spinner white with SRC_IN, leaving its shape as drawn.
            Drawable progressDrawable = closeBiddingPb.getIndeterminateDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.auc_white), PorterDuff.Mode.SRC_IN);
            }
        }

        private void handleActionBtnClick(LiveProductModuleEventListener eventListener, Object o) throws Exception {
            if (eventListener != null) {
                eventListener.onActionBtnClicked(liveListing);
            }
        }

        private void handleProductClick(LiveProductModuleEventListener eventListener, Object o) throws Exception {
            if (eventListener != null) {
                // The button's current label is passed with the product, or an empty string when
                // there is no button or no text.
                eventListener.onProductClicked(
                        liveListing,
                        (actionBtn != null && actionBtn.getText() != null) ? actionBtn.getText().toString() : ""
                );
            }
        }

        /**
         * Each branch sets the button's and the spinner's visibility, because a recycled holder
         * may still hold the state of another role or product.
         */
        private void setupActionBtn(Context context, ECLiveListing liveListing, @ProductIntroduceStatus int status, boolean shouldShowBiddingClosing) {
            int stock = liveListing.getStock();
            // Buyers start from an enabled buy-now state that the checks below may override. Stock
            // 0 is checked first, so a sold-out bidding item shows sold out. Stock 3 that is not
            // bidding shows almost sold out. Stock 3 that is bidding skips that case and takes the
            // bid style. Stock 10 that is not bidding keeps buy now.
            if (mViewRole == LiveStreamManager.ViewerRole.BUYER) {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setEnabled(true);
                actionBtn.setActivated(true);
                actionBtn.updateConfig(buyNowConfig);
                actionBtn.setText(context.getText(R.string.auc_live_product_module_buy_now));
                closeBiddingPb.setVisibility(View.GONE);
                if (stock == 0) {
                    actionBtn.setText(context.getText(R.string.auc_live_product_module_sold_out));
                    actionBtn.setEnabled(false);
                    actionBtn.setActivated(false);
                } else if (stock <= 5 && !liveListing.isBidding()) {
                    actionBtn.setText(context.getText(R.string.auc_live_product_module_almost_sold_out));
                } else if (liveListing.isBidding()) {
                    actionBtn.updateConfig(bidConfig);
                    if (ECLiveUtils.INSTANCE.isProductReadyForBid(liveListing)) {
                        actionBtn.setText(context.getText(R.string.auc_live_product_module_bid));
                    } else {
                        actionBtn.setText(context.getText(R.string.auc_live_product_module_sold_out));
                        actionBtn.setEnabled(false);
                        actionBtn.setActivated(false);
                    }
                }
            } else if (mViewRole == LiveStreamManager.ViewerRole.HOST) {
                // The host sees a button only on the product being introduced and only when close
                // bidding is available. While that product's bidding is closing, the label is
                // cleared and deactivated and the spinner shows in its place.
                if (status == BEING_INTRODUCED && ECLiveUtils.INSTANCE.isCloseBiddingAvailable(liveListing)) {
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setActivated(true);
                    if (shouldShowBiddingClosing) {
                        actionBtn.setText("");
                        actionBtn.setActivated(false);
                        closeBiddingPb.setVisibility(View.VISIBLE);
                    } else {
                        actionBtn.setText(context.getText(R.string.auc_product_item_immediate_bid));
                        closeBiddingPb.setVisibility(View.GONE);
                    }
                } else {
                    actionBtn.setVisibility(View.GONE);
                    actionBtn.setActivated(false);
                    closeBiddingPb.setVisibility(View.GONE);
                }
            } else {
                // Roles other than buyer and host get no button.
                actionBtn.setVisibility(View.GONE);
                actionBtn.setActivated(false);
                closeBiddingPb.setVisibility(View.GONE);
            }
        }

        private void setupAnchorItem(@ProductIntroduceStatus int status) {
            // Anchor item should be shown for buyer & product is being introduced
            int visibility = ((mViewRole == LiveStreamManager.ViewerRole.BUYER) && (status == BEING_INTRODUCED))
                    ? View.VISIBLE
                    : View.GONE;
            anchorTv.setVisibility(visibility);
        }

        /**
         * Status text is shown only to the host. On the current product it is hidden when the
         * close-bidding button takes its place. Products introduced earlier show either ended
         * bidding or has been introduced.
         */
        private void setupStatus(Context context, ECLiveListing liveListing, @ProductIntroduceStatus int status) {
            if (mViewRole == LiveStreamManager.ViewerRole.HOST) {
                if (status == BEING_INTRODUCED) {
                    if (ECLiveUtils.INSTANCE.isCloseBiddingAvailable(liveListing)) {
                        statusTv.setVisibility(View.GONE);
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        statusTv.setText(context.getText(R.string.auc_live_product_module_being_introduced));
                    }
                } else if (status == HASNT_BEEN_INTRODUCED) {
                    statusTv.setVisibility(View.GONE);
                } else if (status == HAS_BEEN_INTRODUCED) {
                    statusTv.setVisibility(View.VISIBLE);
                    if (ECLiveUtils.INSTANCE.isProductBidClosed(liveListing)) {
                        statusTv.setText(context.getText(R.string.auc_live_product_module_end_bidding));
                    } else {
                        statusTv.setText(context.getText(R.string.auc_live_product_module_has_been_introduced));
                    }
                } else {
                    statusTv.setVisibility(View.GONE);
                }
            } else {
                statusTv.setVisibility(View.GONE);
            }

            // activated status
            if (status == BEING_INTRODUCED) {
                imageContainerCardView.setActivated(true);
                titleTv.setActivated(true);
                priceTv.setActivated(true);
                priceTv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            } else {
                imageContainerCardView.setActivated(false);
                titleTv.setActivated(false);
                priceTv.setActivated(false);
                priceTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }

        void setProduct(ECLiveListing product, @ProductIntroduceStatus int status, boolean shouldShowBiddingClosing, int position) {
            // Stored first, so the click handlers and the setup calls below use this product.
            liveListing = product;
            titleTv.setText(product.getName());
            productImgIv.loadUri(liveListing.getFirstImageCrop01Url());
            // The double cast unboxes the price and the int cast truncates it, so 199.9 is shown
            // as 199.
            priceTv.setText(StringUtils.getPrice(((int) (double) product.getPrice())));
            // The badge numbers rows from 1, so product index 0 shows "1".
            badgeView.setText(String.valueOf(position + 1));

            Context context = itemView.getContext();
            // setup anchor tv -> setup action button -> setup status
            setupAnchorItem(status);
            setupActionBtn(context, liveListing, status, shouldShowBiddingClosing);
            setupStatus(context, liveListing, status);
        }
    }

    /**
     * Header row that shows only the product count, set on each bind.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        TitleViewHolder(AucLiveProductModuleTitleBinding binding) {
            super(binding.getRoot());
            titleTv = binding.tvNumber;
        }

        private void setNumber(int number) {
            titleTv.setText(String.valueOf(number));
        }
    }

    /**
     * Holds the static tutorial layout; it has no data to bind.
     */
    static class TutorialHolder extends RecyclerView.ViewHolder {
        TutorialHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives clicks from product rows, with the product bound to that row at click time.
     */
    public interface LiveProductModuleEventListener {

        void onProductClicked(ECLiveListing liveListing, String btnText);

        void onActionBtnClicked(ECLiveListing liveListing);
    }

    /**
     * These values are also what mHeader stores and what getItemViewType returns.
     */
    @IntDef({
            TITLE,
            PRODUCT,
            TUTORIAL
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ItemViewType {
    }

    @IntDef({
            HASNT_BEEN_INTRODUCED,
            HAS_BEEN_INTRODUCED,
            BEING_INTRODUCED
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ProductIntroduceStatus {
    }

    /**
     * Values only have to be distinct within each group: BEING_INTRODUCED and TUTORIAL share 2 but
     * belong to different annotations.
     */
    private static final int HAS_BEEN_INTRODUCED = 1;
    private static final int HASNT_BEEN_INTRODUCED = 0;
    private static final int BEING_INTRODUCED = 2;

    private static final int TUTORIAL = 2;
    private static final int TITLE = 0;
    private static final int PRODUCT = 1;
}
