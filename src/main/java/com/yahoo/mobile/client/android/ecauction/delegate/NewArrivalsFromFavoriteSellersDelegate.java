/*
 * RecyclerView adapter delegate that binds ECHit items into rows showing image, title, price, a
 * bid or direct-buy tag, like state, store name and seller logo. Each created ViewHolder builds
 * its own ItemLikeEventDelegate wired to its like button, and the delegate records these so
 * clearLikeTask can clear them all. Seller logos come from a seller-id map that the owner can
 * replace. Clicks on the row and on the store row go to the listener with the holder's currently
 * bound item.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.adapters.AllNewArrivalsAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.ui.OrbUriImageView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemNewArrivalsFromFavoriteSellersBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delegate for new arrivals from favorite sellers
 */
public class NewArrivalsFromFavoriteSellersDelegate extends AllNewArrivalsAdapter.AllNewArrivalsAdapterDelegate<ECHit> {
    private final FragmentActivity mActivity;
    private final OnNewArrivalItemClickListener mListener;

    /**
     * Grows only in onCreateViewHolder, once per created holder, because holders are recycled
     * rather than rebuilt for each bind.
     */
    private final HashSet<ItemLikeEventDelegate<ECHit>> mLikeDelegates = new HashSet<>();

    // thread safe map of seller id to logo uri
    private ConcurrentHashMap<String, String> mSellerLogos = new ConcurrentHashMap<>();

