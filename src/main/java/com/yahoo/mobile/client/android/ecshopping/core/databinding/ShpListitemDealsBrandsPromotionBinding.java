package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_brands_promotion.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsBrandsPromotionBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ShpDynamicSpanRecyclerView} for the {@code @id/ds_brand_promo_recycler_view} view.
     */
    @NonNull
    public final ShpDynamicSpanRecyclerView dsBrandPromoRecyclerView;

    /**
     * The {@link TextView} for the {@code @id/title} view.
     */
    @NonNull
    public final TextView title;

    /**
     * The {@link TextView} for the {@code @id/watch_all} view.
     */
    @NonNull
    public final TextView watchAll;

    // Only bind calls this, after all three children are found, so no field is null.
    private ShpListitemDealsBrandsPromotionBinding(@NonNull ConstraintLayout rootView, @NonNull ShpDynamicSpanRecyclerView dsBrandPromoRecyclerView, @NonNull TextView title, @NonNull TextView watchAll)
    {
        this.rootView = rootView;
        this.dsBrandPromoRecyclerView = dsBrandPromoRecyclerView;
        this.title = title;
        this.watchAll = watchAll;
    }

    /**
     * Bind a new {@link ShpListitemDealsBrandsPromotionBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_brands_promotion.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsBrandsPromotionBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBrandsPromotionBinding bind(@NonNull View rootView)
    {
        // i tracks the ID being looked up, so the exception names the first missing view. Views
        // are checked in order: recycler view, title, then watch_all.
        int i = R.id.ds_brand_promo_recycler_view;
        // Only descendants of rootView are searched, never the root itself.
        ShpDynamicSpanRecyclerView dsBrandPromoRecyclerView = ViewBindings.findChildViewById(rootView, i);
        if (dsBrandPromoRecyclerView != null)
        {
            i = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, i);
            if (title != null)
            {
                i = R.id.watch_all;
                TextView watchAll = ViewBindings.findChildViewById(rootView, i);
                if (watchAll != null)
                {
                    // The cast comes last. A root that is not a ConstraintLayout throws
                    // ClassCastException only once every child is present.
                    return new ShpListitemDealsBrandsPromotionBinding((ConstraintLayout) rootView, dsBrandPromoRecyclerView, title, watchAll);
                }
            }
        }
        // i still holds the ID whose lookup returned null.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsBrandsPromotionBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsBrandsPromotionBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBrandsPromotionBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsBrandsPromotionBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsBrandsPromotionBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBrandsPromotionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false because with true LayoutInflater returns parent, and bind would
        // then look for children in the wrong view.
        View root = inflater.inflate(R.layout.shp_listitem_deals_brands_promotion, parent, false);
        if (attachToParent)
        {
            // parent must be non-null whenever attachToParent is true, since it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot()
    {
        return rootView;
    }
}
