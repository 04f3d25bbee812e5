/*
 * Holds typed references to the views of the sto_activity_cover layout, a ConstraintLayout root
 * with a skip Button and two StoImageViews. Both inflate overloads create the layout and pass it
 * to bind. bind finds each child by id in a fixed order and builds the holder only when all three
 * exist; otherwise it throws a NullPointerException that names the missing id. All fields are
 * final, so a binding never changes after bind returns.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public final class StoActivityCoverBinding implements ViewBinding {

	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final Button btnSkip;

	@NonNull
	public final StoImageView coverBackground;

	@NonNull
	public final StoImageView coverForeground;

	private StoActivityCoverBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSkip,
									@NonNull StoImageView coverBackground, @NonNull StoImageView coverForeground) {
		this.rootView = rootView;
		this.btnSkip = btnSkip;
		this.coverBackground = coverBackground;
		this.coverForeground = coverForeground;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StoActivityCoverBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes no parent, so the layout's root parameters are not resolved against any container
		// and nothing is attached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StoActivityCoverBinding inflate(@NonNull LayoutInflater inflater,
												  @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates with attach set to false and adds the view by hand, so the parent still
		// supplies layout params; parent must be non-null whenever attachToParent is true.
		View root = inflater.inflate(R.layout.sto_activity_cover, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StoActivityCoverBinding bind(@NonNull View rootView) {
		// The id of the last lookup is kept so a missing view can be reported by name.
		int id;
		missingId:
		{
			id = R.id.btn_skip;
			Button btnSkip = rootView.findViewById(id);
			if (btnSkip == null) {
				break missingId;
			}

			id = R.id.cover_background;
			StoImageView coverBackground = rootView.findViewById(id);
			if (coverBackground == null) {
				break missingId;
			}

			id = R.id.cover_foreground;
			StoImageView coverForeground = rootView.findViewById(id);
			if (coverForeground == null) {
				break missingId;
			}

			// Casts the root, so a layout whose root is not a ConstraintLayout fails here with
			// ClassCastException.
			return new StoActivityCoverBinding((ConstraintLayout) rootView, btnSkip, coverBackground,
					coverForeground);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
