package com.yahoo.mobile.client.android.ecauction.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.d.a.b.a.d_2;
import com.d.a.b.c.b_2;
import com.d.a.b.c_2;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

/**
 * RecyclerView adapter over a Cursor with an optional header row at position 0. Each row is turned
 * into a T through the mapper.
 */
public abstract class AbsRecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

	private Cursor cursor;
	private int idColumnIndex;
	private boolean cursorValid;
	private DataSetObserver observer;
	private CursorMapper<T> mapper;
	private c_2 displayOptions;

    public MultiSelector multiSelector;
    public boolean hasHeader = false;

    public AbsRecyclerViewCursorAdapter(Cursor cursor, CursorMapper<T> mapper, MultiSelector multiSelector) {
        this.cursor = cursor;
        this.mapper = mapper;
        this.multiSelector = multiSelector;
        this.cursorValid = cursor != null;
        // -1 stands for no _id column; getItemId reads ids from this column.
        this.idColumnIndex = this.cursor != null ? this.cursor.getColumnIndex("_id") : -1;
        this.observer = new NotifyingDataSetObserver();
        if (cursor != null) this.cursor.registerDataSetObserver(observer);
    }

    /**
     * The old cursor is closed here, so the caller must not use it after passing in a new one.
     * Passing the same cursor does nothing.
     */
    public final void changeCursor(Cursor cursor) {
		if (this.cursor != cursor) {
			Cursor oldCursor = this.cursor;
			if (oldCursor != null && observer != null) {
				oldCursor.unregisterDataSetObserver(observer);
				oldCursor.close();
			}
			this.cursor = cursor;
			if (this.cursor != null) {
				if (observer != null) {
					this.cursor.registerDataSetObserver(observer);
					// The _id index is only refreshed when an observer exists; the constructor
					// always creates one.
					idColumnIndex = this.cursor.getColumnIndex("_id");
				}
				this.cursorValid = true;
			} else {
				this.cursorValid = false;
				idColumnIndex = -1;
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		switch (viewType) {
			case 1:
				viewHolder = createHeaderViewHolder(parent, multiSelector);
				break;
			default:
				viewHolder = createItemViewHolder(parent, multiSelector);
				break;
		}
		return (VH) viewHolder;
	}

    @Override
	public void onBindViewHolder(VH holder, int position) {
        // Only the header row may be bound while the cursor is invalid
        if (!cursorValid && !(hasHeader && position == 0)) {
            // In release builds this state is let through, and the moveToPosition check below
            // keeps the bind from running.
            if(ECAuctionApplication.isDebug()) throw new IllegalStateException("this should be called when the cursor is valid");
		}
        position = hasHeader ? position - 1 : position;
        // moveToPosition returns false for an out-of-range row, so no item is bound for it.
        if (position != -1 && cursor.moveToPosition(position))
			bindItemViewHolder(holder, mapper.map(cursor, position), multiSelector);
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows use view type 1 and items use 0, which is the reverse of the media picker
		// adapter.
		return (hasHeader ? position - 1 : position) == -1 ? 1 : 0;
	}

	@Override
	public long getItemId(int position) {
		position = hasHeader ? position - 1 : position;
		// The header and any row the cursor cannot reach both get id 0.
		return hasHeader && position == -1 ? 0 : (cursor != null && cursor.moveToPosition(position)
			? cursor.getLong(idColumnIndex) : 0);
	}

    @Override
    public int getItemCount() {
        int itemCount = ArrayUtils.sizeOf(cursor);
        return hasHeader ? itemCount + 1 : itemCount;
    }

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(true);
	}

	public abstract void bindItemViewHolder(VH holder, T item, MultiSelector multiSelector);
	public abstract VH createHeaderViewHolder(ViewGroup parent, MultiSelector multiSelector);
	public abstract VH createItemViewHolder(ViewGroup parent, MultiSelector multiSelector);
	
	/**
	 * Follows the cursor's changed and invalidated events, so the valid flag stays current and the
	 * list is refreshed each time.
	 */
	private class NotifyingDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			cursorValid = true;
			notifyDataSetChanged();
		}
		@Override
		public void onInvalidated() {
			super.onInvalidated();
			cursorValid = false;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Image display options are built once, on first use, and then reused. The empty_photo
	 * drawable fills all three placeholder slots, and bitmaps are decoded as RGB_565.
	 */
	protected final c_2 getDisplayOptions() {
		if (displayOptions == null) {
			c_2.a_2 ob = new c_2.a_2();
			ob.a = R.drawable.empty_photo;
			ob.c = R.drawable.empty_photo;
			ob.b = R.drawable.empty_photo;
			ob.j = d_2.c;
			ob.g = true;
			ob.h = true;
			ob.i = true;
			ob = ob.a(Bitmap.Config.RGB_565);
			ob.m = true;
			ob.q = new b_2();
			displayOptions = ob.a();
		}
		return displayOptions;
	}
}
