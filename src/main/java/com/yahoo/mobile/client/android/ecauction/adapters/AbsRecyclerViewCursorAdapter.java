/*
 * Abstract RecyclerView adapter that reads its rows from a database Cursor and turns each row into
 * a T through a CursorMapper before handing it to the subclass bind method. An optional header row
 * can sit at position 0. A DataSetObserver registered on the current cursor flips cursorValid and
 * redraws the list when the cursor's data changes or is invalidated. changeCursor swaps cursors,
 * moving the observer to the new one and closing the old one. Row ids come from the cursor's _id
 * column, and a lazily built DisplayImageOptions is shared for subclass image loading.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

public abstract class AbsRecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

	private Cursor cursor;
	/**
	 * Index of the _id column in the current cursor, or -1 when there is no cursor; getItemId
	 * reads row ids from it.
	 */
	private int idColumnIndex;
	/**
	 * True while the current cursor holds usable data; it is set by the constructor, by
	 * changeCursor and by the observer callbacks.
	 */
	private boolean cursorValid;
	private DataSetObserver observer;
	private CursorMapper<T> mapper;
	private DisplayImageOptions displayOptions;

    public MultiSelector multiSelector;
    /**
     * When true, adapter position 0 is the header and cursor row n sits at position n + 1.
     */
    public boolean hasHeader = false;

    public AbsRecyclerViewCursorAdapter(Cursor cursor, CursorMapper<T> mapper, MultiSelector multiSelector) {
        this.cursor = cursor;
        this.mapper = mapper;
        this.multiSelector = multiSelector;
        this.cursorValid = cursor != null;
        this.idColumnIndex = this.cursor != null ? this.cursor.getColumnIndex("_id") : -1;
        this.observer = new NotifyingDataSetObserver();
        if (cursor != null) this.cursor.registerDataSetObserver(observer);
    }

    /**
     * Passing the same cursor again does nothing, so the current cursor is not closed under
     * itself. Otherwise the old cursor is unregistered and closed, the new one gets the observer
     * and a fresh _id index, and the list is redrawn. Passing null empties the adapter.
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
            // In debug builds a bind against an invalid cursor fails fast; in other builds it
            // falls through to the bind below.
            if(ECAuctionApplication.isDebug()) throw new IllegalStateException("this should be called when the cursor is valid");
		}
        position = hasHeader ? position - 1 : position;
        // If moveToPosition returns false, the holder is left unbound. mapper.map receives the row
        // index with the header offset already removed.
        if (position != -1 && cursor.moveToPosition(position))
			bindItemViewHolder(holder, mapper.map(cursor, position), multiSelector);
	}

	@Override
	public int getItemViewType(int position) {
		// View type 1 marks the header and 0 an item; onCreateViewHolder switches on these same
		// values.
		return (hasHeader ? position - 1 : position) == -1 ? 1 : 0;
	}

	@Override
	public long getItemId(int position) {
		position = hasHeader ? position - 1 : position;
		// The header, and any position the cursor cannot move to, both get id 0. For example, with
		// a header, position 2 reads _id from cursor row 1.
		return hasHeader && position == -1 ? 0 : (cursor != null && cursor.moveToPosition(position)
			? cursor.getLong(idColumnIndex) : 0);
	}

    @Override
    public int getItemCount() {
        int itemCount = cursor != null ? cursor.getCount() : 0;
        return hasHeader ? itemCount + 1 : itemCount;
    }

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// Stable ids are always enabled, whatever value is passed, so RecyclerView keys rows on
		// the _id values from getItemId.
		super.setHasStableIds(true);
	}

	public abstract void bindItemViewHolder(VH holder, T item, MultiSelector multiSelector);
	public abstract VH createHeaderViewHolder(ViewGroup parent, MultiSelector multiSelector);
	public abstract VH createItemViewHolder(ViewGroup parent, MultiSelector multiSelector);
	
	private class NotifyingDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			// Marks the cursor usable again and redraws every row.
			cursorValid = true;
			notifyDataSetChanged();
		}
		@Override
		public void onInvalidated() {
			super.onInvalidated();
			// After invalidation, binds of item rows trip the debug check in onBindViewHolder
			// until the cursor becomes valid again.
			cursorValid = false;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Built on the first call and reused afterwards. The same empty_photo drawable serves for
	 * loading, failure and empty URIs. Bitmaps are decoded as RGB_565 with power-of-two
	 * downsampling and cached both in memory and on disk.
	 */
	protected final DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			DisplayImageOptions.Builder ob = new DisplayImageOptions.Builder();
			ob.showImageOnLoading(R.drawable.empty_photo);
			ob.showImageOnFail(R.drawable.empty_photo);
			ob.showImageForEmptyUri(R.drawable.empty_photo);
			ob.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			ob.resetViewBeforeLoading(true);
			ob.cacheInMemory(true);
			ob.cacheOnDisk(true);
			ob = ob.bitmapConfig(Bitmap.Config.RGB_565);
			ob.considerExifParams(true);
			ob.displayer(new SimpleBitmapDisplayer());
			displayOptions = ob.build();
		}
		return displayOptions;
	}
}
