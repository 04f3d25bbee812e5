package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_channel_entry_page.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsChannelEntryPageBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final RecyclerView rootView;

    /**
     * The {@link RecyclerView} for the {@code @id/rv_channel_entry} view.
     */
    @NonNull
    public final RecyclerView rvChannelEntry;

    // Both arguments are the same view, because the layout's root is the rv_channel_entry
    // RecyclerView itself.
    private ShpListitemDealsChannelEntryPageBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvChannelEntry)
    {
        this.rootView = rootView;
        this.rvChannelEntry = rvChannelEntry;
    }

    /**
     * Bind a new {@link ShpListitemDealsChannelEntryPageBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_channel_entry_page.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsChannelEntryPageBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryPageBinding bind(@NonNull View rootView)
    {
        // This check is needed because no child lookup follows. Without it, a null root would pass
        // the casts and produce a binding with null fields.
        if (rootView == null)
        {
            throw new NullPointerException("rootView");
        }

        // No search is done: the root carries @id/rv_channel_entry and is cast directly. A root of
        // another type throws ClassCastException.
        RecyclerView rvChannelEntry = (RecyclerView) rootView;
        return new ShpListitemDealsChannelEntryPageBinding((RecyclerView) rootView, rvChannelEntry);
    }

    /**
     * Inflate a new {@link ShpListitemDealsChannelEntryPageBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsChannelEntryPageBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryPageBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsChannelEntryPageBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsChannelEntryPageBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsChannelEntryPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is false so that the returned view is the RecyclerView itself and not
        // parent; the casts in bind rely on this.
        View root = inflater.inflate(R.layout.shp_listitem_deals_channel_entry_page, parent, false);
        if (attachToParent)
        {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RecyclerView getRoot()
    {
        return rootView;
    }
}
