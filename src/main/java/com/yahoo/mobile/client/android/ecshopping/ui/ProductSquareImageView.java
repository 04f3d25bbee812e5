/*
 * Square product image that paints two optional overlays after the image itself. The promotion
 * mask is stretched over the whole view, and the rating badge is pinned to the bottom-right corner
 * at its intrinsic size. Overlay bounds are taken from the measured size and refreshed when layout
 * changes and when an overlay is replaced. setProductRating maps a ProductRating to a bundled
 * badge synchronously. setPromotionMask fetches its drawable through the configured image loader
 * and applies it when the load completes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductRating;
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener;

/**
 * Produce a square image view adaptive to it's parent width
 */
public class ProductSquareImageView extends SquareImageView {

    private Drawable mRatingMask;
    private Drawable mPromotionMask;

    public ProductSquareImageView(Context context) {
        super(context);
    }

    public ProductSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateMaskBounds() {
        updatePromotionMaskBounds();
        updateRatingMaskBounds();
    }

    private void updatePromotionMaskBounds() {
        if (mPromotionMask != null) {
            mPromotionMask.setBounds(
                    0,
                    0,
                    getMeasuredWidth(),
                    getMeasuredHeight()
            );
        }
    }
    /**
     * Example: a 300x300 view with a 48x48 badge gives bounds (252, 252, 300, 300). Before the
     * first measure the size is 0, so bounds are recalculated on the next changed layout.
     */
    private void updateRatingMaskBounds() {
        if (mRatingMask != null) {
            mRatingMask.setBounds(
                    getMeasuredWidth() - mRatingMask.getIntrinsicWidth(),
                    getMeasuredHeight() - mRatingMask.getIntrinsicHeight(),
                    getMeasuredWidth(),
                    getMeasuredHeight()
            );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The promotion mask is drawn before the badge, so the badge appears on top.
        if (mPromotionMask != null) {
            mPromotionMask.draw(canvas);
        }

        if (mRatingMask != null) {
            mRatingMask.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds depend only on size, so they are refreshed only when the layout actually changed.
        if (changed) {
            updateMaskBounds();
        }
    }

    public void setProductRating(@Nullable ProductRating rating) {
        if (rating != null) {
            switch (rating) {
                // ADULT and RESTRICTED share one badge; any value not listed here clears it.
                case ADULT:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_restricted);
                    break;
                case RESTRICTED:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_restricted);
                    break;
                case GAME_GENERAL:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_ce_general);
                    break;
                case GAME_PROTECTED:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_ce_6);
                    break;
                case GAME_PG12:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_ce_12);
                    break;
                case GAME_PG15:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_ce_15);
                    break;
                case GAME_RESTRICT:
                    mRatingMask = getResources().getDrawable(R.drawable.shp_ic_product_ce_restricted);
                    break;
                default:
                    mRatingMask = null;
            }
        } else {
            mRatingMask = null;
        }

        // Bounds are set here because a new badge can arrive without any layout change.
        updateRatingMaskBounds();
        invalidate();
    }

    /**
     * Set promotion mask drawable
     *
     * @param promotionMaskUrl  url of the mask
     */
    public void setPromotionMask(@Nullable String promotionMaskUrl) {
        // A null or empty URL clears the mask and redraws only if a mask was present.
        if (TextUtils.isEmpty(promotionMaskUrl)) {
            if (mPromotionMask != null) {
                mPromotionMask = null;
                invalidate();
            }
            return;
        }

        // The load is asynchronous, so any previously set mask stays drawn until it completes.
        ShpEnvironment.INSTANCE.getConfig().getImageLoader().loadImageAsDrawable(getContext(), promotionMaskUrl, new CustomTargetListener<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource) {
                mPromotionMask = resource;
                // The loaded drawable gets full-view bounds before the redraw, since no layout
                // pass follows.
                updatePromotionMaskBounds();
                invalidate();
            }

            @Override
            public void onLoadCleared() {
                // When the loader clears the resource, the reference is dropped so onDraw no
                // longer paints it.
                mPromotionMask = null;
            }
        });
    }

}
