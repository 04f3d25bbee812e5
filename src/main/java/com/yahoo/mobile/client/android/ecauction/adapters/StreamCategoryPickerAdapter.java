/*
 * Binds a list of category entries to list rows. Each row shows an icon, a title, a subtitle and
 * an indicator image whose drawable and selected state follow the entry's selected flag. Entries
 * are read by position. A caller can flip an entry's flag through setSelected, and the row shows
 * the change the next time it is bound.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;

import java.util.ArrayList;

public class StreamCategoryPickerAdapter extends ECArrayAdapter<StreamCategoryPickerAdapter.StreamCategoryElement> {

	public StreamCategoryPickerAdapter(ArrayList<StreamCategoryPickerAdapter.StreamCategoryElement> datasource) {
		super(datasource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a missing row is inflated; attachToRoot is
		// false so the list can attach the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
		            .inflate(R.layout.listitem_stream_category, parent, false);
		}

		// Each child view is fetched again on every bind, so a recycled row is always refilled
		// from the current entry.
		CircledImageView iconV = ViewHolder.get(convertView, R.id.iv_category_icon);
		TextView titleV = ViewHolder.get(convertView, R.id.tv_title);
		TextView subtitleV = ViewHolder.get(convertView, R.id.tv_subtitle);
		ImageView indicatorV = ViewHolder.get(convertView, R.id.bounce_btn_indicator);

		StreamCategoryElement element = getItem(position);
		iconV.setImageResource(element.iconResId);
		titleV.setText(element.title);
		subtitleV.setText(element.subtitle);
		// Both the drawable and the selected state are set on every bind, so a recycled row never
		// keeps the indicator of the entry it showed before.
		indicatorV.setImageResource(element.selected ? R.drawable.icon_verified : R.drawable.icon_category_add);
		indicatorV.setSelected(element.selected);

		return convertView;
	}

	/**
	 * Holds one row's display data. categoryId is private and read only through its getter, while
	 * the other fields are package-visible so getView can read them directly.
	 */
	public static class StreamCategoryElement {
		int iconResId;
		String title, subtitle;
		private int categoryId;
		boolean selected;

		public StreamCategoryElement(int iconResId, String title, String subtitle, int categoryId, boolean selected) {
			this.iconResId = iconResId;
			this.title = title;
			this.subtitle = subtitle;
			this.categoryId = categoryId;
			this.selected = selected;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public String getTitle() {
			return title;
		}
	}

}
