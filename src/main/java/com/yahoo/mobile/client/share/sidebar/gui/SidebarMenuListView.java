/*
 * A ListView for sidebar menus that accepts only a SidebarMenuAdapter and turns row clicks into
 * changes to the node model before redrawing. dispatchTouchEvent records the checked row ahead of
 * each touch. performItemClick reads and clears that value and maps it through the clicked node's
 * mapIndex. It then dispatches by row type: section headers toggle collapse, expandable items go
 * to expandItem or collapseItem, show-more and show-less items reveal or hide their hidden items,
 * and any other row gets ListView's default click. Each animated change stores an animator on the
 * node and then calls notifyDataSetChanged.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSectionHeader;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;
import com.yahoo.mobile.client.share.sidebar.anim.CollapseItemViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ExpandItemViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ShowLessViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ShowMoreViewAnimator;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * List view that updates the data model in response to item clicks. Also notifies the
 * listener when sub menu items have been loaded.
 */
public class SidebarMenuListView extends ListView {

    /**
     * Checked row captured at the start of each touch and read once by performItemClick as the
     * previous position. It is then reset to INVALID_POSITION, so a click not preceded by a touch
     * dispatch passes INVALID_POSITION to mapIndex.
     */
    private int checkedPosition = ListView.INVALID_POSITION;
    
    /**
     * Optional listener, null-checked before every call; told when an expand, collapse, show-more
     * or animated show-less finishes.
     */
    SidebarComponent.SubMenuItemsLoadedListener subMenuItemsLoadedListener;
    
    public SidebarMenuListView(final Context context) {
        super(context);
    }

    public SidebarMenuListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SidebarMenuListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setSubMenuItemsLoadedListener(SidebarComponent.SubMenuItemsLoadedListener listener) {
    	subMenuItemsLoadedListener = listener;
    }
    
    public SidebarComponent.SubMenuItemsLoadedListener getSubMenuItemsLoadedListener() {
    	return subMenuItemsLoadedListener;
    }
    
