/*
 * Adapts a CMS promotion page to a RecyclerView. The first mHeaderCount rows are header rows bound
 * from one main content object: banner image, two optional titles, and a banner colour taken from
 * the loaded image. The remaining rows are product cards from the grid items. Tapping a card posts
 * a click event with its item on the default EventBus. setHeaderVisible and doHeaderAnimate
 * control the header's visibility and a fade-in that plays once.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CmsDetailRecyclerAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEWTYPE = 0;
    private static final int ITEM_VIEWTYPE = 1;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<ECCmsGridItem> mGridItems;
    private ECCmsPromotionMainContent mMainContent; // Control only 1 header.
    /**
     * Number of leading header rows; each one binds the same main content.
     */
    private final int mHeaderCount;
    private boolean mIsHeaderVisible = true;
    /**
     * One-shot flag set by doHeaderAnimate and cleared by the next header bind that has main
     * content.
     */
    private boolean animateHeader = false;

    public CmsDetailRecyclerAdapter(Context context, final int headerCount, final ECCmsPromotionMainContent mainContent) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mMainContent = mainContent;
        mHeaderCount = headerCount;
        // Starts empty, so the item count equals headerCount until grid content arrives.
        mGridItems = new ArrayList<>();
    }

    @Nullable
    private ECCmsGridItem getItem(int position) {
        // Example with one header: position 0 gives null and position 3 gives grid index 2.
        if (position - mHeaderCount < 0) {
            return null;
        }
        return mGridItems.get(position - mHeaderCount);
    }

    public void doHeaderAnimate(){
        // The flag is set first because setHeaderVisible refreshes only when visibility changes;
        // if the header is already visible, the fade waits for the next header bind.
        this.animateHeader = true;
        setHeaderVisible(true);
    }

    @Override
    public int getItemCount() {
        // updateGridContent must not pass null, since size() is called here.
        return mGridItems.size() + mHeaderCount;
    }

    @Override
    public int getItemViewType(final int position) {
        if (position < mHeaderCount) {
            return HEADER_VIEWTYPE;
        }
        return ITEM_VIEWTYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than on the view type.
        if (holder instanceof CmsItemHolder) {
            ((CmsItemHolder) holder).bindCmsItem(getItem(position));
        } else if (holder instanceof CmsHeaderHolder){
            final CmsHeaderHolder itemHolder = ((CmsHeaderHolder) holder);
            // INVISIBLE keeps the header's space, unlike GONE, so the rows below do not shift.
            itemHolder.mHeader.setVisibility(mIsHeaderVisible ? View.VISIBLE : View.INVISIBLE);
            if (mMainContent != null) {

                if (!TextUtils.isEmpty(mMainContent.getImage())) {
                    // The listener sets the banner background from the image once it loads.
                    itemHolder.mUriImageView.loadUri(mMainContent.getImage(), new SetBannerColorListener(itemHolder.mCmsBannerView));
                }
                if (!TextUtils.isEmpty(mMainContent.getTitle1())) {
                    itemHolder.mTitle.setText(mMainContent.getTitle1());
                    itemHolder.mTitle.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mMainContent.getTitle2())) {
                    itemHolder.mSubTitle.setText(mMainContent.getTitle2());
                    itemHolder.mSubTitle.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mSubTitle.setVisibility(View.GONE);
                }

                // Nested under the main-content check, so the flag stays set while main content is
                // null; clearing it stops later binds from replaying the fade.
                if(animateHeader){
                    ((CmsHeaderHolder)holder).mCmsBannerView.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.auc_fade_in));
                    animateHeader = false;
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == HEADER_VIEWTYPE) {
            return new CmsHeaderHolder(mLayoutInflater.inflate(R.layout.auc_cms_header, parent, false));
        }
        return new CmsItemHolder(mLayoutInflater.inflate(R.layout.auc_item_cms_promotion, parent, false));
    }

    public void setHeaderVisible(final boolean mIsHeaderVisible) {
        // Refreshes only on a real change, which avoids needless full rebinds.
        if (this.mIsHeaderVisible != mIsHeaderVisible) {
            this.mIsHeaderVisible = mIsHeaderVisible;
            notifyDataSetChanged();
        }
    }

    public void updateGridContent(ArrayList<ECCmsGridItem> content) {
        // Replaces the list and rebinds every row; content must not be null.
        mGridItems = content;
        notifyDataSetChanged();
    }


    public void updateMainContent(ECCmsPromotionMainContent mainContent) {
        mMainContent = mainContent;
        notifyDataSetChanged();
    }

    public static class CmsHeaderHolder extends RecyclerView.ViewHolder {

        /**
         * The whole item view, whose visibility setHeaderVisible controls.
         */
        private final View mHeader;
        private final UriImageView mUriImageView;
        private final View mCmsBannerView;
        private final TextView mTitle;
        private final TextView mSubTitle;

        CmsHeaderHolder(final View itemView) {
            super(itemView);
            mHeader = itemView;
            mUriImageView = ((UriImageView) itemView.findViewById(R.id.iv_cms));
            mCmsBannerView = itemView.findViewById(R.id.ll_ecmyauc_cms_banner);
            // Both titles are looked up inside the banner view, not the whole header.
            mTitle = ((TextView) mCmsBannerView.findViewById(R.id.tv_title));
            mSubTitle = ((TextView) mCmsBannerView.findViewById(R.id.tv_subtitle));
        }

    }

    public static class CmsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mProductTitleTv;
        private final TextView mPriceTv;
        private final TextView mOriginPriceTv;
        private final SquareImageView mProductImgSiv;
        /**
         * Last bound item; onClick posts it, and stays silent until one is bound.
         */
        private ECCmsGridItem mItem;
        private final View mView;

        CmsItemHolder(final View itemView) {
            super(itemView);
            mProductTitleTv = ((TextView) itemView.findViewById(R.id.cms_product_title));
            mPriceTv = (TextView) itemView.findViewById(R.id.cms_product_special_price);
            mOriginPriceTv = (TextView) itemView.findViewById(R.id.cms_product_origin_price);
            mProductImgSiv = (SquareImageView) itemView.findViewById(R.id.cms_product_img);
            mView = itemView;
        }

        public void bindCmsItem(final ECCmsGridItem item) {
            // Header positions give a null item; the holder is left as it was.
            if (item == null) {
                return;
            }

            mItem = item;
            if (!TextUtils.isEmpty(item.getTitle())) {
                mProductTitleTv.setText(item.getTitle());
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous item's title.
                mProductTitleTv.setText("");
            }

            if (!TextUtils.isEmpty(item.getImage())) {
                mProductImgSiv.loadUri(item.getImage());
            } else {
                mProductImgSiv.loadUri(null);
            }
            if (!TextUtils.isEmpty(item.getPromoPrice())) {
                // Digit-only prices are formatted by StringUtils.getPrice; anything else is shown
                // as given. For example "1200" is formatted, while "1,200" is shown as-is.
                if (item.getPromoPrice().matches("\\d+")) {
                    mPriceTv.setText(StringUtils.getPrice((item.getPromoPrice())));
                } else {
                    mPriceTv.setText((item.getPromoPrice()));
                }
            } else {
                mPriceTv.setText("");
            }
            if (!TextUtils.isEmpty(item.getPrice())) {
                // The original price is shown only when the promo price is empty or differs.
                // Example: promo "900" and price "1200" show both; promo "1200" and price "1200"
                // hide the original.
                if (TextUtils.isEmpty(item.getPromoPrice()) || !item.getPromoPrice().equals(item.getPrice())) {
                    if (item.getPrice().matches("\\d+")) {
                        mOriginPriceTv.setText(StringUtils.getPrice((item.getPrice())));
                    } else {
                        mOriginPriceTv.setText((item.getPrice()));
                    }
                    mOriginPriceTv.setVisibility(View.VISIBLE);
                } else {
                    mOriginPriceTv.setVisibility(View.GONE);
                }
            } else {
                mOriginPriceTv.setVisibility(View.GONE);
            }
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItem != null) {
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.CMS_PROMO_ITEM_CLICK, mItem));
            }
        }
    }

    public static class SetBannerColorListener extends SimpleImageLoadingStatusListener<Bitmap> {

        private View mBannerView;

        public SetBannerColorListener(View view) {
            mBannerView = view;
        }

        @Override
        public void onLoadComplete(@Nullable ImageView imageView, @Nullable Bitmap resource) {
            // Colours the banner with the image's dominant Palette colour, falling back to the
            // auc_fragment_background colour.
            if (mBannerView != null && imageView != null && resource != null) {
                int defaultColor = ResourcesCompat.getColor(imageView.getResources(), R.color.auc_fragment_background, null);
                Palette palette = Palette.from(resource).generate();
                int color = palette.getDominantColor(defaultColor);
                mBannerView.setBackgroundColor(color);
                // Dropping the view after the first success means later completions on this
                // listener leave the banner alone.
                mBannerView = null;
            }
        }
    }
}
