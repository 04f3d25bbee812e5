package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_banner_promotion_item.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsBannerPromotionItemBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ECSuperImageView rootView;

    /**
     * The {@link ECSuperImageView} for the {@code @id/banner_promotion_img} view.
     */
    @NonNull
    public final ECSuperImageView bannerPromotionImg;

    // Both arguments are the same view, because the layout's root is the banner_promotion_img
    // image itself.
    private ShpListitemDealsBannerPromotionItemBinding(@NonNull ECSuperImageView rootView, @NonNull ECSuperImageView bannerPromotionImg)
    {
        this.rootView = rootView;
        this.bannerPromotionImg = bannerPromotionImg;
    }

    /**
     * Bind a new {@link ShpListitemDealsBannerPromotionItemBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_banner_promotion_item.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsBannerPromotionItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerPromotionItemBinding bind(@NonNull View rootView)
    {
        // This check is needed because no child lookup follows. Without it, a null root would pass
        // both casts and yield a binding whose fields are null.
        if (rootView == null)
        {
            throw new NullPointerException("rootView");
        }

        // No search is done: the root carries @id/banner_promotion_img and is cast directly. A
        // root of any other type throws ClassCastException.
        ECSuperImageView bannerPromotionImg = (ECSuperImageView) rootView;
        return new ShpListitemDealsBannerPromotionItemBinding((ECSuperImageView) rootView, bannerPromotionImg);
    }

    /**
     * Inflate a new {@link ShpListitemDealsBannerPromotionItemBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsBannerPromotionItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerPromotionItemBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsBannerPromotionItemBinding} instance from the {@link LayoutInflater}. Optionally
     * include the new inflated view in a provided {@code parent} {@link ViewGroup}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     * @param parent An optional {@link ViewGroup} to be the parent of the inflated view. If {@code attachToParent} is
     *               {@code true}, the inflated view is attached to this parent; otherwise, this parameter is only used
     *               to generate the correct {@link android.view.ViewGroup.LayoutParams} for the root view.
     * @param attachToParent Whether the inflated view should be attached to the {@code parent} view group. If {@code false},
     *                       {@code parent} is only used to create the correct subclass of {@link android.view.ViewGroup.LayoutParams}
     *                       for the root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsBannerPromotionItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerPromotionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false so that the returned view is the image itself rather than parent;
        // the casts in bind depend on this.
        View root = inflater.inflate(R.layout.shp_listitem_deals_banner_promotion_item, parent, false);
        if (attachToParent)
        {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ECSuperImageView getRoot()
    {
        return rootView;
    }
}
