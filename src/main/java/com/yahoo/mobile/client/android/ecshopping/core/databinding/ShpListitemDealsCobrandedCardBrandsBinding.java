package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_cobranded_card_brands.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsCobrandedCardBrandsBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link RecyclerView} for the {@code @id/brand_list} view.
     */
    @NonNull
    public final RecyclerView brandList;

    /**
     * The {@link TextView} for the {@code @id/subtitle} view.
     */
    @NonNull
    public final TextView subtitle;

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

    // Only bind calls this, after all four children are found, so every field is non-null.
    private ShpListitemDealsCobrandedCardBrandsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView brandList, @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView watchAll)
    {
        this.rootView = rootView;
        this.brandList = brandList;
        this.subtitle = subtitle;
        this.title = title;
        this.watchAll = watchAll;
    }

    /**
     * Bind a new {@link ShpListitemDealsCobrandedCardBrandsBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_cobranded_card_brands.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsCobrandedCardBrandsBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandsBinding bind(@NonNull View rootView)
    {
        // i follows each lookup, so the exception names the first missing view in the order
        // brand_list, subtitle, title, watch_all. Later views are not searched once one is
        // missing.
        int i = R.id.brand_list;
        // Only the descendants of rootView are searched, never the root itself.
        RecyclerView brandList = ViewBindings.findChildViewById(rootView, i);
        if (brandList != null)
        {
            i = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, i);
            if (subtitle != null)
            {
                i = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, i);
                if (title != null)
                {
                    i = R.id.watch_all;
                    TextView watchAll = ViewBindings.findChildViewById(rootView, i);
                    if (watchAll != null)
                    {
                        // The cast comes only after all four lookups succeed. A root that is not a
                        // ConstraintLayout throws ClassCastException rather than the missing-view
                        // message.
                        return new ShpListitemDealsCobrandedCardBrandsBinding((ConstraintLayout) rootView, brandList, subtitle, title, watchAll);
                    }
                }
            }
        }
        // i still holds the ID whose lookup returned null.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsCobrandedCardBrandsBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsCobrandedCardBrandsBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandsBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsCobrandedCardBrandsBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsCobrandedCardBrandsBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsCobrandedCardBrandsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false so that the returned view is this layout's root. With true it
        // would be parent, and the lookups in bind would run against parent.
        View root = inflater.inflate(R.layout.shp_listitem_deals_cobranded_card_brands, parent, false);
        if (attachToParent)
        {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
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
