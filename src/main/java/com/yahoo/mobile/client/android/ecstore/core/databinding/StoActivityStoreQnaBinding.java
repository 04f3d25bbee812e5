/*
 * Holds typed references to the views of the sto_activity_store_qna layout, a CoordinatorLayout
 * root with a store icon, name, rating, Q&A list and toolbar. inflate creates the layout, and bind
 * looks up the five children by id in order, returning the holder only when every lookup succeeds.
 * The first missing view ends the search and is named in a thrown NullPointerException. The fields
 * are final and set once in the private constructor.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView;

public final class StoActivityStoreQnaBinding implements ViewBinding {

	@NonNull
	private final CoordinatorLayout rootView;

	@NonNull
	public final StoImageView storeIcon;

	@NonNull
	public final TextView storeName;

	@NonNull
	public final StoRecyclerView storeQnaList;

	@NonNull
	public final TextView storeRating;

	@NonNull
	public final Toolbar toolbar;

	private StoActivityStoreQnaBinding(@NonNull CoordinatorLayout rootView,
									   @NonNull StoImageView storeIcon, @NonNull TextView storeName,
									   @NonNull StoRecyclerView storeQnaList, @NonNull TextView storeRating,
									   @NonNull Toolbar toolbar) {
		this.rootView = rootView;
		this.storeIcon = storeIcon;
		this.storeName = storeName;
		this.storeQnaList = storeQnaList;
		this.storeRating = storeRating;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoActivityStoreQnaBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent and attaches nothing.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoActivityStoreQnaBinding inflate(@NonNull LayoutInflater inflater,
													 @Nullable ViewGroup parent, boolean attachToParent) {
		// The view is added to parent after inflation rather than by the inflater, so parent must
		// be non-null when attachToParent is true.
		View root = inflater.inflate(R.layout.sto_activity_store_qna, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoActivityStoreQnaBinding bind(@NonNull View rootView) {
		// The id of the last lookup is kept so a missing view can be reported by name.
		int id;
		// Worked case: if store_icon and store_name exist but store_qna_list does not, the third
		// check breaks out with id left as store_qna_list, and store_rating and toolbar are never
		// looked up.
		missingId:
		{
			id = R.id.store_icon;
			StoImageView storeIcon = rootView.findViewById(id);
			if (storeIcon == null) {
				break missingId;
			}

			id = R.id.store_name;
			TextView storeName = rootView.findViewById(id);
			if (storeName == null) {
				break missingId;
			}

			id = R.id.store_qna_list;
			StoRecyclerView storeQnaList = rootView.findViewById(id);
			if (storeQnaList == null) {
				break missingId;
			}

			id = R.id.store_rating;
			TextView storeRating = rootView.findViewById(id);
			if (storeRating == null) {
				break missingId;
			}

			id = R.id.toolbar;
			Toolbar toolbar = rootView.findViewById(id);
			if (toolbar == null) {
				break missingId;
			}

			// The root is cast to CoordinatorLayout, so the layout must have that root type.
			return new StoActivityStoreQnaBinding((CoordinatorLayout) rootView, storeIcon, storeName,
					storeQnaList, storeRating, toolbar);
		}
		// getResourceName turns the int id into its package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
