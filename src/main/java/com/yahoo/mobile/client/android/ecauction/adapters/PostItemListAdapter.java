/*
 * Builds list rows for a seller's posted items, each wrapped in an ECPostedItemRelativeLayout. Ids
 * added to fadedItemIds make their rows draw at 30% opacity on the next getView. Tapping a row's
 * show-more icon first stores that row in clickedLayout and then calls onClickListener. The caller
 * can afterwards call animateToDeleted, which collapses the stored row through
 * HeightCollapseAnimation.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.ui.ECPostedItemRelativeLayout;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PostItemListAdapter extends ArrayAdapter<ECPostedItem> {
    private final Resources resources;
    /**
     * Held in a list, not a set, so an id added twice stays faded until it has been removed twice;
     * remove takes out only one copy.
     */
    private final List<String> fadedItemIds;
    /**
     * Set only by the show-more click handler. animateToDeleted and HeightCollapseAnimation both
     * use it, so it must be set before a collapse starts.
     */
    public ECPostedItemRelativeLayout clickedLayout;

    public final void addFadedId(String itemId) {
        fadedItemIds.add(itemId);
    }

    public final void removeFadedId(String itemId) {
        fadedItemIds.remove(itemId);
    }

    public final void clearFadedIds() {
        fadedItemIds.clear();
    }

    public PostItemListAdapter(Context context, List<ECPostedItem> objects) {
        super(context, 0, objects);
        resources = context.getResources();
        fadedItemIds = new ArrayList<String>();
    }

    /**
     * When null, show-more taps do nothing and clickedLayout stays unchanged.
     */
    public ListViewOnClickListenr onClickListener;

    /**
     * Collapses the last clicked row; the listener hears when the row is gone.
     */
    public void animateToDeleted(Animation.AnimationListener listener) {
        // Starts from the row's current measured height and uses the platform's medium animation
        // time. The given listener is notified when the collapse ends.
        HeightCollapseAnimation animation = new HeightCollapseAnimation(this, clickedLayout.getMeasuredHeight());
        animation.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animation.setAnimationListener(listener);
        clickedLayout.startAnimation(animation);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view;

        // A new wrapper row is built when there is no recycled view, or when the recycled view has
        // a null tag. It is built from this position's item, and the item-row layout is inflated
        // into its posted_item_content container.
        if (convertView == null || convertView.getTag() == null) {
            final ECPostedItem posterItem = getItem(position);
            ECPostedItemRelativeLayout layout = new ECPostedItemRelativeLayout(parent, posterItem);

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final ViewGroup contentView = (ViewGroup) ViewUtils.findViewById(layout, R.id.posted_item_content);
            RelativeLayout childView = (RelativeLayout) inflater.inflate(R.layout.listitem_my_posted_item, contentView, false);
            contentView.addView(childView);

            view = layout;
        } else {
            view = convertView;
        }

        final TextView titleView = (TextView) ViewHolder.get(view, R.id.product_name);
        final TextView priceView = (TextView) ViewHolder.get(view, R.id.price);
        final TextView bidCountView = (TextView) ViewHolder.get(view, R.id.bargain_tag);
        final TextView stockQuantityView = (TextView) ViewHolder.get(view, R.id.stock_num);
        final TextView soldQuantityView = (TextView) ViewHolder.get(view, R.id.sold_num);
        final UriImageView pictureView = (UriImageView) ViewHolder.get(view, R.id.posted_item_img);
        final ImageView imgShowMore = (ImageView) ViewHolder.get(view, R.id.iv_posted_item_show_more);

        // Resets visibility because a collapse animation leaves its row GONE. Without this, a
        // recycled collapsed row would stay hidden for a new item.
        view.setVisibility(View.VISIBLE);

        // 在清單中的商品要變淡
        final ECPostedItem postedItem = getItem(position);
        // Sets alpha on both branches, so a recycled row does not carry the faded look over to an
        // item that is not faded.
        if (fadedItemIds.contains(postedItem.getId())) {
            view.setAlpha(0.3f);
        } else {
            view.setAlpha(1.0f);
        }


        if (postedItem.getTitle() != null) {
            titleView.setText(Html.fromHtml(postedItem.getTitle()));
        }
        final String price = StringUtils.getPrice(String.valueOf(postedItem.getPrice()));
        priceView.setText(price);

        bidCountView.setVisibility(postedItem.isBargainEnabled() ? View.VISIBLE : View.INVISIBLE);

        // A missing type or the type "bid" hides the sold count. Every other type shows it.
        if (postedItem.getType() == null || postedItem.getType().equals("bid")) {
            soldQuantityView.setVisibility(View.GONE);
        } else {
            soldQuantityView.setText(buildSpannedText(String.valueOf(postedItem.getSoldQuantity()), resources.getString(R.string.posted_item_soldout)));
            soldQuantityView.setVisibility(View.VISIBLE);
        }

        stockQuantityView.setText(buildSpannedText(String.valueOf(postedItem.getTotalQuantity()), resources.getString(R.string.posted_item_instock)));

        // 商品圖片
        pictureView.loadUri(postedItem.getAuctionImagesUrl());

        // The row is bound to the current item on every call, including reused rows.
        final ECPostedItemRelativeLayout layout = (ECPostedItemRelativeLayout) view;
        layout.bind(postedItem);

        // The show-more icon appears only when ECProductHelper returns a non-empty action list for
        // this item's listing type, status, expiry and bargain flag. Otherwise the icon is made
        // invisible but keeps its space.
        if (!ArrayUtils.isEmpty(ECProductHelper.getSellerActions(postedItem.getListingType(), postedItem.getStatus(), postedItem.isExpired(), postedItem.isBargainEnabled()))) {
            imgShowMore.setVisibility(View.VISIBLE);
            imgShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // Storing the row before calling the listener means a later
                        // animateToDeleted collapses exactly this row.
                        clickedLayout = layout;
                        onClickListener.onListViewElementClick(imgShowMore, position);
                    }
                }
            });
        } else {
            imgShowMore.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    /**
     * Styles the number and the trailing label differently: the number gets the default font, the
     * title color and the 16 size; the label gets a thin font, a lighter color and the 12 size.
     * For example, "12" plus a 3-character label gives spans 0–2 for the number and 2–5 for the
     * label.
     */
    private SpannableString buildSpannedText(String stockQuantity, String text) {
        SpannableString string = new SpannableString(stockQuantity + text);
        int stockQuantityLength = stockQuantity.length();
        int textLength = text.length();

        string.setSpan(new TypefaceSpan("default"), 0, stockQuantityLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new TypefaceSpan("sans-serif-thin"), stockQuantityLength, stockQuantityLength + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getInstance(), R.color.posted_item_title)), 0, stockQuantityLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getInstance(), R.color.posted_item_no_result_font_color)), stockQuantityLength, stockQuantityLength + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_size_16)), 0, stockQuantityLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_size_12)), stockQuantityLength, stockQuantityLength + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Receives the tapped show-more icon and the row position.
     */
    public interface ListViewOnClickListenr {
        void onListViewElementClick(View clickedImage, int position);
    }
}
