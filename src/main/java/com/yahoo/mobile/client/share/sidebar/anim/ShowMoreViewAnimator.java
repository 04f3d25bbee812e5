/*
 * Expands a show item's hidden items into the top container above the row. The height duration
 * scales with the item count, and the icon rotation starts one unit later with a shorter duration.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class ShowMoreViewAnimator extends BaseExpandItemAnimator<SidebarMenuShowItem> {
    public ShowMoreViewAnimator(SidebarMenuShowItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View view) {
        // Hidden items use the plain menu item layout in the top container.
        animateExpand(
                Collections.unmodifiableList(item.hiddenItems),
                view, false, R.layout.sidebar_menu_item);
    }

    @Override
    protected final void configureAnimator(ValueAnimator animator) {
        // Set the duration of animator.
        int maxDuration = getMaxDuration();
        // With a unit of 50 and a max of 300, five hidden items give 250 and seven give 300.
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Collections.unmodifiableList(item.hiddenItems).size() * duration);
        animator.setDuration(duration);
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        // Set the delay and duration of rotation animation.
        animator.setStartDelay(getUnitDuration());
        // Rotation length is (count minus two) units, at least one, capped at the max: with five
        // items and a unit of 50, it starts at 50 and runs 150, ending at 200 while the height
        // ends at 250; two or fewer items give 50.
        int maxDuration = getMaxDuration();
        int duration = getUnitDuration();
        duration = Math.min(maxDuration,
                Math.max(1, Collections.unmodifiableList(item.hiddenItems).size() - 2) * duration);
        animator.setDuration(duration);
    }
}
