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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_flagship.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsFlagshipBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ConstraintLayout} for the {@code @id/discovery_flagship_stores} view.
     */
    @NonNull
    public final ConstraintLayout discoveryFlagshipStores;

    /**
     * The {@link ShpRecyclerView} for the {@code @id/rv_flagships} view.
     */
    @NonNull
    public final ShpRecyclerView rvFlagships;

    /**
     * The {@link TextView} for the {@code @id/title} view.
     */
    @NonNull
    public final TextView title;

    /**
     * The {@link ECSuperImageView} for the {@code @id/title_background} view.
     */
    @NonNull
    public final ECSuperImageView titleBackground;

    /**
     * The {@link TextView} for the {@code @id/watch_all} view.
     */
    @NonNull
    public final TextView watchAll;

    // rootView and discoveryFlagshipStores refer to the same view, because the root itself carries
    // that ID. Only bind calls this, after all other children are found.
    private ShpListitemDealsFlagshipBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout discoveryFlagshipStores, @NonNull ShpRecyclerView rvFlagships, @NonNull TextView title, @NonNull ECSuperImageView titleBackground, @NonNull TextView watchAll)
    {
        this.rootView = rootView;
        this.discoveryFlagshipStores = discoveryFlagshipStores;
        this.rvFlagships = rvFlagships;
        this.title = title;
        this.titleBackground = titleBackground;
        this.watchAll = watchAll;
    }

    /**
     * Bind a new {@link ShpListitemDealsFlagshipBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_flagship.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsFlagshipBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsFlagshipBinding bind(@NonNull View rootView)
    {
        // No lookup is done: the root is the discovery_flagship_stores view and is cast directly.
        // This cast runs before any search, so a root that is not a ConstraintLayout throws
        // ClassCastException even when children are missing.
        ConstraintLayout discoveryFlagshipStores = (ConstraintLayout) rootView;

        // i tracks the ID being looked up, so the exception names the first missing view in the
        // order rv_flagships, title, title_background, watch_all.
        int i = R.id.rv_flagships;
        // Only the descendants of rootView are searched, not the root itself.
        ShpRecyclerView rvFlagships = ViewBindings.findChildViewById(rootView, i);
        if (rvFlagships != null)
        {
            i = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, i);
            if (title != null)
            {
                i = R.id.title_background;
                ECSuperImageView titleBackground = ViewBindings.findChildViewById(rootView, i);
                if (titleBackground != null)
                {
                    i = R.id.watch_all;
                    TextView watchAll = ViewBindings.findChildViewById(rootView, i);
                    if (watchAll != null)
                    {
                        // The root is passed twice, once as the binding root and once as the
                        // discovery_flagship_stores field.
                        return new ShpListitemDealsFlagshipBinding((ConstraintLayout) rootView, discoveryFlagshipStores, rvFlagships, title, titleBackground, watchAll);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i holds that view's ID.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsFlagshipBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsFlagshipBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsFlagshipBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsFlagshipBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsFlagshipBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsFlagshipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false because with true LayoutInflater returns parent, and the direct
        // root cast in bind would then apply to the wrong view.
        View root = inflater.inflate(R.layout.shp_listitem_deals_flagship, parent, false);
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
