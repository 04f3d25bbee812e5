package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;

/**
 * A class to map a cursor that is not originally compatible with a
 * {@link RecyclerView} to one that is.
 * <p>
 * {@code T} is the type of object that {@link CursorMapper} maps the cursor to
 */
abstract class AbsRecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder, T> extends
        RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_ACTION = 1;

    /**
     * This method will be called when {@link #onCreateViewHolder(ViewGroup, int)}
     * Return view for data item indicated by {@code multiSelector}
     *
     * @param parent A ViewGroup to act as a parent
     * @param multiSelector See {@link MultiSelector}
     * @return A type of {@link RecyclerView.ViewHolder} which holding a view to be displayed.
     */
    @NonNull
    public abstract VH onCreateViewHolder(ViewGroup parent, @NonNull MultiSelector multiSelector);

    /**
     * This method will be called when {@link #onCreateViewHolder(ViewGroup, int)}
     * Return view for default action item indicated by {@code multiSelector}
     *
     * @param parent A ViewGroup to act as a parent
     * @param multiSelector See {@link MultiSelector}
     * @return A type of {@link RecyclerView.ViewHolder} which holding a default action view to be displayed.
     */
    @NonNull
    public abstract VH onCreateActionViewHolder(ViewGroup parent, @NonNull MultiSelector multiSelector);

    /**
     * Bind {@code itemModel transform from} {@link android.database.Cursor} to {@code holder}.
     *
     * @param holder A type of {@link RecyclerView.ViewHolder} object
     * @param itemModel {@code itemmodel} transform from cursor
     * @param multiSelector See {@link MultiSelector}
     */
    public abstract void onBindViewHolder(VH holder, T itemModel, @NonNull MultiSelector multiSelector);

    /**
     * Bind default action item to {@code holder}.
     *
     * @param holder A type of {@link RecyclerView.ViewHolder} object
     */
    public abstract void onBindActionViewHolder(VH holder);

    private Cursor mCursor;

    private int mIdColumnIndex;

    private final CursorMapper<T> mCursorMapper;

    @NonNull
    private final MultiSelector mMultiSelector;

    private boolean mHasDefaultAction = false;

    /**
     * Creates a new AbsRecyclerViewCursorAdapter
     *
     * @param cursor The database cursor.
     */
    public AbsRecyclerViewCursorAdapter(Cursor cursor, @NonNull CursorMapper<T> cursorMapper,
                                        @NonNull MultiSelector multiSelector) {
        mCursor = cursor;
        mCursorMapper = cursorMapper;
        mMultiSelector = multiSelector;
        // Without an _ID column this is -1, and getItemId would then read column -1 from the
        // cursor.
        mIdColumnIndex = mCursor == null ? -1 : mCursor.getColumnIndex(BaseColumns._ID);
        // Stable ids come from the cursor's _ID column, so each row keeps its id across a requery.
        setHasStableIds(true);
        if (mCursor != null) {
            // The cursor reports content changes to the adapter through this observer, which
            // refreshes the whole list.
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a default action, adapter position 0 is the action item, and later positions are
        // shifted down by one onto cursor rows.
        if (mHasDefaultAction) {
            position--;
        }
        if (position == -1) {
            return VIEW_TYPE_ACTION;
        }
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ACTION:
                return onCreateActionViewHolder(parent, mMultiSelector);
            case VIEW_TYPE_DEFAULT:
            default:
                return onCreateViewHolder(parent, mMultiSelector);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mHasDefaultAction) {
            position--;
        }
        // A row that cannot be reached falls through and is bound as the action item, as is
        // position 0 when the action is on.
        if (position != -1 && mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursorMapper.map(mCursor, position), mMultiSelector);
            return;
        }
        onBindActionViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        int cursorLength = ArrayUtils.getLengthSafe(mCursor);
        // The action item adds one slot, e.g. a cursor of 5 rows gives 6 items.
        return mHasDefaultAction ? cursorLength + 1 : cursorLength;
    }

    @Override
    public long getItemId(int position) {
        if (mHasDefaultAction) {
            position--;
        }
        // The action item uses id 0, and so does any row that cannot be read.
        if (mHasDefaultAction && position == -1) {
            return 0;
        }
        if (mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mIdColumnIndex);
        }
        return 0;
    }

    /**
     * No notify call is made here, so this must be set before the list is laid out or be followed
     * by a refresh.
     */
    public void setHasDefaultAction(boolean hasDefaultAction) {
        mHasDefaultAction = hasDefaultAction;
    }

    /**
     * Swap in a new Cursor. The old Cursor is unregistered and closed.
     *
     * @param newCursor The new cursor to be used.
     */
    public void swapCursor(Cursor newCursor) {
        // Swapping in the current cursor again returns early, so a live cursor is not closed.
        if (newCursor == mCursor) {
            return;
        }
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.unregisterDataSetObserver(mDataSetObserver);
                // The old cursor is closed here, so the caller gives up ownership of it when
                // swapping.
                mCursor.close();
            }
        }
        mCursor = newCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.registerDataSetObserver(mDataSetObserver);
                // The _ID index is looked up again because the new cursor may have a different
                // column order.
                mIdColumnIndex = mCursor.getColumnIndex(BaseColumns._ID);
            }
        } else {
            mIdColumnIndex = -1;
        }
        notifyDataSetChanged();
    }

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetChanged();
        }
    };
}
