/*
 * List adapter that renders one tab's stream items. It asks a tab event listener for the item
 * count and for each item, then binds photo, avatar, seller info, title, price, type badge,
 * remaining time and follow state into a recycled item view. The listener is held through a weak
 * reference, so once it is collected the adapter reports zero items and returns views unbound. The
 * same listener also receives seller-info clicks and follow-button select changes, with the item
 * or item id stored as the view's tag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECBaseAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.lang.ref.WeakReference;

class ECMainFeedContentFragment$StreamItemAdapterInner extends ECBaseAdapter {
    private final int tabIndex;
    private final int itemLayoutId;
    /**
     * Weak so the adapter does not keep the listener alive; every read has to handle null.
     */
    private WeakReference<ECMainFeedContentFragment$StreamTabEventListener> listenerRef = null;
    public ECMainFeedContentFragment$StreamItemAdapterInner(int tabIndex, ECMainFeedContentFragment$StreamTabEventListener listener, int itemLayoutId) {
        this.tabIndex = tabIndex;
        listenerRef = new WeakReference<ECMainFeedContentFragment$StreamTabEventListener>(listener);
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        ECMainFeedContentFragment$StreamTabEventListener listener = listenerRef.get();
        return listener == null ? 0 : listener.getItemCount(tabIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        // One-time setup per inflated view; recycled views keep these visibility and long-click
        // settings.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            if (convertView.findViewById(2131756335) != null) {
                convertView.findViewById(2131756335).setVisibility(View.GONE);
            }
            if (convertView.findViewById(R.id.textview_time_remain) != null) {
                convertView.findViewById(R.id.textview_time_remain).setVisibility(View.VISIBLE);
            }
            convertView.setLongClickable(false);
        }

        ECMainFeedContentFragment$StreamTabEventListener listener = listenerRef.get();
        if (listener == null) {
            // With no listener or no item, the view goes back unbound and keeps whatever it showed
            // when last bound.
            return convertView;
        }

        final ECMainFeedFragment$StreamItem item = listener.getStreamItem(tabIndex, position);
        if (item == null) {
            return convertView;
        }

        // Apart from the popularity and remaining-time views, which are null-checked below, each
        // of these children is used directly, so the item layout must contain them.
        final UriImageView photoIv = (UriImageView) ViewHolder.get(convertView, R.id.discover_stream_post_photo_iv);
        final UriImageView avatarIv = (UriImageView) ViewHolder.get(convertView, R.id.user_avatar_iv);
        final View sellerInfoDetail = ViewHolder.get(convertView, R.id.seller_info_container_ll);
        final TextView screenNameTv = (TextView) ViewHolder.get(convertView, R.id.screenname_tv);
        final TextView popularityTv = (TextView) ViewHolder.get(convertView, R.id.popularity_num_tv);
        final TextView postTitleTv = (TextView) ViewHolder.get(convertView, R.id.discover_stream_post_title_tv);
        final ImageView mtypeIndicatorIv = (ImageView) ViewHolder.get(convertView, R.id.indicator_btype_iv);
        TextView postPriceTv = (TextView) ViewHolder.get(convertView, R.id.textview_price);
        TextView timeRemainTv = (TextView) ViewHolder.get(convertView, R.id.textview_time_remain);
        ECAnimScaleBounceButton favoriteBtn = (ECAnimScaleBounceButton) ViewHolder.get(convertView, R.id.btn_star_ecauction_auction_detail);

        // the first tab doesn't show the seller info UI, hide it
        if (tabIndex == 0) {
            sellerInfoDetail.setVisibility(View.GONE);
        } else {
            sellerInfoDetail.setVisibility(View.VISIBLE);
            // The item becomes the tag of the view the listener receives in onClick.
            sellerInfoDetail.setTag(item);
            sellerInfoDetail.setOnClickListener(listener);
        }

        photoIv.loadUri(item.imageUrl);
        // The row's current width; a view not yet laid out reports 0, which falls back to
        // wrap-content below.
        int deviceWidth = convertView.getWidth();
        ViewGroup.LayoutParams params = photoIv.getLayoutParams();
        // Height keeps the image's aspect ratio at full row width: a 400x600 image in a 300 px row
        // gives 300 * (600 / 400) = 450 px. A missing size, a zero dimension or an unmeasured row
        // leaves the height as wrap-content.
        if (item.imageSize == null || (item.imageSize.y * item.imageSize.x) == 0 || deviceWidth <= 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            photoIv.getLayoutParams().height = (int) (deviceWidth * ((float) item.imageSize.y / item.imageSize.x));
        }
        photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoIv.setLayoutParams(params);

        // An empty avatar URL, or one equal to the fixed URL checked here, loads a local drawable
        // resource URI instead.
        if (TextUtils.isEmpty(item.avatarUrl) || "https://img.example/dh/ap/social/profile/profile_b192.png".equals(item.avatarUrl)) {
            avatarIv.loadUri("drawable://2130838112");
        } else {
            avatarIv.loadUri(item.avatarUrl);
        }
        // Text is set in both branches, even to empty, so a recycled view does not keep the
        // previous item's name; the title below works the same way.
        if (TextUtils.isEmpty(item.sellerName)) {
            screenNameTv.setText("");
        } else {
            screenNameTv.setText(item.sellerName);
        }
        if (popularityTv != null) {
            popularityTv.setText(context.getString(2131298031, item.positiveRating));
        }
        if (TextUtils.isEmpty(item.title)) {
            postTitleTv.setText("");
        } else {
            postTitleTv.setText(item.title);
        }

        // Items with hasMType show one of three badges, with bidding taking priority over
        // bargainEnabled; other items hide the badge.
        if (item.hasMType) {

            mtypeIndicatorIv.setVisibility(View.VISIBLE);
            if (item.bidding) {
                mtypeIndicatorIv.setImageResource(2130838635);
            } else if (item.bargainEnabled) {
                mtypeIndicatorIv.setImageResource(2130838067);
            } else {
                mtypeIndicatorIv.setImageResource(2130838636);
            }
        } else {
            mtypeIndicatorIv.setVisibility(View.GONE);
        }

        postPriceTv.setText(StringUtils.getPrice(item.price));

        if (timeRemainTv != null) {
            // Only a positive onTime shows the remaining-time label; zero or negative hides it.
            if (item.onTime > 0) {
                timeRemainTv.setText(context.getString(2131297951, StringUtils.getTimeString(item.onTime)));
                timeRemainTv.setVisibility(View.VISIBLE);
            } else {
                timeRemainTv.setVisibility(View.GONE);
            }
        }

        // Follow state comes from FollowedItemsManager at bind time; the item id is attached as
        // both belonger and tag for the listener's select-change callback.
        favoriteBtn.setSelected(FollowedItemsManager.getInstance().hasItem(item.id));
        favoriteBtn.setBelonger(item.id);
        favoriteBtn.setOnSelectChangeListener(listener);
        favoriteBtn.setTag(item.id);

        return convertView;
    }
}
