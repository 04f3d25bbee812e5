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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_cobranded_card_brand.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsCobrandedCardBrandBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ECSuperImageView} for the {@code @id/brand_logo} view.
     */
    @NonNull
    public final ECSuperImageView brandLogo;

    /**
     * The {@link TextView} for the {@code @id/brand_promo_text} view.
     */
    @NonNull
    public final TextView brandPromoText;

    // Only bind calls this, after brand_logo and brand_promo_text are found, so neither field is
    // null.
    private ShpListitemDealsCobrandedCardBrandBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView brandLogo, @NonNull TextView brandPromoText)
    {
        this.rootView = rootView;
        this.brandLogo = brandLogo;
        this.brandPromoText = brandPromoText;
    }

    /**
     * Bind a new {@link ShpListitemDealsCobrandedCardBrandBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_cobranded_card_brand.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsCobrandedCardBrandBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandBinding bind(@NonNull View rootView)
    {
        // i holds the ID of the current lookup, so the exception names the view that was missing.
        // brand_logo is checked first; if it is absent, brand_promo_text is not searched.
        int i = R.id.brand_logo;
        // Only the descendants of rootView are searched, not the root itself.
        ECSuperImageView brandLogo = ViewBindings.findChildViewById(rootView, i);
        if (brandLogo != null)
        {
            i = R.id.brand_promo_text;
            TextView brandPromoText = ViewBindings.findChildViewById(rootView, i);
            if (brandPromoText != null)
            {
                // The ConstraintLayout cast runs only after both children are found; another root
                // type throws ClassCastException.
                return new ShpListitemDealsCobrandedCardBrandBinding((ConstraintLayout) rootView, brandLogo, brandPromoText);
            }
        }
        // Reached only when a lookup returned null, with i still set to that ID.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsCobrandedCardBrandBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsCobrandedCardBrandBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsCobrandedCardBrandBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsCobrandedCardBrandBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false because with true LayoutInflater returns parent, and bind would
        // search the wrong view.
        View root = inflater.inflate(R.layout.shp_listitem_deals_cobranded_card_brand, parent, false);
        if (attachToParent)
        {
            // parent must be non-null whenever attachToParent is true.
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
