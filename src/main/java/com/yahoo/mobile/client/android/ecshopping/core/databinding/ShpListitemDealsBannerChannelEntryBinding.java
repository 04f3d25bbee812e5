package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This class implements {@link ViewBinding} for the {@code shp_listitem_deals_banner_channel_entry.xml} layout.
 */
@SuppressWarnings({"LocalVariableName", "unused"})

public final class ShpListitemDealsBannerChannelEntryBinding implements ViewBinding
{
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ECSuperImageView} for the {@code @id/background} view.
     */
    @NonNull
    public final ECSuperImageView background;

    /**
     * The {@link ShpInfiniteCycleViewPager} for the {@code @id/banner_view_pager} view.
     */
    @NonNull
    public final ShpInfiniteCycleViewPager bannerViewPager;

    /**
     * The {@link ShpInfiniteCycleViewPager} for the {@code @id/big_promotions_viewpager} view.
     */
    @NonNull
    public final ShpInfiniteCycleViewPager bigPromotionsViewpager;

    /**
     * The {@link ShpRecyclerView} for the {@code @id/channel_entry_recyclerview} view.
     */
    @NonNull
    public final ShpRecyclerView channelEntryRecyclerview;

    /**
     * The {@link FrameLayout} for the {@code @id/channel_entry_container} view.
     */
    @NonNull
    public final FrameLayout channelEntryContainer;

    /**
     * The {@link ShpViewPager} for the {@code @id/channel_entry_view_pager} view.
     */
    @NonNull
    public final ShpViewPager channelEntryViewPager;

    /**
     * The {@link View} for the {@code @id/view_scroll_anchor} view.
     */
    @NonNull
    public final View viewScrollAnchor;

    /**
     * The {@link View} for the {@code @id/view_scroll_bg} view.
     */
    @NonNull
    public final View viewScrollBg;

    // Private so that instances come only from bind, which has already found every child view; all
    // fields are therefore non-null.
    private ShpListitemDealsBannerChannelEntryBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView background, @NonNull ShpInfiniteCycleViewPager bannerViewPager, @NonNull ShpInfiniteCycleViewPager bigPromotionsViewpager, @NonNull ShpRecyclerView channelEntryRecyclerview, @NonNull FrameLayout channelEntryContainer, @NonNull ShpViewPager channelEntryViewPager, @NonNull View viewScrollAnchor, @NonNull View viewScrollBg)
    {
        this.rootView = rootView;
        this.background = background;
        this.bannerViewPager = bannerViewPager;
        this.bigPromotionsViewpager = bigPromotionsViewpager;
        this.channelEntryRecyclerview = channelEntryRecyclerview;
        this.channelEntryContainer = channelEntryContainer;
        this.channelEntryViewPager = channelEntryViewPager;
        this.viewScrollAnchor = viewScrollAnchor;
        this.viewScrollBg = viewScrollBg;
    }

    /**
     * Bind a new {@link ShpListitemDealsBannerChannelEntryBinding} to the provided {@code rootView}.
     *
     * @param rootView The root {@link View} that corresponds to {@code shp_listitem_deals_banner_channel_entry.xml}.
     *                 This parameter must not be {@code null}.
     *
     * @return A newly-bound {@link ShpListitemDealsBannerChannelEntryBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerChannelEntryBinding bind(@NonNull View rootView)
    {
        // i always holds the ID of the lookup in progress, so a failed lookup is reported under
        // that exact view's name. Views are checked in field order, and only the first missing one
        // is reported.
        int i = R.id.background;
        // Only the descendants of rootView are searched; the root itself is never matched.
        ECSuperImageView background = ViewBindings.findChildViewById(rootView, i);
        if (background != null)
        {
            i = R.id.banner_view_pager;
            ShpInfiniteCycleViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, i);
            if (bannerViewPager != null)
            {
                i = R.id.big_promotions_viewpager;
                ShpInfiniteCycleViewPager bigPromotionsViewpager = ViewBindings.findChildViewById(rootView, i);
                if (bigPromotionsViewpager != null)
                {
                    i = R.id.channel_entry_recyclerview;
                    ShpRecyclerView channelEntryRecyclerview = ViewBindings.findChildViewById(rootView, i);
                    if (channelEntryRecyclerview != null)
                    {
                        i = R.id.view_scroll_anchor;
                        View viewScrollAnchor = ViewBindings.findChildViewById(rootView, i);
                        if (viewScrollAnchor != null)
                        {
                            i = R.id.view_scroll_bg;
                            View viewScrollBg = ViewBindings.findChildViewById(rootView, i);
                            if (viewScrollBg != null)
                            {
                                i = R.id.channel_entry_container;
                                FrameLayout channelEntryContainer = ViewBindings.findChildViewById(rootView, i);
                                if (channelEntryContainer != null)
                                {
                                    i = R.id.channel_entry_view_pager;
                                    ShpViewPager channelEntryViewPager = ViewBindings.findChildViewById(rootView, i);
                                    if (channelEntryViewPager != null)
                                    {
                                        // The cast runs only after all children are found. A root that
                                        // is not a ConstraintLayout therefore fails with
                                        // ClassCastException, not with the missing-view message.
                                        return new ShpListitemDealsBannerChannelEntryBinding((ConstraintLayout) rootView, background, bannerViewPager, bigPromotionsViewpager, channelEntryRecyclerview, channelEntryContainer, channelEntryViewPager, viewScrollAnchor, viewScrollBg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i still holds the ID that was not found.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a new {@link ShpListitemDealsBannerChannelEntryBinding} instance from the {@link LayoutInflater}.
     *
     * @param inflater The layout inflater used to inflate the underlying root view.
     *
     * @return A newly-inflated {@link ShpListitemDealsBannerChannelEntryBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerChannelEntryBinding inflate(@NonNull LayoutInflater inflater)
    {
        // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
        // added to a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new {@link ShpListitemDealsBannerChannelEntryBinding} instance from the {@link LayoutInflater}. Optionally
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
     * @return A newly-inflated {@link ShpListitemDealsBannerChannelEntryBinding} instance.
     */
    @NonNull
    public static ShpListitemDealsBannerChannelEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // attachToRoot is always false here. With true, LayoutInflater returns the parent instead
        // of the inflated root, and bind would search the wrong view.
        View root = inflater.inflate(R.layout.shp_listitem_deals_banner_channel_entry, parent, false);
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
        // Returns the same view that bind received, so callers add or remove this instance.
        return rootView;
    }
}
