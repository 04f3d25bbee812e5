/*
 * Vertical list of popular hits in which dragging resizes the rows around the current one and
 * releasing snaps to one selected row, driven by a small action and state store. Touch handling
 * turns each drag step into a move action and each release into an up action. The reducer builds a
 * new immutable State and then runs the observer registered in init, which resizes rows live
 * during moves. After an up, the observer scrolls the chosen row to the top and animates every row
 * to its expanded or collapsed height. The nested layout manager damps drag scrolling using the
 * scroll state the scroll listener records, snaps smooth scrolls to the start, and fling is turned
 * off.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.PointF;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.SwipeHitsListAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * List whose items grow and shrink while swiping and snap to the selected item.
 * */
public class PopularHitListRecyclerView extends RecyclerView {
    /**
     * Row heights in pixels, read once from dimension resources through the application context
     * when the class loads, so that context must exist before first use; the selected row animates
     * to expandedHeight and every other item row to collapsedHeight.
     */
    public static final int expandedHeight = Math.round(ECAuctionApplication.getAppContext().getResources().getDimension(R.dimen.popular_hit_height));
    public static final int collapsedHeight = Math.round(ECAuctionApplication.getAppContext().getResources().getDimension(R.dimen.popular_hit_collapse_height));

    /**
     * Holds the swipe state; observers react to dispatched actions
     */
    public Store<Action, State> store;

    /**
     * Y of the previous touch sample; a move step's offset is this minus the newest historical Y,
     * so a finger moving up gives a positive offset.
     */
    private float lastTouchY = 0;

    /**
     * Cleared whenever the scroll listener consumes a pending alignment; the listener aligns only
     * while it is true.
     */
    private boolean scrollPending = false;

    /**
     * Set by a press that comes soon after a release; the following move and up events then do
     * nothing, and the up clears it.
     */
    private boolean ignoreTouch = false;

    /**
     * Adapter position the scroll listener aligns to the top of the list.
     */
    private int snapPosition = 0;

    /**
     * Last scroll state seen by the scroll listener; it is static so the static nested layout
     * manager can read it to damp dragging, and it is shared by every instance of this view.
     */
    private static int lastScrollState;