    /**
     * The check compares exact classes, so a subclass of SidebarMenuAdapter is rejected while null
     * is let through. This keeps the casts in getMenuAdapter valid.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (null != adapter) {
            if (!SidebarMenuAdapter.class.equals(adapter.getClass())) {
                throw new IllegalArgumentException("Expecting a " + SidebarMenuAdapter.class.getName());
            }
        }
        super.setAdapter(adapter);
    }
    
    private SidebarMenuAdapter getMenuAdapter() {
        ListAdapter adapter = super.getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter once header or footer views exist,
        // so the menu adapter must be unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) HeaderViewListAdapter.class.cast(adapter)).getWrappedAdapter();
        }
        
        // Also throws when no adapter is set, because null is never an instance of
        // SidebarMenuAdapter.
        if (!(adapter instanceof SidebarMenuAdapter)) {
            throw new IllegalStateException("Expected a " + SidebarMenuAdapter.class.getName());
        }
        
        return (SidebarMenuAdapter) adapter;
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Recorded before the superclass handles the event, so the value reflects the checked row
        // before this touch changes it.
        this.checkedPosition = getCheckedItemPosition();
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean result = false;
        // Here getAdapter may return the header wrapper; a row whose item is null gets only the
        // default ListView click.
        final SidebarNode sidebarNode = (SidebarNode) getAdapter().getItem(position);
        if (null == sidebarNode) {
             result = super.performItemClick(view, position, id);
        } else {
            final int rowViewType = getAdapter().getItemViewType(position);
            // Copied to a final local so the delayed runnables below can capture it; clearing the
            // field keeps a stale value from leaking into the next click.
            final int previousPosition = checkedPosition;
            checkedPosition = ListView.INVALID_POSITION;
            // mapIndex turns the clicked position and the previously checked one into a new
            // position. The sentinels -3 and -1 are handled right below, and any other value is
            // used as the row to check.
            final int newPosition = sidebarNode.mapIndex(position, previousPosition);
            // Try to fix selection, if at all required
            if (newPosition == -3) {
                // For -3 the previously checked row is restored after a 10 ms post, which runs
                // after this click has finished being handled.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListViewSelectionHelper.setCheckedPosition(SidebarMenuListView.this,
                        		previousPosition);
                    }
                }, 10);
            } else if (newPosition == -1) {
                // For -1 the checked row is cleared, also deferred by 10 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListViewSelectionHelper.clearCheckedPosition(SidebarMenuListView.this);
                    }
                }, 10);
            }
            

            // Row view type 2 is treated as a section header, and the cast assumes its node is a
            // SidebarMenuSectionHeader.
            if (2 == rowViewType) {
                // We handle section clicks explicitly
                final SidebarMenuSectionHeader sectionHeader = (SidebarMenuSectionHeader) sidebarNode;
                final SidebarMenuSection section = (SidebarMenuSection) sectionHeader.parent;
                // A click on a header whose section is missing or not collapsible does nothing and
                // returns false.
                if (null != section && section.collapsible) {
                    // We just toggle the collapsed state on click
                     section.collapsed = !section.collapsed;
                     ListViewSelectionHelper.setCheckedPosition(SidebarMenuListView.this,
                    		 newPosition);
                    getMenuAdapter().notifyDataSetChanged();
                }
            } else {
                    // Every view type other than 2 is cast to SidebarMenuItem.
                    final SidebarMenuItem sidebarMenuItem = (SidebarMenuItem) sidebarNode;
                    Analytics analytics = Analytics.getInstance();
                    // Expansion applies only to a non-checkable, expandable item with at least one
                    // child. A checkable parent falls through to the show-more, show-less and
                    // default checks.
                    if (!Util.isEmpty(Collections.unmodifiableList(sidebarMenuItem.children)) &&
                            sidebarMenuItem.expandable && !sidebarMenuItem.checkable) {
                        // Handle expand like view state transitions
                        if (sidebarMenuItem.state == SidebarMenuItem.UIState.COLLAPSED) {
                        	// Any state other than COLLAPSED leads to collapseItem. That method
                        	// acts only on EXPANDED, so a click during an EXPANDING or COLLAPSING
                        	// animation only logs analytics.
                        	analytics.trackInProductNavigation(sidebarMenuItem, true);
                            expandItem(sidebarMenuItem, newPosition);
                        } else {
                        	analytics.trackInProductNavigation(sidebarMenuItem, false);
                            collapseItem(sidebarMenuItem, newPosition);
                        }
                    } else {
                        if (sidebarMenuItem.itemId == R.id.sidebar_item_show_more) {
                        	analytics.trackNavigation(sidebarMenuItem, true);
                        	
                        	// Show the hidden items of a "Show more" node
                            final SidebarMenuShowItem sidebarShowItem = 
                            	(SidebarMenuShowItem) SidebarMenuShowItem.class.cast(sidebarMenuItem);
                            // Only a collapsed show-more item reacts; repeated clicks during
                            // EXPANDING change nothing.
                            if (sidebarShowItem.state == SidebarMenuItem.UIState.COLLAPSED) {
                                sidebarShowItem.state = SidebarMenuItem.UIState.EXPANDING;
                                final SidebarMenuAdapter adapter = getMenuAdapter();
                                
                                sidebarShowItem.animator = new ShowMoreViewAnimator(sidebarShowItem, adapter) {
									@Override
                                    public final void onAnimationComplete() {
                                        adapter.notifyDataSetChanged();
                                        ListViewSelectionHelper.setCheckedPosition(
                                        		SidebarMenuListView.this,
                                        		newPosition);
                                		// Outside touch mode the keyboard selection also returns
                                		// to the clicked row.
                                		if (!SidebarMenuListView.this.isInTouchMode()) {
                                			SidebarMenuListView.this.setSelection(position);
                                		}
                                		if (subMenuItemsLoadedListener != null) {
                                			subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                                		}
                                    }
                                };
                                
                                // This will trigger the animation for size changes
                                adapter.notifyDataSetChanged();
                                
                                //need to make the selection to be after the show more
                                final List<SidebarMenuItem> hiddenItems = Collections
                                .unmodifiableList(sidebarShowItem.hiddenItems);
                                final int hiddenItemCount = hiddenItems.size();
                                // The checked row moves back by the hidden-item count; for example
                                // newPosition 8 with 3 hidden items checks row 5. If newPosition
                                // is smaller than the count, the check is left as set earlier.
                                if (newPosition >= hiddenItemCount) {
                                	ListViewSelectionHelper.setCheckedPosition(this,
                                			newPosition - hiddenItemCount);
                                }
                            }
                        } else if (sidebarMenuItem.itemId == R.id.sidebar_item_show_less) {
                        	analytics.trackNavigation(sidebarMenuItem, false);
                        	
                        	final SidebarMenuShowItem sidebarShowItem = 
                        		(SidebarMenuShowItem) SidebarMenuShowItem.class.cast(sidebarMenuItem);
                        	// Only an expanded show-more item can be collapsed this way; paths
                        	// through here return false.
                        	if (sidebarShowItem.state == SidebarMenuItem.UIState.EXPANDED) {
                                final List<SidebarMenuItem> hiddenItems = Collections.unmodifiableList(sidebarShowItem
                                        .hiddenItems);
                                final int hiddenItemCount = hiddenItems.size();
                                boolean scrollToTop = false;
                                
                                // Animate the collapse only if the first hidden item is not scrolled off the top
                                int firstVisibleIdx = getFirstVisiblePosition();
                                // Compares the top visible row with the row of the first hidden
                                // item. For example, a click at position 12 with 4 hidden items
                                // gives 8: a top row of 5 animates, a top row of 10 collapses at
                                // once.
                                if (firstVisibleIdx <= (position - hiddenItemCount)) {
                                	scrollToTop = true;
                                }
                                final SidebarMenuAdapter adapter = getMenuAdapter();
                                
                                ((SidebarMenuSection) sidebarShowItem.parent).showAtEnd = false;
                                
                            	// Despite its name, the flag chooses between an animated collapse
                            	// (COLLAPSING plus ShowLessViewAnimator) and an immediate switch
                            	// to COLLAPSED with no animator.
                            	if (scrollToTop) {
	                                sidebarShowItem.state = SidebarMenuItem.UIState.COLLAPSING;
	                                sidebarShowItem.animator = new ShowLessViewAnimator(sidebarShowItem, adapter) {
										@Override
	                                    public final void onAnimationComplete() {
	                                        adapter.notifyDataSetChanged();
	                                        if (subMenuItemsLoadedListener != null) {
	                                        	subMenuItemsLoadedListener.onSubMenuItemsLoaded();
	                                        }
	                                    }
	                                };
                            	} else {
                            		sidebarShowItem.state = SidebarMenuItem.UIState.COLLAPSED;
                            		((SidebarMenuSection) sidebarShowItem.parent).showAtEnd = false;
                            	}
                                // This will trigger the animation for size changes
                                adapter.notifyDataSetChanged();
                                // The checked row becomes newPosition whether or not the collapse
                                // animates.
                                ListViewSelectionHelper.setCheckedPosition(this,
                                		newPosition);
                                // Outside touch mode the selection jumps to the row the first
                                // hidden item occupied, position minus the hidden count.
                                if (!isInTouchMode()) {
                                	setSelection(position - hiddenItemCount);
                                }
                            }
                        } else {
                            // Only this path and the null-node path return the superclass result,
                            // which runs the click listener and choice-mode checking.
                            checkedPosition = ListView.INVALID_POSITION;
                            // Default item click
                    	    result = super.performItemClick(view, position, id);
                        }
                    }
            }
        }
        return result;
    }

    /**
     * Acts only on a COLLAPSED item and marks it EXPANDING. The animator's completion re-notifies
     * the adapter, checks newPosition and calls the listener.
     */
    protected final void expandItem(final SidebarMenuItem sidebarMenuItem, final int newPosition) {
        if (sidebarMenuItem.state == SidebarMenuItem.UIState.COLLAPSED) {
            final SidebarMenuAdapter adapter = getMenuAdapter();
            sidebarMenuItem.state = SidebarMenuItem.UIState.EXPANDING;

            sidebarMenuItem.animator = new ExpandItemViewAnimator(sidebarMenuItem, adapter) {
				@Override
                public final void onAnimationComplete() {
                    adapter.notifyDataSetChanged();
                    ListViewSelectionHelper.setCheckedPosition(
                    		SidebarMenuListView.this,
                    		newPosition);
                    if (subMenuItemsLoadedListener != null) {
                    	subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                    }
                }
            };

            // This will trigger the animation for size changes
            adapter.notifyDataSetChanged();
            final List<SidebarMenuItem> children = Collections
            					.unmodifiableList(sidebarMenuItem.children);
            // Until the animation ends, the check moves back by the child count; for example
            // newPosition 10 with 4 children checks row 6. A newPosition below the count leaves
            // the check unchanged.
            final int childrenCount = children.size();
            // Shift the checked position back by the number of children
            if (newPosition >= childrenCount) {
            	ListViewSelectionHelper.setCheckedPosition(this,
            			newPosition - childrenCount);
            }
        }
    }

    /**
     * Acts only on an EXPANDED item and marks it COLLAPSING; the checked row is set to newPosition
     * at once, not on completion.
     */
    protected final void collapseItem(final SidebarMenuItem sidebarMenuItem, final int newPosition) {
        if (sidebarMenuItem.state == SidebarMenuItem.UIState.EXPANDED) {

            final SidebarMenuAdapter adapter = getMenuAdapter();
            sidebarMenuItem.state = SidebarMenuItem.UIState.COLLAPSING;

            // Unlike the expand callback, this completion neither notifies the adapter nor
            // rechecks a row; it only informs the listener.
            sidebarMenuItem.animator = new CollapseItemViewAnimator(sidebarMenuItem, adapter) {
                @Override
            	public final void onAnimationComplete() {
                	if (subMenuItemsLoadedListener != null) {
                		subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                	}
            	}
            };
            // Animate the menu now
            adapter.notifyDataSetChanged();
            // Make sure the item we just collapsed is reselected.
            ListViewSelectionHelper.setCheckedPosition(
            		SidebarMenuListView.this, newPosition);
        }
    }
}