    public NewArrivalsFromFavoriteSellersDelegate(FragmentActivity activity, OnNewArrivalItemClickListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Holders keep their delegates, so after this they still work but are no longer tracked for
     * clearing.
     */
    public void clearLikeTask() {
        for (ItemLikeEventDelegate<ECHit> likeDelegate : mLikeDelegates) {
            likeDelegate.clear();
        }
        mLikeDelegates.clear();
    }

    public void setSellerLogos(@NonNull ConcurrentHashMap<String, String> sellerLogos) {
        mSellerLogos = sellerLogos;
    }

    @Override
    public void onBindViewHolder(ECHit ecHit, @NonNull RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // A null hit hides the row; the holder keeps its previously bound item.
        if (ecHit == null) {
            holder.containerView.setVisibility(View.GONE);
        } else {
            // Set item for every item view holder, for later use
            holder.setItem(ecHit);

            holder.containerView.setVisibility(View.VISIBLE);
            holder.mProductPicURIImageView.load(ecHit.getImage());

            // Resets the height on every bind so a recycled holder's image view follows the new
            // image rather than keeping an earlier size.
            ViewGroup.LayoutParams layoutParams = holder.mProductPicURIImageView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mProductPicURIImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.mProductPicURIImageView.setLayoutParams(layoutParams);
            holder.mTitleTextView.setText(ecHit.getTitle());

            // The tag shows only when the hit has options; bidding hits get the bid spec, others
            // the direct-buy spec.
            if (ArrayUtils.getLengthSafe(ecHit.getOptions()) > 0) {
                holder.mTypeTag.setVisibility(View.VISIBLE);
                if (ecHit.isBidding()) {
                    holder.mTypeTag.setSpec(holder.bidTagSpec);
                } else {
                    holder.mTypeTag.setSpec(holder.directBuyTagSpec);
                }
            } else {
                holder.mTypeTag.setVisibility(View.GONE);
            }

            holder.mPriceTextView.setText(StringUtils.getPrice(ecHit.getPriceOnUI()));

            // Like state comes from FollowedItemsManager, not from the hit; the count is formatted
            // by getThousandCountString.
            holder.updateLikeStatus(ecHit.getId(), FollowedItemsManager.getInstance().hasItem(ecHit.getId()),
                    StringUtils.getThousandCountString(ecHit.getLikeCount()));

            holder.mStoreNameTv.setText(ecHit.getStoreName());
            // ConcurrentHashMap rejects a null key, so an empty id skips the lookup. The logo view
            // then keeps any image from an earlier bind. A missing entry passes null to load.
            if (!TextUtils.isEmpty(ecHit.getSellerId())) {
                String logo = mSellerLogos.get(ecHit.getSellerId());
                holder.mSellerLogoIv.load(logo);
            }


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        AucListitemNewArrivalsFromFavoriteSellersBinding binding = AucListitemNewArrivalsFromFavoriteSellersBinding.inflate(
                LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(binding, mActivity, mListener);
        // Registered here so clearLikeTask can reach this holder's delegate.
        mLikeDelegates.add(viewHolder.itemLikeEventDelegate);
        return viewHolder;
    }

    public static class ViewHolder extends AllNewArrivalsAdapter.AllNewArrivalsViewHolder {

        final View containerView;

        ECSuperImageView mProductPicURIImageView;
        TextView mTitleTextView;
        TextView mPriceTextView;
        Tag mTypeTag;
        TextView mLikeCountTv;
        ScaleAnimSelectorImageView mLikeBtn;

        // seller store info
        LinearLayout mStoreRow;
        ECSuperImageView mSellerLogoIv;
        TextView mStoreNameTv;

        private final Tag.Spec directBuyTagSpec;
        private final Tag.Spec bidTagSpec;

        private final ItemLikeEventDelegate<ECHit> itemLikeEventDelegate;
        private ECHit item;


        ViewHolder(AucListitemNewArrivalsFromFavoriteSellersBinding binding,
                   FragmentActivity activity, OnNewArrivalItemClickListener listener) {
            super(binding.getRoot());

            mProductPicURIImageView = binding.ivProductPic;
            mTitleTextView = binding.tvTitle;
            mPriceTextView = binding.tvPrice;
            mTypeTag = binding.tagType;

            mStoreRow = binding.storeRow;
            mSellerLogoIv = binding.storeLogoIv;
            mStoreNameTv = binding.storeName;
            containerView = binding.getRoot();
            // The item is read at click time, so clicks report the latest bound hit.
            containerView.setOnClickListener(v -> notifyItemClicked(listener, v));

            mLikeCountTv = binding.tvLikeCount;
            mLikeBtn = binding.btnLike;

            // The click listener also serves as the like listener, since its interface extends
            // OnLikeEventListener.
            ItemLikeEventDelegate.Builder<ECHit> builder = new ItemLikeEventDelegate.Builder<>(activity, mLikeBtn);
            builder.setOnLikeEventListener(listener);
            itemLikeEventDelegate = builder.build();

            // Assign event delegate to targetView
            mLikeBtn.setEventListener(itemLikeEventDelegate);

            mStoreRow.setOnClickListener(v -> notifyStoreClicked(listener, v));

            // Built once per holder and reused across binds.
            directBuyTagSpec = TagSpecUtils.getDirectBuyTagSpec(itemView.getContext());
            bidTagSpec = TagSpecUtils.getBidTagSpec(itemView.getContext());

        }

        private void notifyItemClicked(OnNewArrivalItemClickListener listener, View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter has pending
            // updates.
            listener.onNewArrivalItemClicked(v, this.item, this.getAdapterPosition());
        }

        private void notifyStoreClicked(OnNewArrivalItemClickListener listener, View v) {
            listener.onNewArrivalStoreClicked(v, this.item);
        }

        public void setItem(ECHit item) {
            this.item = item;
            // The item must be non-null because getId is called on it.
            itemLikeEventDelegate.setLikeTargetInfo(item, item.getId());
        }

        public void updateLikeStatus(String itemId, boolean isLike, String likeCountTxt) {
            // Drops status meant for another item, e.g. a holder recycled to show item B ignores
            // an update for item A.
            if (TextUtils.isEmpty(itemId) || item == null || !itemId.equals(item.getId())) {
                return;
            }
            mLikeCountTv.setActivated(isLike);
            mLikeCountTv.setText(likeCountTxt);
            mLikeBtn.setActivated(isLike);
            // The animation is cleared only when unliking, so a like animation already running can
            // finish.
            if (!isLike) {
                mLikeBtn.clearAnimation();
            }
        }
    }

    /**
     * Extending the like listener lets one object handle row clicks, store clicks and like events.
     */
    public interface OnNewArrivalItemClickListener extends AbstractLikeEventDelegate.OnLikeEventListener<ECHit> {
        void onNewArrivalItemClicked(View v, ECHit ecHit, int position);

        void onNewArrivalStoreClicked(View v, ECHit ecHit);
    }

}