    /**
     * Aligns the row at snapPosition with the top of the list once an alignment is pending and
     * scrolling has stopped or is settling.
     */
    private final OnScrollListener scrollListener = new OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollPending && getLayoutManager() instanceof LinearLayoutManager && getScrollState() == SCROLL_STATE_IDLE) {

                LinearLayoutManager ll = ((LinearLayoutManager) getLayoutManager());
                scrollPending = false;
                int firstVisibleItem = ll.findFirstVisibleItemPosition();
                // Only an attached child can be used: snapPosition 7 with first visible 5 picks
                // child 2 and scrolls by its top, putting row 7 at the top; a target outside the
                // attached children is skipped.
                int fixScroll = snapPosition - firstVisibleItem;
                if (fixScroll >= 0 && fixScroll < getChildCount()) {
                    int amountToScroll = getChildAt(fixScroll).getTop();
                    // Jumps at once because scrolling is already idle.
                    scrollBy(0, amountToScroll);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            synchronized (this) {
                // Recorded before the pending check so scrollVerticallyBy sees a drag as soon as
                // it starts.
                lastScrollState = getScrollState();
            }
            if (scrollPending && (newState == SCROLL_STATE_IDLE || newState == SCROLL_STATE_SETTLING) &&
                    getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager ll = (LinearLayoutManager) getLayoutManager();
                scrollPending = false;
                int firstVisibleItem = ll.findFirstVisibleItemPosition();

                int fixScroll = snapPosition - firstVisibleItem;

                if (fixScroll >= 0 && fixScroll < getChildCount()) {
                    int amountToScroll = getChildAt(fixScroll).getTop();
                    // Animated here, since the list may still be settling.
                    smoothScrollBy(0, amountToScroll);
                }
            }
        }
    };

    /**
     * Selected adapter position, or 0 before the store has a state.
     */
    public int getCurrentPos() {
        return store == null || store.state == null ? 0 : store.state.position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // A press within 280 ms of the stored timestamp counts as a double tap. Only up
                // actions set a fresh timestamp, because move actions copy the current one, so
                // this measures time since the last release. The initial timestamp of 0 keeps the
                // first press from matching.
                long time = System.currentTimeMillis();
                if (time - store.state.timestamp < 280) {
                    // double tap
                    ignoreTouch = true;
                }
                // Sets the baseline for the first move offset of the gesture.
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:  // go to onTouchEvent
            default:
                break;
        }
        // Interception itself is left to RecyclerView; this method only watches presses.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The recycler handles the event first, so the damped drag scroll happens before the store
        // is told; its result is returned unchanged.
        boolean res = super.onTouchEvent(ev);
        LayoutManager layout = getLayoutManager();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A double-tapped gesture ends here: the flag is cleared and no up action is sent.
                if (ignoreTouch == true) {
                    ignoreTouch = false;
                    break;
                }
                if (layout instanceof ISnappyLayoutManager && getAdapter() instanceof SwipeHitsListAdapter) {

                    // getSwipeIndex serves as the count of swipeable rows, and the snap target is
                    // clamped to one less, e.g. a count of 10 with snap 12 gives 9.
                    int lastPosition = ((SwipeHitsListAdapter) getAdapter()).getSwipeIndex();
                    int firstAdapterPosition = getChildAdapterPosition(getChildAt(0));
                    // Snaps using the offset of the last move step, where a positive offset
                    // (finger moving up) selects the row after the first visible one; a result of
                    // 0 falls back to the first attached child's adapter position.
                    int snapPosition = ((ISnappyLayoutManager) layout).findSnapPosition(store.state.offset);
                    int newPosition = snapPosition != 0 ? snapPosition : firstAdapterPosition;
                    if (newPosition > (lastPosition - 1)) {
                        newPosition = (lastPosition - 1);
                    }
                    // Keeps the last move offset and stamps the release time, which the double-tap
                    // check reads; the reducer turns this into a user-driven state.
                    store.dispatch(new Action(Action.STRATEGY_UP, newPosition, store.state.offset, System.currentTimeMillis()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreTouch == true)
                    break;
                int offset = 0;
                if (ev.getHistorySize() > 0) {
                    // Uses the newest historical sample, not the current Y: a baseline of 500 and
                    // a newest historical Y of 480 give offset 20. An event with no history leaves
                    // offset 0 and sends nothing.
                    offset = Math.round(lastTouchY - ev.getHistoricalY(ev.getHistorySize() - 1));
                    lastTouchY = ev.getHistoricalY(ev.getHistorySize() - 1);
                }
                if (Math.abs(offset) > 0) {
                    // Assumes the linear layout manager installed in init.
                    final int index = ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
                    // Passes the current timestamp through so a drag does not reset the double-tap
                    // clock.
                    store.dispatch(new Action(Action.STRATEGY_MOVE, index, offset, store.state.timestamp));
                }
                break;
        }

        return res;
    }

    public PopularHitListRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PopularHitListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Installs the damping, start-snapping layout manager that findSnapPosition and the touch
        // code rely on.
        SnappyLinearLayoutManager SnappyLinearLayoutManager = new SnappyLinearLayoutManager(context);
        setLayoutManager(SnappyLinearLayoutManager);

        // Builds a fresh State for each action and returns the old one for unknown types. A move
        // takes position and offset as sent and marks the state as not user-driven. An up clamps a
        // negative position to 0, keeps the previous offset and marks the state as user-driven.
        // Values arrive as strings and are parsed here.
        final Store.Reducer<Action, State> reducerTmp = new Store.Reducer<Action, State>() {
            @Override
            public final State reduce(Action action, State state) {
                State newState = state;
                switch (action.type) {
                    case Action.STRATEGY_MOVE:
                        newState = new State(Integer.parseInt(action.firstValue), Integer.parseInt(action.secondValue), false, action.timestamp);
                        break;
                    case Action.STRATEGY_UP:
                        newState = new State(Integer.parseInt(action.firstValue) >= 0 ? Integer.parseInt(action.firstValue) : 0, state.offset, true, action.timestamp);
                        break;
                }
                return newState;
            }
        };
        // Starts at row 0, stamped with the construction time.
        store = new Store<>(reducerTmp, new State(0, 0, false, System.currentTimeMillis()));
        // Runs after every dispatch, on the dispatching thread; it does nothing until a
        // SwipeHitsListAdapter is attached, then copies the selected position into the adapter.
        Runnable observer = new Runnable() {
            @Override
            public void run() {
                if (getAdapter() == null || !(getAdapter() instanceof SwipeHitsListAdapter)) return;
                ((SwipeHitsListAdapter) getAdapter()).selectedPosition = store.state.position;
                // Update heights

                if (store.state.fromUser) {
                    // After a release, the observer scrolls the selected row to the top and then
                    // animates the row heights.
                    int newIndex = store.state.position;
                    // Scroll
                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager ll = (LinearLayoutManager) getLayoutManager();
                        int firstVisibleItem = ll.findFirstVisibleItemPosition();
                        int lastVisibleItem = ll.findLastVisibleItemPosition();

                        // break the long slide
                        if (newIndex > firstVisibleItem && newIndex <= lastVisibleItem) {
                            // A visible target after the first visible row is brought to the top
                            // by scrolling by its child's top, e.g. first 3, last 6 and target 5
                            // use child 2; any other target uses the layout manager's
                            // start-snapping smooth scroll.
                            smoothScrollBy(0, getChildAt(newIndex - firstVisibleItem).getTop());
                        } else {
                            smoothScrollToPosition(newIndex);
                        }

                    }

                    // Animates each attached item row to expandedHeight if it holds the selected
                    // position, else to collapsedHeight; holders with a negative viewType are left
                    // alone.
                    for (int i = 0; i < getChildCount(); i++) {
                        View itemView = getChildAt(i);
                        RecyclerView.ViewHolder holder = getChildViewHolder(itemView);
                        if (holder instanceof SwipeHitsListAdapter.ItemViewHolder) {
                            SwipeHitsListAdapter.ItemViewHolder phrolder = (SwipeHitsListAdapter.ItemViewHolder) holder;
                            // full expanded after user interaction
                            int pos = store.state.position;

                            PopularHitListRecyclerView recyclerView = PopularHitListRecyclerView.this;

                            if (phrolder.viewType >= 0) {
                                if (phrolder.position == pos) {
                                    phrolder.animateHeight(phrolder.rootView, expandedHeight, recyclerView, pos);
                                } else {
                                    phrolder.animateHeight(phrolder.rootView, collapsedHeight, recyclerView, pos);
                                }
                            }
                        }
                    }
                } else {
                    // real time sliding
                    int itemsCount = ((SwipeHitsListAdapter) getAdapter()).getSwipeIndex();
                    // Skips dragging past either end: an offset below 0 on row 0, or above 0 on
                    // the last swipeable row (getSwipeIndex minus 1).
                    boolean isHandle = !(((store.state.offset < 0) && (store.state.position == 0)) || ((store.state.offset > 0) &&
                            (store.state.position == (itemsCount - 1))));

                    if (isHandle) {
                        // Only rows pos-1 through pos+2 are resized, by writing LayoutParams
                        // heights directly; requestLayout below applies them.
                        for (int i = 0; i < getChildCount(); i++) {
                            View itemView = getChildAt(i);
                            RecyclerView.ViewHolder holder = getChildViewHolder(itemView);
                            if (holder instanceof SwipeHitsListAdapter.ItemViewHolder) {
                                SwipeHitsListAdapter.ItemViewHolder phrolder = (SwipeHitsListAdapter.ItemViewHolder) holder;
                                int  pos = store.state.position;
                                int  offset = store.state.offset;
                                if (phrolder.viewType < 0) {
                                    continue;
                                }
                                // Scales the move offset down, e.g. 25 becomes 6.
                                int ofs = Math.round(0.24f * offset);
                                int actHeight = phrolder.rootView.getHeight();

                                // The row above grows only while the finger moves down (ofs below
                                // 0). It grows by 1.2 times the step while the result stays under
                                // expandedHeight, and by only a tenth after that, so growth
                                // resists near full size; ofs -10 adds 12 or 1 pixel.
                                if (phrolder.position == pos - 1) {
                                    // Upper cell
                                    if (pos > 0 && pos < phrolder.lastPosition && ofs < 0) {
                                        // set partial height
                                        if ((actHeight - ofs) < expandedHeight) {
                                            // fast shrinking, no snapping
                                            phrolder.rootView.getLayoutParams().height = actHeight - Math.round(1.2f * ofs);
                                        } else {
                                            // snappy
                                            phrolder.rootView.getLayoutParams().height = actHeight - Math.round(0.1f * ofs);
                                        }
                                    }
                                } else if (phrolder.position == pos) {
                                    // center cell
                                    if (pos > 0 && pos < phrolder.lastPosition) {
                                        // The selected row shrinks in either direction by the
                                        // whole step while it stays at or above collapsedHeight,
                                        // otherwise by a tenth of the step; ofs 10 removes 10 or 1
                                        // pixel.
                                        if (ofs > 0) {
                                            // set partial height
                                            if ((actHeight - ofs) >= collapsedHeight) {
                                                // fast sliding, no snapping
                                                phrolder.rootView.getLayoutParams().height = actHeight - ofs;
                                            } else {
                                                // snappy
                                                phrolder.rootView.getLayoutParams().height = actHeight - Math.round(0.1f * ofs);
                                            }
                                        } else { // ofs=<0

                                            if ((actHeight + ofs) >= collapsedHeight) {
                                                // fast sliding, no snapping
                                                phrolder.rootView.getLayoutParams().height = actHeight + ofs;
                                            } else {
                                                // snappy
                                                phrolder.rootView.getLayoutParams().height = actHeight + Math.round(0.1f * ofs);
                                            }
                                        }
                                    } else if (pos == 0) {  // ofs>0; partial scrolling to up
                                        // Row 0 shrinks only when the finger moves up.
                                        if (ofs > 0) {
                                            phrolder.rootView.getLayoutParams().height = actHeight - ofs;
                                        }
                                    } else if (pos == phrolder.lastPosition) { // ofs<0;
                                        // The last row shrinks only when the finger moves down.
                                        if (ofs < 0) {
                                            phrolder.rootView.getLayoutParams().height = actHeight + ofs;
                                        }
                                    }
                                    if (phrolder.buyTimesView != null) {
                                        // Fades the buy-count view with the row's height, e.g. a
                                        // row at half of expandedHeight gets alpha 0.5.
                                        float alpha = (float) phrolder.rootView.getLayoutParams().height / expandedHeight;
                                        phrolder.buyTimesView.setAlpha(alpha);
                                    }
                                } else if (phrolder.position == pos + 1) {
                                    // The row below grows by the step on an upward move; a result
                                    // between expandedHeight and collapsedHeight inclusive is set
                                    // to collapsedHeight instead.
                                    if (ofs > 0 && pos >= 0 && pos < phrolder.lastPosition) {
                                        // set partial height
                                        if ((actHeight + ofs) >= expandedHeight && (actHeight + ofs) <= collapsedHeight) {
                                            phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                        } else {
                                            phrolder.rootView.getLayoutParams().height = actHeight + ofs;
                                        }
                                    } else if ((ofs < 0) && (pos >= 0 && pos <= phrolder.lastPosition)) {
                                        // On a downward move it shrinks only while taller than
                                        // collapsedHeight, using the same pinning rule; otherwise
                                        // it is held at collapsedHeight.
                                        if (actHeight > collapsedHeight) {
                                            if ((actHeight + ofs) >= expandedHeight && (actHeight + ofs) <= collapsedHeight) {
                                                phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                            } else {
                                                phrolder.rootView.getLayoutParams().height = (actHeight + ofs);
                                            }
                                        } else {
                                            phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                        }
                                    }
                                } else if (phrolder.position == pos + 2) {
                                    // The row two below follows the rules of the row below but
                                    // moves at 0.6 times the step, so ofs 10 changes it by 6.
                                    if (ofs > 0 && pos >= 0 && pos <= phrolder.lastPosition) {
                                        // set partial height
                                        if ((actHeight + ofs) >= expandedHeight && (actHeight + ofs) <= collapsedHeight) {
                                            phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                        } else {
                                            int ofs0 = Math.round(0.6f * ofs);
                                            phrolder.rootView.getLayoutParams().height = actHeight + ofs0;
                                        }
                                    } else if ((ofs < 0) && (pos >= 0 && pos <= phrolder.lastPosition)) {
                                        if (actHeight > collapsedHeight) {
                                            if ((actHeight + ofs) >= expandedHeight && (actHeight + ofs) <= collapsedHeight) {
                                                phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                            } else {
                                                int ofs0 = Math.round(0.6f * ofs);
                                                phrolder.rootView.getLayoutParams().height = actHeight + ofs0;
                                            }
                                        } else {
                                            phrolder.rootView.getLayoutParams().height = collapsedHeight;
                                        }
                                    }
                                }
                                if (isHandle) {
                                    phrolder.updateVisibility(pos);
                                    // Needed for the LayoutParams height written above to take
                                    // effect.
                                    phrolder.rootView.requestLayout();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registers the observer so that every dispatch updates the rows; the initial up action
        // that follows selects row 0 with timestamp 0 and returns early while no adapter is
        // attached.
        store.listeners.add(observer);

        // initial call to observer
        store.dispatch(new Action(Action.STRATEGY_UP, 0, 0, 0));
        // Lets the listener record scroll states for drag damping.
        addOnScrollListener(scrollListener);
    }


    /**
     * Reports that no fling started, so a released drag never coasts; movement after release comes
     * only from the snap scroll the observer starts.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }


    /**
     * Linear layout manager that damps drag scrolling, snaps smooth scrolls to the start, and can
     * have vertical scrolling switched off.
     */
    public static class SnappyLinearLayoutManager extends LinearLayoutManager implements ISnappyLayoutManager {
        private static final float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
        private double physicalCoefficient;
        /**
         * When false, canScrollVertically reports false and the list cannot scroll vertically.
         */
        public boolean verticalScrollEnabled = true;

        public SnappyLinearLayoutManager(Context context) {
            super(context);
            init(context);
        }

        public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            init(context);
        }

        private void init(Context context) {
            // earth gravity in inches per second squared, scaled by the screen dpi
            physicalCoefficient = 386.0885886511961 * context.getResources().getDisplayMetrics().density * 160.0 * 0.84;
        }

        @Override
        public boolean canScrollVertically() {
            return super.canScrollVertically() && verticalScrollEnabled;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Aligns the target's start edge with the list start in both orientations, so the
            // selected row ends at the top.
            LinearSmoothScroller SmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            SmoothScroller.setTargetPosition(position);
            startSmoothScroll(SmoothScroller);
        }

        @Override
        public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // While the user drags, only 22% of each delta is scrolled, and always at least one
            // pixel in its direction: 10 scrolls 2, 3 scrolls 1 and -3 scrolls -1. Other states
            // scroll the full delta.
            if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {

                int ffr = 0;
                if (dx > 0) {
                    ffr = (int) Math.max(dx * 0.22f, 1);
                } else {
                    ffr = (int) Math.min(dx * 0.22f, -1);
                }
                return super.scrollVerticallyBy(ffr, recycler, state);
            }
            return super.scrollVerticallyBy(dx, recycler, state);
        }

        @Override
        public final int findSnapPosition(int offset) {
            int snapPos = 0;
            if (getChildCount() != 0) {
                View v = getChildAt(0);
                snapPos = getPosition(v);
                if (getOrientation() == HORIZONTAL) {
                    if (Math.abs(v.getLeft()) > v.getMeasuredWidth() / 2) {
                        snapPos++;
                    }
                } else {
                    if (offset > 0) {
                        snapPos++;
                    }
                }
            }
            return snapPos;
        }
    }


    /**
     * Lets the touch code ask the layout manager which row to snap to.
     */
    public interface ISnappyLayoutManager {
        public int findSnapPosition(int offset);
    }

    /**
     * Marks int parameters that carry an Action type constant.
     */
    public @interface ACTION_TYPE {
    }

    /**
     * Immutable snapshot from the reducer: the selected or first visible position, the last move
     * offset, whether a release produced it, and the time of the last release.
     */
    public static class State {

        //for View
        public final int position;
        public final int offset;
        public final boolean fromUser;
        public final long timestamp;

        public State(int position, int offset, boolean fromUser, long timestamp) {
            this.position = position;
            this.offset = offset;
            this.fromUser = fromUser;
            this.timestamp = timestamp;
        }
    }

    /**
     * Reducer action and actionType
     */
    public static class Action {
        /**
         * Move reports a drag step; up reports a release.
         */
        public static final int STRATEGY_MOVE = 0;
        public static final int STRATEGY_UP = 1;
        public final int type;
        /**
         * Position and offset are carried as strings and parsed with Integer.parseInt by the
         * reducer, so they must hold integer text.
         */
        public final String firstValue;
        public final String secondValue;
        public final long timestamp;

        public Action(@ACTION_TYPE int type) {
            this(type, null, null, 0);
        }


        public Action(@ACTION_TYPE int type, String firstValue, String secondValue, long timestamp) {
            this.type = type;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.timestamp = timestamp;
        }

        /**
         * Stores the int values as their decimal strings.
         */
        public Action(@ACTION_TYPE int type, int firstValue, int secondValue, long time) {
            this.type = type;
            this.firstValue = String.valueOf(firstValue);
            this.secondValue = String.valueOf(secondValue);
            this.timestamp = time;
        }

        @Override
        public String toString() {
            // Prints the type and first value only, e.g. "1: 5".
            return firstValue != null ? String.valueOf(type) + ": " + firstValue : String.valueOf(type);
        }
    }

    /**
     * Reducer and State
     *
     * @param <A> action
     * @param <S> state
     */
    public static final class Store<A, S> {

        /**
         * Current state, replaced on each dispatch and read directly by callers.
         */
        public S state;
        private final Reducer<A, S> reducer;
        /**
         * Observers run in order after each state change, on the thread that dispatched.
         */
        final List<Runnable> listeners = new ArrayList<>();
        private final List<Dispatcher<A>> dispatchers = new ArrayList<>();
        /* Locks on Reducer,
         * then notifies the listeners
         * */
        private final Dispatcher<A> dispatcher = new Dispatcher<A>() {
            @Override
            public final void dispatch(A action) {
                // Reduction is serialized on the dispatcher object, while listeners run outside
                // the lock.
                synchronized (this) {
                    if (reducer != null) {
                        state = reducer.reduce(action, state);
                    }
                }
                // The size is read again on each pass, so listeners added during the loop are also
                // called.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).run();
                }
            }
        };


        public Store(Reducer<A, S> reducer, S state) {
            this.reducer = reducer;
            this.state = state;
            // dispatch always goes through the first entry of this chain, which forwards to the
            // reducing dispatcher.
            dispatchers.add(new Dispatcher<A>() {

                @Override
                public final void dispatch(A action) {
                    dispatcher.dispatch(action);
                }
            });
        }

        public final S dispatch(A action) {
            dispatchers.get(0).dispatch(action);
            // Returns the state as it stands after every listener has run.
            return state;
        }

        /**
         * Reducer interface for turning an action and the current state into a new state
         *
         * @param <A> action
         * @param <S> state
         */
        public interface Reducer<A, S> {
            S reduce(A action, S state);
        }


        /**
         * Dispatcher interface for passing actions along the dispatcher-chain
         *
         * @param <A> action
         */
        public interface Dispatcher<A> {
            void dispatch(A action);
        }
    }
}
