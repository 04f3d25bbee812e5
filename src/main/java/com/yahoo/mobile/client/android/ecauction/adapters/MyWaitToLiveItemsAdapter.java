/*
 * Backs a reorderable list of product listings drawn as one header row at adapter position 0,
 * followed by one row per entry of mCandidateLiveListings, so list index equals adapter position
 * minus one. Callers fill the list with updateProductDetailItems and shrink it with
 * removeLiveListing or removeAllLiveListing. Item rows forward taps and delete taps, and the
 * header forwards its delete-all tap, to one event listener. DragAndDrop, attached to an
 * ItemTouchHelper, lets a long press drag item rows vertically and hands each step to
 * ItemTouchHelperAdapter.onItemMove, whose implementer can call notifyItemMoved(holder, holder) to
 * reorder the list. Each item row's badge shows its adapter position, so the first listing reads
 * 1.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveListingCandidateBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils;
import com.yahoo.mobile.client.android.libs.mango.Tag;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyWaitToLiveItemsAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * View type of listing rows; DragAndDrop grants drag movement only to holders of this type.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * Owned copy of the listings; its order is the displayed order and is changed in place as rows
     * are dragged.
     */
    private final List<ECProductDetail> mCandidateLiveListings = new ArrayList<>();
    private final MyWaitToLiveItemsAdapterEventListener mEventListener;

    public MyWaitToLiveItemsAdapter(MyWaitToLiveItemsAdapterEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the header disappears with the last listing instead
        // of standing alone; otherwise e.g. 3 listings give 4 rows.
        return (ArrayUtils.getLengthSafe(mCandidateLiveListings) > 0)
                ? (ArrayUtils.getLengthSafe(mCandidateLiveListings) + getHeaderCount())
                : 0;
    }

    /**
     * Moves one listing from the source row to the target row and reports whether it did. Adapter
     * positions become list indices by subtracting the header; if either index falls outside the
     * list (the header row gives -1), nothing changes and false refuses the drag step.
     */
    public boolean notifyItemMoved(WaitToLiveItemViewHolder srcHolder, WaitToLiveItemViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition() - getHeaderCount();
        int toPosition = targetHolder.getAdapterPosition() - getHeaderCount();
        final int itemCount = ArrayUtils.getLengthSafe(mCandidateLiveListings);
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < itemCount && toPosition < itemCount) {
            // Adjacent swaps shift every listing between the two indices by one, the same as
            // remove and reinsert; e.g. [A,B,C] moved from 0 to 2 becomes [B,A,C] then [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mCandidateLiveListings, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mCandidateLiveListings, i, i - 1);
                }
            }
            // Positions are read before notifyItemMoved, so they are the pre-move ones; the two
            // holders then trade badge numbers and stored positions, keeping the position sent
            // with a delete tap in step with where each row now sits.
            int srcHolderAdapterPosition = srcHolder.getAdapterPosition();
            int targetHolderAdapterPosition = targetHolder.getAdapterPosition();
            srcHolder.setBadgeNumber(targetHolderAdapterPosition);
            srcHolder.adapterPosition = targetHolderAdapterPosition;
            targetHolder.setBadgeNumber(srcHolderAdapterPosition);
            targetHolder.adapterPosition = srcHolderAdapterPosition;
            notifyItemMoved(srcHolderAdapterPosition, targetHolderAdapterPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER && holder instanceof WaitToLiveHeaderViewHolder) {
            WaitToLiveHeaderViewHolder headerViewHolder = (WaitToLiveHeaderViewHolder) holder;
            // The count passed is listings only, not the header row itself.
            headerViewHolder.setCountingDescription(ArrayUtils.getLengthSafe(mCandidateLiveListings));
            headerViewHolder.tvDeleteAll.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Shift past the header: position 1 binds list index 0.
            final ECProductDetail productDetail = mCandidateLiveListings.get(position - getHeaderCount());
            WaitToLiveItemViewHolder itemHolder = (WaitToLiveItemViewHolder) holder;
            itemHolder.onBind(productDetail, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the header is built as a listing row.
        if (viewType == VIEW_TYPE_HEADER) {
            AucListitemMyLivesLiveVideoHeaderBinding viewBinding =
                    AucListitemMyLivesLiveVideoHeaderBinding.inflate(inflater, parent, false);
            return new WaitToLiveHeaderViewHolder(viewBinding, mEventListener);
        } else {
            AucListitemMyLivesLiveListingCandidateBinding viewBinding =
                    AucListitemMyLivesLiveListingCandidateBinding.inflate(inflater, parent, false);
            return new WaitToLiveItemViewHolder(viewBinding, mEventListener);
        }
    }

    public void removeAllLiveListing() {
        // Clearing makes getItemCount return 0, so the header row goes away too.
        mCandidateLiveListings.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the listing at an adapter position, which must be an item row (at least 1 and within
     * the list) or List.remove throws. Rows after it are rebound so their badges and stored
     * positions drop by one; e.g. with 4 listings (5 rows), removing position 2 leaves 4 rows and
     * rebinds positions 2 and 3.
     */
    public void removeLiveListing(int adapterPosition) {
        mCandidateLiveListings.remove(adapterPosition - getHeaderCount());
        notifyItemRemoved(adapterPosition);
        final int newItemCount = mCandidateLiveListings.size() + getHeaderCount();
        // The rebind is skipped when only the header count would remain or when the removed row
        // was the last one, since then no rows followed it.
        if (newItemCount != getHeaderCount() && newItemCount != adapterPosition) {
            notifyItemRangeChanged(adapterPosition, newItemCount - adapterPosition);
        }
        // should update header counter, or remove the header with the last listing
        if (mCandidateLiveListings.isEmpty()) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Replaces the whole list by copying the caller's elements, so later changes to the caller's
     * list do not reach the adapter.
     */
    public void updateProductDetailItems(List<ECProductDetail> items) {
        mCandidateLiveListings.clear();
        mCandidateLiveListings.addAll(items);
        notifyDataSetChanged();
    }

    public interface MyWaitToLiveItemsAdapterEventListener extends ItemTouchHelperAdapter {
        void onItemClicked(ECProductDetail item);

        void onItemDeleteClicked(int adapterPosition, ECProductDetail productDetail);

        void onDeleteAllClicked();
    }

    /**
     * Every conversion between adapter position and list index in this adapter subtracts this
     * value.
     */
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * ItemTouchHelper callback that starts dragging on long press and never swipes.
     */
    public static class DragAndDrop extends ItemTouchHelper.SimpleCallback {
        final ItemTouchHelperAdapter adapter;

        public DragAndDrop(ItemTouchHelperAdapter adapter) {
            super(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // Only listing rows may be dragged, and only up or down; the header gets no flags, so
            // it cannot be picked up.
            final int dragFlags = (holder.getItemViewType() == VIEW_TYPE_ITEM ? (ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0);
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // A move is proposed only between two listing rows; hovering over the header returns
            // false and the step is not applied.
            if (viewHolder instanceof WaitToLiveItemViewHolder && target instanceof WaitToLiveItemViewHolder) {
                WaitToLiveItemViewHolder srcViewHolder = (WaitToLiveItemViewHolder) viewHolder;
                WaitToLiveItemViewHolder targetViewHolder = (WaitToLiveItemViewHolder) target;
                return adapter.onItemMove(srcViewHolder, targetViewHolder);
            } else {
                return false;
            }
        }

        /**
         * Left empty because swiping is disabled and no swipe flags are given, so ItemTouchHelper
         * does not swipe rows.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Receives each drag step between two listing rows; its return value goes back to
     * ItemTouchHelper through onMove.
     */
    public interface ItemTouchHelperAdapter {

        boolean onItemMove(WaitToLiveItemViewHolder srcHolder, WaitToLiveItemViewHolder targetHolder);
    }

    /**
     * Row for one listing; it keeps the bound listing and its adapter position so the click
     * subscriptions made once in the constructor report current data after the holder is recycled.
     */
    public static class WaitToLiveItemViewHolder extends RecyclerView.ViewHolder {

        ECSuperImageView ivItemImage;

        AucCircleStamp csItemStatus;
        Tag tag;
        TextView tvItemSellerName;
        TextView tvItemTitle;
        TextView tvItemPrice;
        ImageButton btnDelete;
        ECSuperBadgeView numberBadge;

        /**
         * Set on bind and swapped by notifyItemMoved; sent with delete taps.
         */
        private int adapterPosition;
        private ECProductDetail item;
        private String appListingId;

        private final Tag.Spec directBuyTagSpec;
        private final Tag.Spec bidTagSpec;

        WaitToLiveItemViewHolder(AucListitemMyLivesLiveListingCandidateBinding viewBinding,
                                 final MyWaitToLiveItemsAdapterEventListener listener) {
            super(viewBinding.getRoot());
            ivItemImage = viewBinding.ivItemImage;
            csItemStatus = viewBinding.circleStampStatus;
            tag = viewBinding.tagType;
            tvItemSellerName = viewBinding.tvItemStoreName;
            tvItemTitle = viewBinding.tvItemTitle;
            tvItemPrice = viewBinding.tvItemPrice;
            btnDelete = viewBinding.btnDelete;
            numberBadge = viewBinding.numberBadge;
            // The handlers read item and adapterPosition when they run, not when subscribed, so
            // rebinding retargets them; a null listener makes both handlers do nothing.
            FastClickUtils.fastClicks(itemView)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (listener != null) {
                                listener.onItemClicked(item);
                            }
                        }
                    });
            FastClickUtils.fastClicks(btnDelete)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (listener != null) {
                                listener.onItemDeleteClicked(adapterPosition, item);
                            }
                        }
                    });
            // Both tag specs are built once per holder and reused on every bind.
            directBuyTagSpec = TagSpecUtils.getDirectBuyTagSpec(itemView.getContext());
            bidTagSpec = TagSpecUtils.getBidTagSpec(itemView.getContext());
        }

        public String getAppListingId() {
            return appListingId;
        }

        /**
         * Callers pass an adapter position, so the badge counts listings from 1.
         */
        private void setBadgeNumber(int number) {
            numberBadge.setText(String.valueOf(number));
        }

        /**
         * A non-empty status shows the stamp and dims the image to half opacity; an empty one
         * hides the stamp but keeps its space and restores full opacity, which a recycled row
         * needs after showing a status.
         */
        private void setItemStatus(ECProductDetail productDetail) {
            String statusText = ECProductHelper.getProductDetailStatusText(productDetail);
            if (TextUtils.isEmpty(statusText)) {
                csItemStatus.setVisibility(View.INVISIBLE);
                ivItemImage.setAlpha(1.0f);
            } else {
                csItemStatus.setText(statusText);
                csItemStatus.setVisibility(View.VISIBLE);
                ivItemImage.setAlpha(0.5f);
            }
        }

        /**
         * The listing type comes from the product's type and bid, and picks which of the two
         * prebuilt specs the tag shows.
         */
        private void updateTagSpec(ECProductDetail productDetail) {
            final int listingType =
                    ECProductHelper.getListingType(productDetail.getType(), productDetail.getBid());
            // types 1 and 2 are bid listings, type 4 keeps the current spec
            if (listingType == 1 || listingType == 2) {
                tag.setSpec(bidTagSpec);
            } else if (listingType != 4) {
                tag.setSpec(directBuyTagSpec);
            }
        }

        /**
         * Stores the listing, its adapter position and id for the click handlers and
         * getAppListingId, then fills every view; the badge gets the adapter position, so the
         * first listing under the header shows 1.
         */
        void onBind(ECProductDetail productDetail, int adapterPosition) {
            this.item = productDetail;
            this.adapterPosition = adapterPosition;
            this.appListingId = productDetail.getId();
            ivItemImage.load(productDetail.getFirstImageCrop02Url());
            tvItemSellerName.setText(productDetail.getSellerTitle());
            tvItemTitle.setText(productDetail.getTitle());
            tvItemPrice.setText(StringUtils.getPrice(productDetail.getPriceOnUI()));
            setItemStatus(productDetail);
            updateTagSpec(productDetail);
            numberBadge.setText(String.valueOf(adapterPosition));
        }
    }

    /**
     * Header row with the waiting-listing count, a long-press hint and a delete-all control.
     */
    static class WaitToLiveHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemsWaitToLive;
        TextView tvDeleteAll;
        /**
         * Theme colour resolved once from aucTextSecondaryAlt and used only for the long-press
         * hint.
         */
        int colorTextSecondaryAlt;

        WaitToLiveHeaderViewHolder(AucListitemMyLivesLiveVideoHeaderBinding viewBinding,
                                   final MyWaitToLiveItemsAdapterEventListener listener) {
            super(viewBinding.getRoot());
            tvItemsWaitToLive = viewBinding.descriptionTv;
            tvDeleteAll = viewBinding.tvDeleteAll;
            colorTextSecondaryAlt =
                    StyledAttrsKt.getStyledAttrs(viewBinding.getRoot().getContext()).getColor(R.attr.aucTextSecondaryAlt);
            // Unlike item rows, this calls the listener without a null check, so a header needs a
            // non-null listener.
            FastClickUtils.fastClicks(tvDeleteAll).subscribe(o -> listener.onDeleteAllClicked());
        }

        /**
         * Builds one string of the count text followed by the hint and colours only the hint; e.g.
         * if the count text has 10 chars and the hint 8, the span covers 10 to 18. The text is
         * hidden when count is zero.
         */
        public void setCountingDescription(int count) {
            Resources resources = tvItemsWaitToLive.getResources();
            String countingDescription =
                    resources.getString(R.string.auc_live_video_items_wait_to_live_items_counts, count);
            String longPressReminderDescription =
                    resources.getString(R.string.auc_live_video_items_long_press_to_move);
            SpannableString spannableString =
                    new SpannableString(countingDescription + longPressReminderDescription);
            spannableString.setSpan(new ForegroundColorSpan(colorTextSecondaryAlt), countingDescription.length(),
                    countingDescription.length() + longPressReminderDescription.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemsWaitToLive.setText(spannableString);
            tvItemsWaitToLive.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

    }

}
