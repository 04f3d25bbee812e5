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
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_channel_entry_item.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsChannelEntryItemBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ECSuperImageView} for the {@code @id/image} view.
     */
    @NonNull
    public final ECSuperImageView image;

    /**
     * The {@link TextView} for the {@code @id/title} view.
     */
    @NonNull
    public final TextView title;

    // Only bind calls this, after both image and title have been found, so neither field is null.
    private ShpListitemDealsChannelEntryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView image, @NonNull TextView title)
    {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
    }

    /**
     * Bind a new {@link ShpListitemDealsChannelEntryItemBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_channel_entry_item.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsChannelEntryItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryItemBinding bind(@NonNull View rootView)
    {
        // i always names the lookup in progress. When image is missing, the exception reports
        // image, and title is never searched.
        int i = R.id.image;
        ECSuperImageView image = ViewBindings.findChildViewById(rootView, i);
        if (image != null)
        {
            i = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, i);
            if (title != null)
            {
                // The root cast happens only after both children are found; a root of another type
                // throws ClassCastException.
                return new ShpListitemDealsChannelEntryItemBinding((ConstraintLayout) rootView, image, title);
            }
        }
        // Reached only on a failed lookup; i holds that view's ID.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsChannelEntryItemBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsChannelEntryItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryItemBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsChannelEntryItemBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsChannelEntryItemBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false so that inflate returns this layout's root rather than parent,
        // which bind requires.
        View root = inflater.inflate(R.layout.shp_listitem_deals_channel_entry_item, parent, false);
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
