/*
 * Animates a menu row's sub-item area closing: it inflates and binds one view per sub-item into
 * the chosen container, sums their heights, then runs a height animation from that sum down to
 * zero. The accessory icon, if present, turns from -180 to 0 degrees in parallel. When the height
 * animation ends, both sub-item containers are emptied and returned to wrap-content height, the
 * item is marked collapsed, and onAnimationComplete is called. Subclasses pick the sub-items,
 * container and layout, and set the two durations.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.AdapterHelper;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.List;

/**
 * T is the menu item being collapsed; it is reachable as item from the base class.
 */
public abstract class BaseCollapseItemAnimator<T extends SidebarMenuItem>
        extends BaseNodeViewAnimator<T> {
    /**
     * Supplies the context, resources and layout inflater used to build and measure the sub-item
     * views.
     */
    private final SidebarMenuAdapter adapter;

    public BaseCollapseItemAnimator(T item, SidebarMenuAdapter adapter) {
        super(item, adapter.context.getResources());
        this.adapter = adapter;
    }

    /**
     * Called once on the height animator before it starts; subclasses set its duration here.
     */
    protected abstract void configureAnimator(ValueAnimator animator);
    protected abstract void configureRotationAnimator(ValueAnimator animator);

    /**
     * bottom selects sidebar_item_expandable_bottom when true and sidebar_item_expandable_top when
     * false; itemLayout is inflated once per sub-item.
     */
    protected final void animateCollapse(List<SidebarMenuItem> subitems, final View itemView,
            // In show less view, its items are hidden before this view, which are shown above.
            // But in other views, they are shown after this view, which are at bottom.
            boolean bottom,
            int itemLayout) {
        final View accessoryIcon = itemView.findViewById(R.id.accessory_icon);
        final ViewGroup subitemContainer = (ViewGroup) (bottom ?
                itemView.findViewById(R.id.sidebar_item_expandable_bottom)
                : itemView.findViewById(R.id.sidebar_item_expandable_top));
        // With no matching container nothing animates, so neither the state change nor
        // onAnimationComplete happens.
        if (subitemContainer == null) {
            return;
        }

        // Count the height of subitems.
        int defaultItemHeight = (int) adapter.context.getResources().getDimension(
                R.dimen.SidebarLayout_DefaultMenuItemHeight);
        // Example: sub-items measured at 48 and 56 plus one unplaced sub-item with a default
        // height of 48 give totalHeight 152, so the container animates from 152 to 0.
        int totalHeight = 0;
        for (int i = 0, n = subitems.size(); i < n; ++i) {
            SidebarMenuItem subitem = subitems.get(i);
            // Inflating with a parent attaches the new view and returns the parent, so the child
            // is read back by index; this assumes the container starts empty, which the
            // end-of-animation cleanup maintains.
            View subitemView = adapter.layoutInflater.inflate(itemLayout, subitemContainer);
            subitemView = subitemContainer.getChildAt(i);
            AdapterHelper.bindView(adapter.context, subitem, subitemView, null);
            // A position of -1 takes the dimension default instead of a measured height; other
            // views are measured with unspecified specs for their natural height.
            if (subitem.position != -1) {
                subitemView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += subitemView.getMeasuredHeight();
            } else {
                totalHeight += defaultItemHeight;
            }
        }

        // The evaluator is built around the container and interpolates between totalHeight and 0.
        final ValueAnimator heightAnimator = ValueAnimator.ofObject(
                new MenuItemAnimations.ViewHeightEvaluator(subitemContainer),
                totalHeight, 0);

        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both containers are checked because the collapse may have used either one; each
                // is hidden at once, then emptied and reset in a posted runnable on the current
                // thread's looper.
                T me = item;
                // Clear the subitem containers and restore their height.
                if (itemView != null) {
                    final ViewGroup subitemContainerExpanded = (ViewGroup) itemView.findViewById(
                            R.id.sidebar_item_expandable_bottom);
                    if (subitemContainerExpanded != null
                            && subitemContainerExpanded.getChildCount() > 0) {
                        subitemContainerExpanded.setVisibility(View.GONE);
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                subitemContainerExpanded.removeAllViews();
                                subitemContainerExpanded.getLayoutParams().height =
                                        ViewGroup.LayoutParams.WRAP_CONTENT;
                                subitemContainerExpanded.setVisibility(View.VISIBLE);
                            }

                        });
                    }
                    final ViewGroup subitemContainerShowLess = (ViewGroup) itemView.findViewById(
                            R.id.sidebar_item_expandable_top);
                    if (subitemContainerShowLess != null
                            && subitemContainerShowLess.getChildCount() > 0) {
                        subitemContainerShowLess.setVisibility(View.GONE);
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                subitemContainerShowLess.removeAllViews();
                                subitemContainerShowLess.getLayoutParams().height =
                                        ViewGroup.LayoutParams.WRAP_CONTENT;
                                subitemContainerShowLess.setVisibility(View.VISIBLE);
                            }

                        });
                    }
                }
                // This runs before the posted cleanup runnables, so onAnimationComplete sees the
                // state change but the containers may still hold children.
                me.state = SidebarMenuItem.UIState.COLLAPSED;
                // A show item is additionally reset to its show-more form.
                if (me instanceof SidebarMenuShowItem) {
                    SidebarMenuShowItem show = SidebarMenuShowItem.class.cast(me);
                    show.resetToShowMore();
                }
                onAnimationComplete();
            }

        });
        configureAnimator(heightAnimator);

        // With an icon, height and rotation run together in one set; without one, only the height
        // animator runs.
        if (accessoryIcon != null) {
            accessoryIcon.setVisibility(View.VISIBLE);

            ObjectAnimator rotation = ObjectAnimator.ofFloat(accessoryIcon,
                    "rotation", -180F, 0F);
            configureRotationAnimator(rotation);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(heightAnimator, rotation);
            set.start();
        } else {
            heightAnimator.start();
        }
    }
}
