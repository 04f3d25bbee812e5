/*
 * Base RecyclerView adapter for a list of media items with an optional leading header row, where
 * subclasses supply the view holders and the item binding. When a header is present, every adapter
 * position is shifted down by one. That makes position 0 map to index -1, which getItemViewType,
 * getItemId and onBindViewHolder each treat as the header. The one MultiSelector given at
 * construction is passed to every item holder creation and every bind.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.List;

public abstract class AbsMediaPickerActionRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T extends MediaItem>
		extends RecyclerView.Adapter<VH> {

	private List<T> items;
	private boolean hasHeader = false;
    private MultiSelector multiSelector;
    
	public AbsMediaPickerActionRecyclerViewAdapter(List<T> items, MultiSelector multiSelector) {
		this.items = items;
        this.multiSelector = multiSelector;
	}

	public AbsMediaPickerActionRecyclerViewAdapter(List<T> items, MultiSelector multiSelector, boolean hasHeader) {
		this.items = items;
		this.hasHeader = hasHeader;
        this.multiSelector = multiSelector;
		// Copies the header flag onto the shared selector as well.
		multiSelector.hasHeader = hasHeader;
	}
	
	@Override
	public long getItemId(int position) {
		// With a header, position 3 becomes list index 2, and the header's position 0 becomes -1,
		// which yields NO_ID.
		position = hasHeader ? position - 1 : position;
		return items == null || position == -1 ? RecyclerView.NO_ID : items.get(position).getId();
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// Stable ids are turned on whatever value the caller passes, so RecyclerView relies on the
		// ids from getItemId.
		super.setHasStableIds(true);
	}
	
	@Override
	public int getItemViewType(int position) {
		// View type 0 is the header and 1 an item; onCreateViewHolder switches on these values.
		return (hasHeader ? position - 1 : position) == -1 ? 0 : 1;
	}
	
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		switch (viewType) {
			case 0:
				viewHolder = createHeaderViewHolder(parent);
				break;
			default:
				viewHolder = createItemViewHolder(parent, multiSelector);
				break;
		}
		return (VH) viewHolder;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		position = hasHeader ? position - 1 : position;
		// The header row is not bound here; it only gets a holder from createHeaderViewHolder.
		if (position != -1) bindItemViewHolder(holder, items.get(position), multiSelector);
	}

	@Override
	public int getItemCount() {
		int itemCount = ArrayUtils.sizeOf(items);
		// Adds one slot for the header, so 5 items plus a header give a count of 6.
		return hasHeader ? itemCount + 1 : itemCount;
	}

	public abstract VH createItemViewHolder(ViewGroup parent, MultiSelector multiSelector);
	public abstract void bindItemViewHolder(VH holder, T item, MultiSelector multiSelector);
	public abstract VH createHeaderViewHolder(ViewGroup parent);
}
