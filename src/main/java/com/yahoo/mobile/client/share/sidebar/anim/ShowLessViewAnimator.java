/*
 * Collapses a show item's hidden items, which are in the top container above the row, and scales
 * the durations with their count.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class ShowLessViewAnimator extends BaseCollapseItemAnimator<SidebarMenuShowItem> {
    public ShowLessViewAnimator(SidebarMenuShowItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View view) {
        // Hidden items use the plain menu item layout in the top container because they sit above
        // the show row.
        animateCollapse(
                Collections.unmodifiableList(item.hiddenItems),
                view, false, R.layout.sidebar_menu_item);
    }

    @Override
    protected final void configureAnimator(ValueAnimator animator) {
        // Duration is hidden items times unit, capped at the max: with a unit of 50 and a max of
        // 300, five items give 250.
        int maxDuration = getMaxDuration();
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Collections.unmodifiableList(item.hiddenItems).size() * duration);
        animator.setDuration(duration);
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        // The icon rotation gets the same capped duration as the height change.
        int maxDuration = getMaxDuration();
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Collections.unmodifiableList(item.hiddenItems).size() * duration);
        animator.setDuration(duration);
    }
}
