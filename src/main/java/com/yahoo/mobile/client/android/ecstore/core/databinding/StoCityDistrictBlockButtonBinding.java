/*
 * Binds the sto_city_district_block_button layout, which is inflated into a required parent and
 * then read back through that parent. bind finds the RadioButton by id and keeps the searched view
 * as the root, failing with a NullPointerException and the id's resource name when the button is
 * absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoCityDistrictBlockButtonBinding implements ViewBinding {

	@NonNull
	private final View rootView;

	@NonNull
	public final RadioButton stoProductItemSpecItemSelections;

	private StoCityDistrictBlockButtonBinding(@NonNull View rootView,
											  @NonNull RadioButton stoProductItemSpecItemSelections) {
		this.rootView = rootView;
		this.stoProductItemSpecItemSelections = stoProductItemSpecItemSelections;
	}

	@Override
	@NonNull
	public View getRoot() {
		return rootView;
	}

	@NonNull
	public static StoCityDistrictBlockButtonBinding inflate(@NonNull LayoutInflater inflater,
															@NonNull ViewGroup parent) {
		// Guards against null despite the annotation, since @NonNull is not enforced at run time.
		if (parent == null) {
			throw new NullPointerException("parent");
		}
		inflater.inflate(R.layout.sto_city_district_block_button, parent);
		return bind(parent);
	}

	@NonNull
	public static StoCityDistrictBlockButtonBinding bind(@NonNull View rootView) {
		// The id of the last lookup is kept so a missing view can be reported by name.
		int id;
		missingId:
		{
			id = R.id.sto_product_item_spec_item_selections;
			// The search covers the whole parent, so if the parent already holds a view with this
			// id, the first match found is returned, which is not necessarily the new button.
			RadioButton stoProductItemSpecItemSelections = rootView.findViewById(id);
			if (stoProductItemSpecItemSelections == null) {
				break missingId;
			}

			return new StoCityDistrictBlockButtonBinding(rootView, stoProductItemSpecItemSelections);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
